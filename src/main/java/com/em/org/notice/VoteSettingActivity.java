/*
 * Lets the user write a vote (a title, two fixed options, up to maxItems extra option rows and how
 * many options a voter may pick) and returns it to the caller as a JSON string under the "vote"
 * extra. An optional "voteHistory" extra pre-fills the form, adding one extra row for each stored
 * option past the second. Tapping the right title text runs validateInput, which reads the fields,
 * encodes each text with StringEncoder, corrects a bad choose count, and only on success builds
 * voteJson and finishes with RESULT_OK. Static accessors hand the live layouts, lists and row
 * count to other classes.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.model.VoteHistory;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import unnamed.ItemViewHolder;
import unnamed.RemoveItemListener;
import unnamed.StringEncoder;
import unnamed.TitleBarHelper;

public class VoteSettingActivity extends BaseTitleActivity
{
    @ViewInject(R.id.vote_title_et)
    private EditText titleEdit;

    @ViewInject(R.id.vote_option_layout)
    private LinearLayout optionsLayout;

    @ViewInject(R.id.vote_add_item_layout)
    private LinearLayout addItemLayout;

    @ViewInject(R.id.add_item_view)
    private View addItemView;

    @ViewInject(R.id.vote_one_et)
    private EditText firstItemEdit;

    @ViewInject(R.id.vote_two_et)
    private EditText secondItemEdit;

    @ViewInject(R.id.choice_count_et)
    private EditText chooseCountEdit;

    /**
     * Set only by buildVoteJson at the end of a successful validateInput and read right after for
     * the result intent; null until then.
     */
    private String voteJson;

    /**
     * Index given to each new ItemViewHolder; only ever incremented here, so indexes stay distinct
     * even when viewCount is lowered through setViewCount.
     */
    private int nextItemIndex = 0;

    /**
     * Extra option rows currently counted, excluding the two fixed options; the add button stops
     * at maxItems, and viewCount + 2 is the upper bound for the choose count.
     */
    private int viewCount = 0;

    private final int maxItems = 10;

    /**
     * Filled in the same order as itemViews, one entry per added row.
     */
    private ArrayList<EditText> itemEdits = new ArrayList<EditText>();

    private ArrayList<View> itemViews = new ArrayList<View>();

    /**
     * Rebuilt on every validateInput call and passed whole as the "items" array.
     */
    private ArrayList<String> itemTexts = new ArrayList<String>();

    private String historyJson = new String();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_setting);
        TitleBarHelper.init(this,
                findViewById(R.id.relativeTopLayout));
        // Injection must come before initViews, because fillHistory writes into the injected
        // EditTexts.
        ViewUtils.inject(this);
        initViews();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews()
    {
        setTitle("投票");
        setTitleBgColor(R.color.title_orange);
        setRightTvText("完成");

        // Missing extra leaves historyJson null, which fillHistory treats as a fresh form.
        historyJson = this.getIntent().getStringExtra("voteHistory");
        fillHistory();
    }

    private void fillHistory()
    {
        // A string of two characters or fewer, such as {}, counts as no history.
        if (historyJson != null && historyJson.length() > 2)
        {
            VoteHistory history = JSONObject.parseObject(historyJson,
                    VoteHistory.class);
            titleEdit.setText(history.getTitle());
            // The first two stored options always go to the fixed fields; only the rest need added
            // rows.
            firstItemEdit.setText(history.getItems()[0]);
            secondItemEdit.setText(history.getItems()[1]);
            chooseCountEdit.setText(String.valueOf(history.getChoose()));
            if (history.getItems().length > 2)
            {
                int length = history.getItems().length - 2;
                // Each pass adds a row and then fills it; get(i) relies on itemEdits being empty
                // on entry, so the i-th new row sits at position i. With 4 stored items, 2 rows
                // are added and get items[2] and items[3].
                for (int i = 0; i < length; i++)
                {
                    addItemView();
                    itemEdits.get(i).setText(history.getItems()[i + 2]);
                }
            }
        }
    }

    @OnClick(value = { R.id.xq_title_right, R.id.vote_add_item_layout })
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // 完成
        case R.id.xq_title_right:
            if (validateInput())
            {
                Intent intent = new Intent();
                intent.putExtra("vote", voteJson);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        case R.id.vote_add_item_layout:
            // At viewCount 9 a tap adds the tenth row and the next check hides both add controls;
            // with the two fixed options that makes 12 in all.
            if (viewCount < maxItems)
            {
                addItemView();
            }
            if (viewCount == maxItems)
            {
                addItemLayout.setVisibility(View.GONE);
                addItemView.setVisibility(View.GONE);
            }
            break;
        }
    }

    private void addItemView()
    {
        ItemViewHolder holder = new ItemViewHolder(this);
        View view = View.inflate(this, R.layout.item_vote_item, null);
        ItemViewHolder.setEditText(holder, (EditText) view.findViewById(R.id.vote_item_et));
        ItemViewHolder.setDeleteButton(holder, (ImageButton) view.findViewById(R.id.item_delete_btn));
        ItemViewHolder.setIndex(holder, Integer.valueOf(nextItemIndex));
        view.setTag(holder);
        // The listener gets the activity and the holder, so it can find this row again through the
        // holder's index.
        ItemViewHolder.getDeleteButton(holder).setOnClickListener(new RemoveItemListener(this, holder));
        nextItemIndex++;
        viewCount++;
        itemViews.add(view);
        itemEdits.add(ItemViewHolder.getEditText(holder));
        optionsLayout.addView(view);
    }

    private boolean validateInput()
    {
        String title = titleEdit.getText().toString();
        if (title == null || title.length() < 1)
        {
            Toast.makeText(this, "投票标题不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        String itemOne = firstItemEdit.getText().toString();
        if (itemOne == null || itemOne.length() < 1)
        {
            Toast.makeText(this, "选项1不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Cleared first because validateInput can run many times; without it, texts from earlier
        // taps would pile up.
        itemTexts.clear();
        itemTexts.add(StringEncoder.encode(itemOne));

        String itemTwo = secondItemEdit.getText().toString();
        if (itemTwo == null || itemTwo.length() < 1)
        {
            Toast.makeText(this, "选项2不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        itemTexts.add(StringEncoder.encode(itemTwo));

        for (EditText editText : itemEdits)
        {
            // Empty extra rows are left out of the items but still count in viewCount.
            if (editText != null
                    && editText.getText().toString() != null
                    && editText.getText().toString().length() > 0)
            {
                itemTexts.add(StringEncoder.encode(editText.getText().toString()));
            }

        }

        // An empty or non-numeric count is treated as illegal (corrected to 1 below)
        int chooseCount;
        try
        {
            // Empty or non-numeric text throws NumberFormatException, and the resulting 0 falls
            // into the "below 1" branch.
            chooseCount = Integer.valueOf(chooseCountEdit.getText().toString());
        }
        catch (NumberFormatException e)
        {
            chooseCount = 0;
        }

        // With 3 extra rows and a count of 7, the field is reset to 5 and false is returned, so
        // nothing is sent until the user taps again.
        if (chooseCount > viewCount + 2)
        {
            Toast.makeText(this, "选项个数超出，自动更正为当前最大值", Toast.LENGTH_SHORT).show();
            chooseCountEdit.setText(String.valueOf(viewCount + 2));
            return false;
        }

        if (chooseCount < 1)
        {
            Toast.makeText(this, "选项个数非法，自动更正为1", Toast.LENGTH_SHORT).show();
            chooseCountEdit.setText(String.valueOf(1));
            return false;
        }

        // The field's text is what goes into the JSON, not the parsed int.
        String choose = chooseCountEdit.getText().toString();

        // The title is encoded here; the option texts were already encoded as they were collected.
        buildVoteJson(StringEncoder.encode(title), choose, itemTexts);

        return true;
    }

    private void buildVoteJson(String title, String choose,
            ArrayList<String> items)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("items", items);
        jsonObject.put("choose", choose);
        jsonObject.put("title", title);
        voteJson = jsonObject.toJSONString();
    }

    /**
     * These accessors return the live fields, so anything done through them acts directly on this
     * screen's state.
     */
    public static LinearLayout getOptionsLayout(VoteSettingActivity activity)
    {
        return activity.optionsLayout;
    }

    public static LinearLayout getAddItemLayout(VoteSettingActivity activity)
    {
        return activity.addItemLayout;
    }

    public static View getAddItemView(VoteSettingActivity activity)
    {
        return activity.addItemView;
    }

    public static void setViewCount(VoteSettingActivity activity, int count)
    {
        activity.viewCount = count;
    }

    public static int getViewCount(VoteSettingActivity activity)
    {
        return activity.viewCount;
    }

    public static ArrayList getItemEdits(VoteSettingActivity activity)
    {
        return activity.itemEdits;
    }

    public static ArrayList getItemViews(VoteSettingActivity activity)
    {
        return activity.itemViews;
    }
}
