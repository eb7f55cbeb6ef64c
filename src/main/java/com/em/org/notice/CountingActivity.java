/*
 * Shows one statistics record, picked by the "countId" extra, and lets the user answer it or have
 * it sent by email. onCreate shows a loading dialog and submits a LoadCountTask to the shared
 * executor. bindData then fills the title, the participant count and a CountAdapter list from the
 * loaded Count. The submit button pairs each adapter edit text with the matching Count item,
 * adding the item id and the encoded text to answers, and hands that to a SubmitAnswersTask. The
 * back control hands countId to a SendCountTask. The static accessors give outside classes, such
 * as the tasks that receive this activity, access to the fields. requestRefresh posts a
 * CountRefreshRunnable through the DataService.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.model.Count;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.CountAdapter;
import unnamed.CountRefreshRunnable;
import unnamed.DataService;
import unnamed.LoadCountTask;
import unnamed.LoadingDialog;
import unnamed.SendCountTask;
import unnamed.StringEncoder;
import unnamed.SubmitAnswersTask;

public class CountingActivity extends BaseTitleActivity {
	@ViewInject(R.id.tv_counting_title)
	private TextView titleView;
	@ViewInject(R.id.tv_counting_num)
	private TextView countView;
	@ViewInject(R.id.bt_count_submit)
	private Button submitButton;
	@ViewInject(R.id.lv_count_content)
	private ListView listView;
	
	/**
	 * Shared DataService from AppContext. postRefresh posts runnables on it.
	 */
	private DataService handler;
	private ExecutorService executor;
	/**
	 * Set from the intent, and -1 when the extra is missing.
	 */
	private Integer countId;
	/**
	 * Set from outside through setCount. bindData and collectAnswers both read it, so it must be
	 * set before either runs.
	 */
	private Count count;
	private LoadingDialog progressDialog;
	/**
	 * Reused across submits, and cleared at the start of each collection.
	 */
	private ArrayList<JSONObject> answers = new ArrayList<JSONObject>();
	private CountAdapter adapter;

	public static TextView getCountView(CountingActivity activity) {
		return activity.countView;
	}

	public static Button getSubmitButton(CountingActivity activity) {
		return activity.submitButton;
	}

	public static CountAdapter getAdapter(CountingActivity activity) {
		return activity.adapter;
	}

	public static DataService getHandler(CountingActivity activity) {
		return activity.handler;
	}

	public static Integer getCountId(CountingActivity activity) {
		return activity.countId;
	}

	public static void setCount(CountingActivity activity, Count count) {
		activity.count = count;
	}

	public static Count getCount(CountingActivity activity) {
		return activity.count;
	}

	public static LoadingDialog getProgressDialog(CountingActivity activity) {
		return activity.progressDialog;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN makes the window pan to keep the focused answer field visible when the
		// keyboard opens, instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_counting);
		ViewUtils.inject(this);
		setTitleBgColor(R.color.blue);
		handler = AppContext.getInstance().getDataService();
		executor = AppContext.getInstance().getExecutor();
		initData();
	}

	private void initData() {
		countId = this.getIntent().getIntExtra("countId", -1);
		progressDialog = LoadingDialog.create(this);
		progressDialog.show();
		// The dialog is shown before the load task is queued, so it covers the whole load.
		executor.submit(new LoadCountTask(this));
	}

	/**
	 * 显示内容
	 */
	public void bindData(){
		titleView.setText(count.getTitle());
		countView.setText(count.getCountUser()+"人已统计");
		adapter = new CountAdapter(
				CountingActivity.this, count);
		listView.setAdapter(adapter);
		// 是否已经统计
		if (count.getHasCount() == 1) {
			submitButton.setVisibility(View.GONE);
			setTitle("统计结果");
		} else {
			submitButton.setVisibility(View.VISIBLE);
			setTitle("参与统计");
		}
		// When the send option applies, the right title view is set to wrap its content with 5 px
		// padding so the email icon and text fit.
		if (count.getShowSend() == 1) {
			setRightTvText("发送到邮箱",R.drawable.ic_action_email);
			ViewGroup.LayoutParams params=tvNext.getLayoutParams();
			params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
	        params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
	        tvNext.setLayoutParams(params);
	        tvNext.setPadding(5, 5, 5, 5);
		}
	}
	/**
	 * 提交统计内容
	 */
	private void submitAnswers(final Integer countId,
			final ArrayList<JSONObject> array ){
		progressDialog.show();
		executor.submit(new SubmitAnswersTask(this, countId, array));
	}
	/**
	 * 提交统计，发送邮件
	 */
	private void submitCount(final Integer countId) {
		progressDialog.show();
		executor.submit(new SendCountTask(this, countId));
	}

	/**
	 * Edit text i is paired with Count item i, so the adapter's array must be in the same order as
	 * the items and no longer. The trimmed text is also written back into the model, while only
	 * the encoded form goes into answers. It currently always returns true.
	 */
	private boolean collectAnswers(){
		answers.clear();
		for(int i= 0;i<adapter.getEditTexts().length;i++){
			String itemString = adapter.getEditTexts()[i].getText().toString().trim();
			JSONObject json = new JSONObject();
			json.put("itemId", count.getItems()[i].getItemId());
			json.put("content", StringEncoder.encode(itemString));
			answers.add(json);
			count.getItems()[i].setContent(itemString);
		}
      return true;
	}

	/**
	 * Static entry point that lets other classes ask for a UI refresh through the DataService.
	 */
	public static void requestRefresh(CountingActivity activity) {
		activity.postRefresh();
	}

	private void postRefresh() {
		handler.post(new CountRefreshRunnable(this));
	}
	/**
	 * 按钮点击事件
	 * @param view
	 */
	@OnClick({R.id.ll_back,R.id.bt_count_submit})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			// The back control does not close the screen here. It only starts the send task for
			// this countId.
			submitCount(countId);
			break;
		case R.id.bt_count_submit:
			if (collectAnswers()) {
				submitAnswers(countId, answers);
			} 
			break;
		}
	}

}
