/*
 * The adapter reads the options from vote on every call, while the ticks live in an array that is
 * sized once in the constructor. getView rebuilds each row from that array and from the vote's
 * voted flag. VotingActivity can read the ticks through getCheckedStates.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.model.Vote;
import com.em.org.model.VoteItem;

/**
 * VotingActivity's options. Before the user has voted each row is a check box with the option's
 * text; the ticks are kept here (getCheckedStates). Once voted (hasVote is Vote.VOTED_YES) the
 * boxes are off and each row shows the option's votes and its share of all votes. An item's id is
 * its option id.
 */
public class VoteResultAdapter extends BaseAdapter {

    private final Vote vote;
    private final Context context;
    /**
     * One entry per option, by position, sized at construction; it does not grow if vote's item
     * array later changes length.
     */
    private final boolean[] checkedStates;

    public VoteResultAdapter(Vote vote, Context context) {
        this.vote = vote;
        this.context = context;
        this.checkedStates = new boolean[vote.getItems().length];
    }

    public boolean[] getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getCount() {
        return vote.getItems().length;
    }

    @Override
    public VoteItem getItem(int position) {
        return vote.getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        Integer itemId = vote.getItems()[position].getItemId();
        // An option without an id falls back to its position as the item id.
        return itemId == null ? position : itemId.longValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = View.inflate(context, R.layout.item_vote_result, null);
        }
        CheckBox optionBox = (CheckBox) row.findViewById(R.id.vote_option_cb);
        TextView resultView = (TextView) row.findViewById(R.id.vote_option_result);
        VoteItem item = vote.getItems()[position];
        // A null hasVote counts as not voted.
        boolean voted = vote.getHasVote() != null && vote.getHasVote().equals(Vote.VOTED_YES);

        // A recycled row still holds the previous position's listener; clearing it first keeps
        // setChecked from writing this row's tick into that other position.
        optionBox.setOnCheckedChangeListener(null);
        optionBox.setText(item.getContent());
        optionBox.setChecked(checkedStates[position]);
        optionBox.setEnabled(!voted);
        optionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedStates[position] = isChecked;
            }
        });

        if (voted) {
            int total = 0;
            for (VoteItem each : vote.getItems()) {
                total += each.getNum();
            }
            // Integer division truncates: 1 vote of 3 gives 33%. A total of 0 gives 0% instead of
            // dividing by zero.
            int percent = total == 0 ? 0 : item.getNum() * 100 / total;
            resultView.setText(item.getNum() + "票  " + percent + "%");
            resultView.setVisibility(View.VISIBLE);
        } else {
            resultView.setVisibility(View.GONE);
        }
        return row;
    }
}
