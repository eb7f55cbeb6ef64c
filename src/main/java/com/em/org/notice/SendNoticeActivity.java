/*
 * Form that builds a notice and submits it through a SendNoticeTask. onCreate sets up the title
 * bar, injects views and calls initPage, which prepares the date dialog and then loadIntentData,
 * which reads the sender, the target list and the avatar from the intent. The receiver,
 * absence-content, vote and count sub-screens are started with their own request codes, and
 * onActivityResult stores what each returns in targets, contentText, voteSettings or
 * countSettings. The send button shows a dialog, blocks further clicks and calls validateForm,
 * which copies the inputs into calendarItem and partNotifyItem; if the form is valid, the picked
 * member keys are added and the task is submitted, otherwise the button is re-enabled. Where back
 * navigation goes depends on the "fromTag" extra.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.em.org.member.FilterMemActivity;
import com.em.org.model.PartNotifyItem;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.CleanableEditText;
import com.em.org.widget.datepicker.ChooseTimeDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.CalendarItemDao;
import unnamed.DataService;
import unnamed.LoadingDialog;
import unnamed.MemberInfo;
import unnamed.SendNoticeTask;
import unnamed.TitleBarHelper;

/* 
 * 
 * 发布通知
 */
public class SendNoticeActivity extends BaseTitleActivity {
	private final int kindVote = 1;
	private final int kindCount = 2;
	private CalendarItemDao calendarStore;
	/**
	 * One instance of each for the life of the screen; validateForm fills them in and the send
	 * click hands both to SendNoticeTask.
	 */
	private CalendarItem calendarItem = new CalendarItem();
	private PartNotifyItem partNotifyItem = new PartNotifyItem();
	/**
	 * Start as empty JSON objects and are replaced by the parsed reply of the vote or count
	 * screen; their current text is passed back to that screen as history.
	 */
	private JSONObject voteSettings = new JSONObject();
	private JSONObject countSettings = new JSONObject();
	private LoadingDialog progressDialog;
	private String fromTag;
	private Integer fromId;
	private String fromName;
	private Integer fromType;
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private ChooseTimeDialog timeDialog; // 时间对话框
	private String currentAccount = AppContext.getAccount();
	/**
	 * Starts as an empty string so the absence screen and validateForm get a non-null value before
	 * that screen first returns.
	 */
	private String contentText = new String();

	private DataService mainHandler = AppContext.getInstance().getDataService();

	// 各子页面的请求码
	private static final int REQUEST_VOTE = 1;

	private static final int REQUEST_COUNT = 2;

	private static final int REQUEST_TARGETS = 3;

	private static final int REQUEST_ABSENCE = 4;

	@ViewInject(R.id.tv_avatar)
	private ImageView avatarImage;

	@ViewInject(R.id.tv_name)
	private TextView fromNameView;

	@ViewInject(R.id.tv_notice_target)
	private TextView targetCountView;

	@ViewInject(R.id.et_release_notice_title)
	private CleanableEditText titleInput;

	// 附加设置
	@ViewInject(R.id.rl_extra_settings)
	private RelativeLayout extraSettingsRow;
	@ViewInject(R.id.tb_extra_settings)
	private ToggleButton extraSettingsToggle;
	@ViewInject(R.id.ll_extra_settings)
	private LinearLayout extraSettingsLayout;
	@ViewInject(R.id.et_release_address)
	private CleanableEditText addressInput;
	@ViewInject(R.id.rl_absence_choose)
	private RelativeLayout absenceLayout;
	@ViewInject(R.id.ll_date)
	private LinearLayout dateRangeLayout;
	@ViewInject(R.id.txt_start_date)
	private TextView startTimeView;
	@ViewInject(R.id.txt_end_date)
	private TextView endTimeView;
	@ViewInject(R.id.chb_enable_vote)
	private CheckBox voteCheckBox;
	@ViewInject(R.id.vote_divider)
	private View divider;
	@ViewInject(R.id.chb_enable_count)
	private CheckBox countCheckBox;
	@ViewInject(R.id.tv_release)
	private TextView sendButton;
	@ViewInject(R.id.tv_release_content_preview)
	private TextView contentPreview;
	private String profile;
	/**
	 * Filled from the intent or from the receiver picker, and null when neither supplied one;
	 * countSelectedTargets and the send click both treat null as no picked members.
	 */
	private ArrayList<MemberInfo> targets;

	public SendNoticeActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release);
		AppContext.getInstance().addActivity(this); // 把当前Activity加入集合
		TitleBarHelper.setup(this, findViewById(R.id.root_view));
		// Injection must come before initPage, which hands the injected date views to
		// ChooseTimeDialog and writes to the sender views.
		ViewUtils.inject(this);
		initPage();
	}

	/**
	 * 初始化页面，设置标题及加载目标信息
	 */
	@SuppressLint("ResourceAsColor")
	private void initPage() {
		setTitleBgColor(R.color.head_organization);
		setTitle("发布通知");
		setRightTvText("发布");

		// date picker
		timeDialog = new ChooseTimeDialog(this, null, dateRangeLayout, startTimeView, endTimeView);
		// The dialog's times are initialised before loadIntentData runs; validateForm later reads
		// getStartTime and getEndTime from it.
		timeDialog.initTime();
		this.loadIntentData();
	}

	@OnClick({ R.id.rl_back, R.id.rl_release_choose_receiver, R.id.txt_start_date, R.id.txt_end_date,
			R.id.tb_extra_settings, R.id.rl_vote_setting, R.id.rl_count_setting, R.id.tv_release, R.id.rl_absence_choose })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_start_date:
			timeDialog.showDialog();
			// The flag is set after showDialog: 1 for the start date and 2 for the end date.
			timeDialog.setFlag(1);
			break;

		case R.id.txt_end_date:
			timeDialog.showDialog();
			timeDialog.setFlag(2);
			break;
		case R.id.rl_back:
			// Opened from the organization main screen, a chat or an activity record, this just
			// closes; from anywhere else it opens TargetSelectActivity first.
			if ("fromOrgMain".equals(fromTag) || "fromChat".equals(fromTag) || "ActivityRecord".equals(fromTag)) {
				finish();
			} else {
				Intent intent = new Intent(SendNoticeActivity.this, TargetSelectActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		case R.id.rl_release_choose_receiver:
			Intent intent = new Intent(SendNoticeActivity.this, FilterMemActivity.class);
			// Passes the current list so that the picker receives the previous choice; the reply
			// comes back under REQUEST_TARGETS.
			intent.putExtra("targets", targets);
			startActivityForResult(intent, REQUEST_TARGETS);
			break;

		case R.id.rl_absence_choose:
			Intent absenceIntent = new Intent(SendNoticeActivity.this, AbsenceActivity.class);
			// Sends the marker 100 and the current content text, which the reply under
			// REQUEST_ABSENCE then replaces.
			absenceIntent.putExtra("fromActivity", 100);
			absenceIntent.putExtra("content", contentText);
			startActivityForResult(absenceIntent, REQUEST_ABSENCE);
			break;

		case R.id.tb_extra_settings:
			// Turning the toggle off hides the extras and clears the address and both checkboxes;
			// the saved vote and count JSON objects are kept.
			if (extraSettingsToggle.isChecked()) {
				extraSettingsLayout.setVisibility(View.VISIBLE);
			} else {
				extraSettingsLayout.setVisibility(View.GONE);
				addressInput.setText("");
				voteCheckBox.setChecked(false);
				countCheckBox.setChecked(false);
			}
			break;
		case R.id.rl_vote_setting:
			Intent voteIntent = new Intent(SendNoticeActivity.this, VoteSettingActivity.class);
			voteIntent.putExtra("voteHistory", voteSettings.toJSONString());
			startActivityForResult(voteIntent, REQUEST_VOTE);
			break;
		case R.id.rl_count_setting:
			Intent countIntent = new Intent(SendNoticeActivity.this, CountSettingActivity.class);
			countIntent.putExtra("countHistory", countSettings.toJSONString());
			startActivityForResult(countIntent, REQUEST_COUNT);
			break;

		case R.id.tv_release:
			// A new dialog is made on each press, and the button is made unclickable at once to
			// block a second send; it is made clickable again here only when validation fails.
			progressDialog = LoadingDialog.create(this);
			progressDialog.setMessage("发送中...");
			progressDialog.show();
			sendButton.setClickable(false);

			if (validateForm()) {
				// form data
				partNotifyItem.fromId = fromId;
				partNotifyItem.fromType = fromType;
				ArrayList<String> targets_t = new ArrayList<String>();
				// Only members with status 1 (picked) are sent, by key; if targets is null, for instance
				// when no list came with the intent, an empty list is sent.
				for (int i = 0; targets != null && i < targets.size(); i++) {
					if (targets.get(i).status == 1) {
						targets_t.add(targets.get(i).mid);
					}
				}
				partNotifyItem.targets = targets_t;

				// 提交通知
				submitNotice(calendarItem, partNotifyItem);
			} else {
				sendButton.setClickable(true);
				progressDialog.dismiss();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Unlike the back-row click, only "fromOrgMain" and "fromChat" skip the target screen
		// here, so "ActivityRecord" opens TargetSelectActivity.
		super.onBackPressed();
		if ("fromOrgMain".equals(fromTag) || "fromChat".equals(fromTag)) {
		} else {
			Intent intent = new Intent(SendNoticeActivity.this, TargetSelectActivity.class);
			startActivity(intent);
		}

		finish();
	}

	/**
	 * 从意图中加载发送方和接收方信息。
	 */
	public void loadIntentData() {
		Intent intent = getIntent();
		fromTag = intent.getStringExtra("fromTag");
		fromId = intent.getIntExtra("fromId", -1);
		fromName = intent.getStringExtra("fromName");
		fromType = intent.getIntExtra("fromType", -1);
		profile = intent.getStringExtra("profile");

		// Null when the intent carries no "targets" list.
		targets = intent.getParcelableArrayListExtra("targets");

		fromNameView.setText(fromName);
		// From a chat the receiver count is hidden; otherwise it shows the picked count, such as
		// "2人".
		if ("fromChat".equals(fromTag)) {
			targetCountView.setVisibility(View.GONE);
		} else {
			targetCountView.setVisibility(View.VISIBLE);
			targetCountView.setText(countSelectedTargets() + "人");
		}
		// sender avatar
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(com.em.org.R.drawable.avatar_def);
		bitmapUtils.configDefaultLoadFailedImage(com.em.org.R.drawable.avatar_def);
		bitmapUtils.display(avatarImage, profile);
		// Created here, after the views are filled; SendNoticeTask can reach it through
		// getCalendarStore.
		calendarStore = new CalendarItemDao();
	}

	/**
	 * 表单合法性验证 Verify the form validity
	 * 
	 * @return boolean
	 */
	private boolean validateForm() {
		boolean flag = true;
		// Title is required
		String title = titleInput.getText().toString().trim();
		// A blank title fails the form and leaves calendarItem untouched; every other field is
		// written only when the title is present.
		if (StringUtils.isBlank(title)) {
			AppContext.getInstance().showToast("通知标题不能为空");
			flag = false;
		} else {
			calendarItem.setTitle(title);
			// Times from the dialog are stored as their string form, and status is always set to
			// 1.
			calendarItem.setBegintime(String.valueOf(timeDialog.getStartTime()));
			calendarItem.setEndtime(String.valueOf(timeDialog.getEndTime()));
			calendarItem.setStatus(1);

			// With the toggle off, the address, content, vote and count are not written, so
			// partNotifyItem keeps whatever it held before.
			if (extraSettingsToggle.isChecked()) {
				String address = addressInput.getText().toString().trim();
				if (address != null) {
					partNotifyItem.setAddress(address);
				}

				String content = contentText;
				if (content != null) {
					calendarItem.setContent(content);
				}
				// The vote settings are attached only when the box is ticked, which happens when
				// the vote screen returns RESULT_OK; countSettings follow the same rule.
				if (voteCheckBox.isChecked()) {
					partNotifyItem.setVote(voteSettings);
				}
				if (countCheckBox.isChecked()) {
					partNotifyItem.setCount(countSettings);
				}
			}
		}
		return flag;
	}

	private void submitNotice(CalendarItem item, PartNotifyItem partNotifyItem) {
		executor.submit(new SendNoticeTask(this, item, partNotifyItem));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_VOTE:
			// -1 is Activity.RESULT_OK; any other result leaves the checkbox and the settings as
			// they were.
			if (resultCode == -1) {
				voteCheckBox.setChecked(true);
				voteCheckBox.setClickable(true);
				// The returned "vote" string is parsed into a fresh JSON object that replaces the
				// old settings.
				voteSettings = JSONObject.parseObject(data.getStringExtra("vote"));
				Log.i("SendNoticeActivity", "VOTE:" + data.getStringExtra("vote"));
			}
			break;

		case REQUEST_COUNT:
			if (resultCode == -1) {
				countCheckBox.setChecked(true);
				countCheckBox.setClickable(true);
				countSettings = JSONObject.parseObject(data.getStringExtra("count"));
				Log.i("SendNoticeActivity", "COUNT:" + data.getStringExtra("count"));
			}
			break;
		case REQUEST_TARGETS:
			if (resultCode == -1) {
				// The picker's list replaces the old one completely, and the count label is
				// recomputed from it.
				targets = data.getParcelableArrayListExtra("targets");
				targetCountView.setText(countSelectedTargets() + "人");
			}
			break;
		case REQUEST_ABSENCE:
			if (resultCode == -1) {
				contentText = data.getStringExtra("content");
				// Text over 15 characters is cut to its first 14 plus "..."; for example, 20
				// characters give 14 characters and "...", while exactly 15 are shown in full.
				if (contentText.length() > 15) {
					contentPreview.setText(contentText.subSequence(0, 14) + "...");
				} else {
					contentPreview.setText(contentText);
				}
			}
			break;
		}

	}

	/**
	 * Counts members whose status is 1 and returns the count as text; for example, statuses 1, 0,
	 * 1 give "2", and a null or empty list gives "0".
	 */
	private String countSelectedTargets() {
		if (targets == null || targets.size() == 0)
			return "0";
		int count = 0;
		for (int i = 0; i < targets.size(); i++) {
			if (targets.get(i).status == 1) {
				count++;
			}
		}

		return String.valueOf(count);
	}

	// Static accessors for unnamed.SendNoticeTask, as the other notice screens have.
	public static LoadingDialog getProgressDialog(SendNoticeActivity a) { return a.progressDialog; }
	public static TextView getSendButton(SendNoticeActivity a) { return a.sendButton; }
	public static CalendarItemDao getCalendarStore(SendNoticeActivity a) { return a.calendarStore; }
}
