/*
 * Drives the screen for editing an existing schedule. loadSchedule needs both a "cid" extra and a
 * serialized ScheduleVO and closes the screen if either is missing. Otherwise it looks up the
 * CalendarItem, builds the tag dialog and time picker in initViews, and copies the schedule's
 * fields into the widgets in fillViews. Clicks in onClick open the tag dialog, the time picker
 * (flagged for begin or end), the remind and redo dialogs, or the note editor. Another click
 * returns to ScheduleInfoActivity. Saving requires a non-blank title and submits
 * UpdateScheduleTask, which reads the edited state through the static accessors.
 */
package com.em.org.schedule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.ScheduleTag;
import com.em.org.model.ScheduleVO;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.InputMoreActivity;
import com.em.org.widget.datepicker.ChooseTimeDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import unnamed.RemindRedoHelper;
import unnamed.CalendarItemDao;
import unnamed.Constants;
import unnamed.ScheduleTagLoader;
import unnamed.ScheduleTagAdapter;
import unnamed.UpdateScheduleTask;
import unnamed.UpdateTitleTextWatcher;
import unnamed.TitleBarHelper;
import unnamed.RequestCodes;

public class ScheduleUpdateActivity extends BaseTitleActivity {
	
	/**
	 * Used only in loadSchedule to look up calendarItem, which UpdateScheduleTask then reads
	 * through getCalendarItem.
	 */
	private CalendarItemDao calendarDao; // 日历数据库
	private CalendarItem calendarItem;   // 日历对象
	private Integer calendarId;  // 日历id
	private ScheduleVO schedule; // 日程对象
	
	private View dialogView;  // 对话框视图
	private Dialog tagDialog; // 标签选择对话框
	
	private BitmapUtils bitmapUtils;    // 位图的工具类，用于载入图片
	
	@ViewInject(R.id.et_title) 
	private EditText titleEdit;         // 标题文本框
	@ViewInject(R.id.iv_tag)
	private ImageView tagIcon;          // 标签图标
	@ViewInject(R.id.et_address)
	private EditText addressEdit;       // 地址文本框
	@ViewInject(R.id.et_note)
	private EditText contentEdit;       // 日程备注文本框
	
	/**
	 * startTimeView and startTimeLabel are injected from the same id, so both names refer to one
	 * view; the same holds for the two end-time fields.
	 */
	@ViewInject(R.id.tv_begin_time)
	private TextView startTimeView;     // 显示开始时间
	@ViewInject(R.id.tv_end_time)
	private TextView endTimeView;       // 显示结束时间
 	
 	@ViewInject(R.id.gv_tags)
	private ScheduleTagGridView tagGrid;   // 系统标签表格视图
 	
	private ScheduleTagAdapter tagAdapter; // 自定义标签适配器
	
	/**
	 * Passed to timeDialog.setFlag to tell the shared picker whether a pick sets the begin time
	 * (1) or the end time (2).
	 */
	private final int beginFlag = 1; // 开始时间标志
 	private final int endFlag = 2;   // 结束时间标志
	
 	/* 时间对话框使用的开始和结束时间文本框 */
 	@ViewInject(R.id.tv_begin_time)
	private TextView startTimeLabel;
 	@ViewInject(R.id.tv_end_time)
	private TextView endTimeLabel;
 	
 	private ChooseTimeDialog timeDialog; // 时间对话框
 	
 	@ViewInject(R.id.fl_time_container)
	private FrameLayout timeContainer;
 	
 	@ViewInject(R.id.tv_remind)
 	private TextView remindView;
 	@ViewInject(R.id.tv_redo)
 	private TextView redoView;
 	
 	private ArrayList<ScheduleTag> tags; // 表格标签数据
 	private String titleText;            // 标题文本
 	
 	private RemindRedoHelper remindRedoHelper = new RemindRedoHelper();
 	
 	/**
 	 * Keeps Constants.DEFAULT_TAG_ID until a grid tag is clicked or setTagId changes it; the
 	 * schedule's own tag is not read into it here.
 	 */
 	private Integer tagId = Constants.DEFAULT_TAG_ID;  // 标签id
 	
 	/**
 	 * Written only through setTagSelected; onTagItemClick clears it before it puts a tag title
 	 * into the title box.
 	 */
 	private boolean tagSelected = false;
 	
 	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_update);
		ViewUtils.inject(this); // 初始化视图注入
		AppContext.getInstance().addActivity(this); // 记录activity的状态
		
		// 标题工具栏
		TitleBarHelper.setup(this, 
				this.findViewById(R.id.title_bar_container));
		this.setTitle("修改日程");
		this.setRightTvText("保存"); // 设置文本
		this.setTitleBgColor(R.color.blue); // 设置标题背景颜色
		// Must run after inject and setContentView because it reads intent extras into fields and
		// then fills the injected views.
		loadSchedule();
	}
	
	/** 加载日程数据 */
	private void loadSchedule () {
		Intent intent = this.getIntent();
		// 获得日程id
		calendarId = intent.getIntExtra("cid", -1);
		schedule = (ScheduleVO) intent.getSerializableExtra("schedule");
		// The screen closes if either the id or the schedule is missing.
		if (calendarId == -1 || schedule == null) { // 日历id不正确或者日程不存在
			this.finish();
		} else {
			calendarDao = new CalendarItemDao();
			calendarItem = calendarDao.findById(calendarId);
			// initViews must come first, because fillViews uses timeDialog and the view fields
			// that initViews sets up.
			initViews();
			fillViews();
		}
	}
	
	@SuppressLint("InflateParams")
	private void initViews () {
		// 初始化布局
		this.dialogView = getLayoutInflater()
				.inflate(R.layout.schedule_tag_view, null);
		// Binds the fields and item-click handlers whose ids live in the dialog layout.
		ViewUtils.inject(this, dialogView);
		// 设置表格视图数据
		this.tagAdapter = new ScheduleTagAdapter(this);
		ScheduleTagLoader tagLoader = new ScheduleTagLoader();
		this.tags = tagLoader.loadTags();
		tagGrid.bindTags(tagAdapter, this.tags);
		// 加载对话框
		tagDialog = new Dialog(this);
		tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tagDialog.setContentView(dialogView);
		// The picker works on the same begin and end text views that were injected at the top.
		timeDialog = new ChooseTimeDialog(context, 
				null, timeContainer, startTimeLabel, endTimeLabel);
		bitmapUtils = new BitmapUtils(this);
		titleEdit.addTextChangedListener(new UpdateTitleTextWatcher(this));
	}
	
	private void fillViews () {
		String title = schedule.getTitle();
		// Seeds the picker with the stored times so it opens on the schedule's current range.
		timeDialog.setBeginTime(Long.valueOf(schedule.getBegintime()));
		timeDialog.setEndTime(Long.valueOf(schedule.getEndtime()));
		String address = schedule.getAddress();
		String content = schedule.getContent();
		// Blank fields leave the matching input empty rather than writing blank text into it.
		if (!StringUtils.isBlank(title)) {
			titleEdit.setText(title);
		}
		if (!StringUtils.isBlank(address)) {
			addressEdit.setText(address);
		}
		if (!StringUtils.isBlank(content)) {
			contentEdit.setText(content);
		}
		// The helper is given the stored remind and redo values first, so the later show calls and
		// UpdateScheduleTask start from them. getRemind and getRedo must not be null, because
		// intValue is called on them.
		remindRedoHelper.setRemind(schedule.getRemind());
		remindView.setText(remindRedoHelper
				.getRemindText(schedule.getRemind().intValue()));
		remindRedoHelper.setRedo(schedule.getRedo());
		redoView.setText(remindRedoHelper
				.getRedoText(schedule.getRedo().intValue()));
	}
	
	/**
	 * Static accessors let UpdateTitleTextWatcher and UpdateScheduleTask, which are separate
	 * classes, reach this activity's private fields.
	 */
	public static void setTagSelected(ScheduleUpdateActivity activity, boolean tagSelected) {
		activity.tagSelected = tagSelected;
	}

	public static boolean isTagSelected(ScheduleUpdateActivity activity) {
		return activity.tagSelected;
	}
	
	@OnItemClick(R.id.gv_tags)
	public void onTagItemClick (AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the tags list that bindTags handed to the grid, so both share the
		// same order.
		ScheduleTag tag = this.tags.get(position);
		Integer tagId = tag.getTagId();
		this.tagId = tagId;
		
		String title = tag.getTitle();
		String path = tag.getIcon();
		if (!StringUtils.isBlank(path)) {
			tagIcon.setVisibility(View.VISIBLE); // 变成可见
			// 设置标签图片
			bitmapUtils.display(tagIcon, path);
		}
		if (!StringUtils.isBlank(title)) {
			// The flag is cleared before setText, so text watchers on titleEdit already see false
			// while this programmatic change is applied.
			setTagSelected(this, false);
			titleEdit.setText(title);
		}
		
		tagDialog.dismiss(); // 选择完标签之后需要对该对话框进行消解
	}
	
	/** 
	 * 单击响应事件
	 * 
	 * @param view 控件视图
	 */
	@OnClick({ R.id.btn_view, R.id.titlebar_right_btn, 
		R.id.iv_select_tag, R.id.ll_tag, 
		R.id.ll_begin_time, R.id.ll_end_time,
		R.id.ll_remind, R.id.ll_redo, 
		R.id.et_note })
	public void onClick (View view) {
		switch (view.getId()) {
		case R.id.btn_view: // 查看日程信息
			// Only the calendar id is passed; the info screen reloads the schedule itself. This
			// screen finishes so it is not left beneath the info screen.
			Intent intent = new Intent(ScheduleUpdateActivity.this,
					ScheduleInfoActivity.class);
			intent.putExtra("cid", calendarId);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_select_tag: // 使用标签对话框中的标签
		case R.id.ll_tag: // 选择标签对话框
			// This screen has no empty-list check; the dialog opens even with no tags.
			tagDialog.show();
			break;
		case R.id.ll_begin_time: // 显示用于选择日期的组件
			timeDialog.show(); // 显示时间选择对话框
			timeDialog.setFlag(beginFlag);
			break;
		case R.id.ll_end_time:
			timeDialog.show();
			timeDialog.setFlag(endFlag);
			break;
		case R.id.ll_remind:
			remindRedoHelper.showRemindDialog(this, R.color.blue, remindRedoHelper.getRemind());
			break;
		case R.id.ll_redo:
			remindRedoHelper.showRedoDialog(this, R.color.blue, remindRedoHelper.getRedo());
			break;
		case R.id.et_note:
			Intent noteIntent = new Intent(ScheduleUpdateActivity.this,
					InputMoreActivity.class);
			noteIntent.putExtra("title", "日程备注");
			// The note editor opens on the current note text, and its reply comes back through
			// onActivityResult under INPUT_MORE.
			noteIntent.putExtra("content", contentEdit.getText().toString());
			noteIntent.putExtra("color", R.color.blue);
			startActivityForResult(noteIntent, RequestCodes.INPUT_MORE);
			break;
		case R.id.titlebar_right_btn:
			// Stored in a field because UpdateScheduleTask reads the title through getTitleText.
			titleText = titleEdit.getText().toString();
			if (StringUtils.isBlank(titleText)) {
				AppContext.getInstance().showToast("标题不能为空");
			} else {
				// 更新日程
				AppContext.getInstance().getExecutor()
						.submit(saveTask);
			}
		default:
			break;
		}
	}
	
	/**
	 * 通过拿到从备忘录界面获得返回显示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null data intent leaves the note unchanged.
		if (requestCode == RequestCodes.INPUT_MORE) { // 请求码正确
			if (data != null) {
				String content = data.getStringExtra("content");
				contentEdit.setText(content);
			}
		} else {
			// Any other request code goes to the helper, which refreshes the remind and redo
			// views.
			remindRedoHelper.handleResult(requestCode, resultCode, 
					data, remindView, redoView);
		}
	}
	
	/**
	 * Built once at field initialization with this activity and reused for each save click.
	 */
	Runnable saveTask = new UpdateScheduleTask(this);
	
	public static ImageView getTagIcon(ScheduleUpdateActivity activity) {
		return activity.tagIcon;
	}
	
	public static EditText getAddressEdit(ScheduleUpdateActivity activity) {
		return activity.addressEdit;
	}
	
	public static EditText getContentEdit(ScheduleUpdateActivity activity) {
		return activity.contentEdit;
	}

	public static ChooseTimeDialog getTimeDialog(ScheduleUpdateActivity activity) {
		return activity.timeDialog;
	}
	
	public static Integer getCalendarId(ScheduleUpdateActivity activity) {
		return activity.calendarId;
	}

	public static CalendarItem getCalendarItem(ScheduleUpdateActivity activity) {
		return activity.calendarItem;
	}

	public static ScheduleVO getSchedule(ScheduleUpdateActivity activity) {
		return activity.schedule;
	}

	public static String getTitleText(ScheduleUpdateActivity activity) {
		return activity.titleText;
	}

	public static RemindRedoHelper getRemindRedoHelper(ScheduleUpdateActivity activity) {
		return activity.remindRedoHelper;
	}
	
	public static void setTagId(ScheduleUpdateActivity activity, Integer tagId) {
		activity.tagId = tagId;
	}
	
	public static Integer getTagId(ScheduleUpdateActivity activity) {
		return activity.tagId;
	}

}
