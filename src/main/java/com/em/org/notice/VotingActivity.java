/*
 * Shows one vote, lets the user tick options and submits the choice. onCreate reads "voteId" and
 * starts a LoadVoteTask on the shared executor behind a loading dialog. refreshUi then leads to
 * bindVote, which fills the views from the vote set via setVote and picks the result or voting
 * mode. On submit, collectSelection checks the ticked count against the vote's limit and builds
 * selectedIndexes, and submitVote hands them to a SubmitVoteTask. Static accessors expose the
 * views, handler, adapter and vote to those helper classes.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.model.Vote;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.DataService;
import unnamed.LoadVoteTask;
import unnamed.LoadingDialog;
import unnamed.RefreshVoteRunnable;
import unnamed.SubmitVoteTask;
import unnamed.VoteResultAdapter;

public class VotingActivity extends BaseTitleActivity
{
    @ViewInject(R.id.vote_title_tv)
    private TextView voteTitleText;

    @ViewInject(R.id.voter_count_tv)
    private TextView voteUserText;

    @ViewInject(R.id.hit_text_tv)
    private TextView chooseHintText;

    @ViewInject(R.id.vote_item_lv)
    private ListView optionsListView;

    @ViewInject(R.id.submit_vote_btn)
    private Button submitButton;

    private DataService mainHandler;

    private ExecutorService executor;

    private Vote vote;

    private Integer voteId;

    private VoteResultAdapter resultAdapter;

    /**
     * Filled only by collectSelection, and only when the selection is within the limit.
     */
    private Integer[] selectedIndexes;

    private LoadingDialog loadingDialog;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voting);
        ViewUtils.inject(this);
        setTitleBgColor(R.color.title_orange);

        // Falls back to -1 when the extra is absent.
        voteId = getIntent().getIntExtra("voteId", -1);
        mainHandler = AppContext.getInstance().getDataService();
        executor = AppContext.getInstance().getExecutor();
        loadVote();
    }

    private void loadVote()
    {
        // The dialog created here is reused later: bindVote dismisses it and submitVote shows it
        // again, so loadVote must run first.
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        executor.submit(new LoadVoteTask(this));
    }

    private boolean collectSelection(Integer chooseCount)
    {
        boolean result = false;
        boolean[] ckStatus = resultAdapter.getCheckedStates();
        int itemCount = 0;
        for (int i = 0; i < ckStatus.length; i++)
        {
            if (ckStatus[i])
            {
                itemCount++;
            }
        }

        // Zero ticked options also passes and gives an empty array.
        if (itemCount <= chooseCount)
        {
            result = true;
            selectedIndexes = new Integer[itemCount];

            for (int i = 0; i < ckStatus.length; i++)
            {
                if (ckStatus[i])
                {
                    // The array is filled from the end. With positions 1 and 4 ticked, itemCount
                    // is 2: position 1 goes to slot 1 and position 4 to slot 0. The id comes from
                    // the adapter, not the raw position.
                    selectedIndexes[--itemCount] = (int) resultAdapter
                            .getItemId(i);

                    // Each chosen option's count in the local vote object is raised by one before
                    // the submit is sent.
                    int num = vote.getItems()[i].getNum();
                    vote.getItems()[i].setNum(num + 1);
                }

            }
        }
        else
        {
            Toast.makeText(this, "超过最多选择项数量", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    public static void refreshUi(VotingActivity activity)
    {
        activity.bindVote();
    }

    private void bindVote()
    {
        // Needs vote to have been set through setVote first, because every line below reads it.
        loadingDialog.dismiss();
        voteTitleText.setText(vote.getTitle());
        chooseHintText.setText("多选（限" + vote.getChoose() + "项）");
        voteUserText.setText(vote.getVoteUser() + "人已投票");

        // A new adapter is built on every bind, so earlier check states are dropped.
        resultAdapter = new VoteResultAdapter(vote, this);
        optionsListView.setAdapter(resultAdapter);

        if (vote.getHasVote() == Vote.VOTED_YES)
        {
            // INVISIBLE hides the button but keeps its space in the layout.
            submitButton.setVisibility(View.INVISIBLE);
            setTitle("投票结果");
        }
        else
        {
            submitButton.setVisibility(View.VISIBLE);
            setTitle("参与投票");
        }
    }

    private void submitVote(Integer VoteId, Integer[] SelectedIndexes)
    {
        loadingDialog.show();
        executor.submit(new SubmitVoteTask(this, VoteId, SelectedIndexes));
    }

    public static void refreshOnHandler(VotingActivity activity)
    {
        activity.postRefresh();
    }

    private void postRefresh()
    {
        // Defers the refresh to mainHandler instead of running it in the caller.
        mainHandler.post(new RefreshVoteRunnable(this));
    }

    @OnClick(value = { R.id.submit_vote_btn })
    public void onClick(View view)
    {
        // Depends on bindVote having run, since vote and resultAdapter are null before the load
        // finishes.
        if (collectSelection(vote.getChoose()))
        {
            submitVote(voteId, selectedIndexes);
        }
    }

    public static TextView getVoteUserText(VotingActivity activity)
    {
        return activity.voteUserText;
    }

    public static Button getSubmitButton(VotingActivity activity)
    {
        return activity.submitButton;
    }

    public static DataService getMainHandler(VotingActivity activity)
    {
        return activity.mainHandler;
    }

    public static VoteResultAdapter getResultAdapter(VotingActivity activity)
    {
        return activity.resultAdapter;
    }

    public static Integer getVoteId(VotingActivity activity)
    {
        return activity.voteId;
    }

    public static void setVote(VotingActivity activity, Vote vote)
    {
        activity.vote = vote;
    }

    public static Vote getVote(VotingActivity activity)
    {
        return activity.vote;
    }

    public static LoadingDialog getLoadingDialog(VotingActivity activity)
    {
        return activity.loadingDialog;
    }
}
