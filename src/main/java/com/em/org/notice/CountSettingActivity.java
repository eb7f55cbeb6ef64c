/*
 * Lets the user enter a statistics title plus option texts and returns them to the caller as JSON.
 * Before anything is typed, any earlier content passed in the "countHistory" extra is loaded into
 * the fields. The first option has a fixed field, and extra option rows are added one at a time by
 * the add button. When the back control is tapped, the input is checked, each text is encoded with
 * StringEncoder, and a JSON with "title" and "items" is built and returned as the "count" extra
 * with RESULT_OK. The static accessors give other classes access to the row container, the add
 * button, the row count and the row lists. Each row's delete listener receives this activity and
 * the row's holder.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import unnamed.CountItemHolder;
import unnamed.DeleteItemClickListener;
import unnamed.StringEncoder;
import unnamed.TitleBarHelper;

/**
 * 设置信息统计的标题与选项
 */
public class CountSettingActivity extends BaseTitleActivity {

	@ViewInject(R.id.et_edit_count_title)
	private EditText titleEdit;
	@ViewInject(R.id.et_edit_count_item_first)
	private EditText firstItemEdit;
	@ViewInject(R.id.ll_count_item_container)
	private LinearLayout itemContainer;
	@ViewInject(R.id.bt_count_add_item)
	private LinearLayout addLayout;


	/**
	 * nextItemIndex only ever increases here, so each holder gets a distinct index. itemCount
	 * counts only the extra rows, not the fixed first field, and setItemCount lets other classes
	 * change it.
	 */
	private int nextItemIndex = 0;
	private int itemCount = 0;
	/**
	 * Limit on extra rows added by the button, so together with the fixed first field the button
	 * allows at most 8 options.
	 */
	private final int maxItems = 7;
	/**
	 * Written only by buildResultJson and read when the result intent is built.
	 */
	private String resultJson;
	
	/**
	 * itemEdits and itemViews are appended together in addItemView, so the same index refers to
	 * the same row in both.
	 */
	private ArrayList<EditText> itemEdits = new ArrayList<EditText>();
	private ArrayList<View> itemViews= new ArrayList<View>();
	/**
	 * Cleared and rebuilt on every validation, with the first option always at index 0.
	 */
	private ArrayList<String> itemTexts= new ArrayList<String>();
	
	private String historyJson = new String();//修改前的投票内容

	public static LinearLayout getItemContainer(CountSettingActivity activity) {
		return activity.itemContainer;
	}

	public static LinearLayout getAddLayout(CountSettingActivity activity) {
		return activity.addLayout;
	}

	public static void setItemCount(CountSettingActivity activity, int itemCount) {
		activity.itemCount = itemCount;
	}

	public static int getItemCount(CountSettingActivity activity) {
		return activity.itemCount;
	}

	public static ArrayList getItemEdits(CountSettingActivity activity) {
		return activity.itemEdits;
	}

	public static ArrayList getItemViews(CountSettingActivity activity) {
		return activity.itemViews;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_count);
		// Injection must follow setContentView so the @ViewInject fields resolve, and initTitle
		// must come after it because loadHistory writes into those fields.
		ViewUtils.inject(this);
		TitleBarHelper.setup(this, findViewById(R.id.title_bg));
		initTitle();
	}

	@SuppressLint("ResourceAsColor")
	private void initTitle(){
		setTitle("信息统计");
		setTitleBgColor(R.color.blue);
		setRightTvText("完成");
		historyJson = this.getIntent().getStringExtra("countHistory");
		loadHistory();
	}
	/**
	 * 加载历史投票
	 */
	private void loadHistory() {
		// Skips a missing extra and strings of two characters or fewer, such as "{}".
		if(historyJson == null || historyJson.length()<=2){
			return;
		}
		VoteHistory voteHistory = JSONObject.parseObject(historyJson,VoteHistory.class);
		titleEdit.setText(voteHistory.getTitle());
		// The first stored item fills the fixed field and the rest go into new rows. For example,
		// 3 items add 2 rows: row 0 gets items[1] and row 1 gets items[2]. This relies on
		// itemEdits being empty at load, so index i is the row just added.
		firstItemEdit.setText(voteHistory.getItems()[0]);
		if(voteHistory.getItems().length>1){
			int itemCount = voteHistory.getItems().length-1;
			for(int i=0;i<itemCount;i++){
				this.addItemView();
				itemEdits.get(i).setText(voteHistory.getItems()[i+1]);
			}
		}
	}
	/**
	 * 点击事件
	 * @param v
	 */
	@OnClick({R.id.ll_back,R.id.bt_count_add_item})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_back:
			if(validateInput()){
				Intent intent = new Intent();
				intent.putExtra("count", resultJson);
				this.setResult(Activity.RESULT_OK, intent);
				this.finish();
			}
			break;
		case R.id.bt_count_add_item:
			// The count check and the hide check are separate. From 6 rows, a click adds a seventh
			// row and then hides the add button in the same call.
			if(itemCount<maxItems){
				addItemView();
			}
			if(itemCount == maxItems){
				addLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
	/**
	 * 添加界面显示元素
	 */
	private void addItemView() {
		// Builds one option row from its layout, stores its edit text, delete button and index in
		// a holder kept as the view's tag, and gives the delete button a listener bound to this
		// activity and that holder.
		CountItemHolder holder = new CountItemHolder(this);
		View itemView = View.inflate(CountSettingActivity.this, R.layout.gridview_item_count_add, null);
		CountItemHolder.setItemEdit(holder, (EditText) itemView.findViewById(R.id.et_count_item_edit));
		CountItemHolder.setDeleteButton(holder, (ImageButton) itemView.findViewById(R.id.bt_delete_count_item));
		CountItemHolder.setItemIndex(holder, Integer.valueOf(nextItemIndex));
		itemView.setTag(holder);
		CountItemHolder.getDeleteButton(holder).setOnClickListener(
				new DeleteItemClickListener(CountSettingActivity.this,holder));
		// Counters and lists are updated before the view is attached, so they already include the
		// row when it appears.
		nextItemIndex += 1;
		itemCount += 1;
		itemViews.add(itemView);
		itemEdits.add(CountItemHolder.getItemEdit(holder));
		// Moves the cursor into the new row so the user can type right away.
		CountItemHolder.getItemEdit(holder).requestFocus();
		itemContainer.addView(itemView);
	}
	/**
	 * 检查数据合法性 
	 */
	private boolean validateInput(){
		// Only the title is trimmed before encoding. The first option is encoded as typed, and any
		// empty result stops with a toast and returns false.
		boolean result = false;
		String originTitleString = titleEdit.getText().toString().trim();
		String titleString = StringEncoder.encode(originTitleString);
		//判断统计标题是否为空
		if(titleString == null || titleString.length()< 1){
			Toast.makeText(this, "统计标题不能为空", Toast.LENGTH_SHORT).show();
			return result;
		}
	    //判断选项1是否为空
		String itemString = StringEncoder.encode(firstItemEdit.getText().toString());
		if(itemString == null || itemString.length()<1){
			Toast.makeText(this, "选项1不能为空", Toast.LENGTH_SHORT).show();
			return result;
		}
		// Extra rows with no text are skipped, so gaps close up. For example, first "A" and rows
		// "", "B" give items ["A","B"].
		itemTexts.clear();
		itemTexts.add(itemString);
		//获取统计选项
		for(EditText itemEdit:itemEdits){
			if(itemEdit != null && itemEdit.getText().toString()!=null && itemEdit.getText().toString().length()>0){
				itemTexts.add(
						StringEncoder.encode(itemEdit.getText().toString()));
			}
		}
		// 转json并保存
		buildResultJson(titleString,itemTexts);
		result = true;
		return result;
	}
	/**
	 * 生成统计内容的json
	 * @param title 统计标题
	 * @param items 统计选项
	 */
	private void buildResultJson(String title,ArrayList<String> items){
	    // The items list is written as a JSON array under "items", next to the encoded "title".
	    JSONObject countAdd = new JSONObject();
	    countAdd.put("items", items);
	    countAdd.put("title", title);
	    resultJson = countAdd.toJSONString();
	}
}
