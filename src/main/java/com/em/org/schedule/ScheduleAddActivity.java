/*
 * Drives the screen for creating a new schedule. onCreate injects the layout, sets up the title
 * bar and calls initViews, which loads the default tags into a grid shown in a no-title dialog and
 * presets begin and end times on the time picker. Clicks go through onActionClick to the tag
 * dialog, the shared time picker, the remind and redo dialogs of RemindRedoHelper, or a note
 * editor whose text comes back through onActivityResult. Saving requires a non-blank title, then
 * shows a loading dialog and submits SaveScheduleTask to the shared executor. That task and
 * TitleTextWatcher are given this activity and reach its private state only through the static
 * accessors at the bottom.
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
import com.em.org.entity.ScheduleTag;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.InputMoreActivity;
import com.em.org.widget.datepicker.ChooseTimeDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

import unnamed.RemindRedoHelper;
import unnamed.Constants;
import unnamed.ScheduleTagLoader;
import unnamed.SaveScheduleTask;
import unnamed.TitleTextWatcher;
import unnamed.ScheduleTagAdapter;
import unnamed.TitleBarHelper;
import unnamed.RequestCodes;
import unnamed.TimeFormatter;
import unnamed.LoadingDialog;
import unnamed.DataService;

/**
 * 创建日程
 *
 */
public class ScheduleAddActivity extends BaseTitleActivity {

	private View dialogView;  // 对话框视图
	private Dialog tagDialog; // 标签选择对话框
	
	private BitmapUtils bitmapUtils;   // 位图的工具类，用于载入图片
	
	@ViewInject(R.id.et_title) 
	private EditText titleEdit;        // 标题文本框
	@ViewInject(R.id.iv_tag)
	private ImageView tagIcon;         // 标签图标
	@ViewInject(R.id.et_address)
	private EditText addressEdit;      // 地址文本框
	@ViewInject(R.id.tv_begin_time)
	private TextView beginTimeView;    // 开始时间文本框
 	@ViewInject(R.id.tv_end_time)
	private TextView endTimeView;      // 结束时间文本框
	
 	/**
 	 * Passed to timeDialog.setFlag so that one picker can serve both the begin field (1) and the
 	 * end field (2).
 	 */
 	private final int beginFlag = 1; // 开始时间标志
 	private final int endFlag = 2;   // 结束时间标志
 	
 	/* 时间变化布局容器 */
 	@ViewInject(R.id.fl_time_container)
	private FrameLayout timeContainer;
 	private ChooseTimeDialog timeDialog; // 时间对话框
 	
 	@ViewInject(R.id.gv_tags)
	private ScheduleTagGridView tagGrid; // 系统标签表格视图
 	
	private ScheduleTagAdapter tagAdapter; // 自定义标签适配器
	
	@ViewInject(R.id.tv_note)
	private TextView noteView;        // 日程备注文本框
	
	private RemindRedoHelper remindRedoHelper = new RemindRedoHelper();
 	
 	@ViewInject(R.id.tv_remind)
 	private TextView remindView;
 	@ViewInject(R.id.tv_redo)
 	private TextView redoView;
 	
 	/**
 	 * Holds Constants.DEFAULT_TAG_ID until a grid tag is clicked or setTagId replaces it.
 	 */
 	private Integer tagId = Constants.DEFAULT_TAG_ID; // 默认的标签id
 	
 	private ArrayList<ScheduleTag> tags;  // 标签集合
 	
 	private LoadingDialog loadingDialog; // 加载提示对话框
 	
 	private DataService scheduleDb = AppContext.getInstance()
 			.getDataService();
 	
 	/**
 	 * Set only when save is clicked with a non-blank title, so getTitleText returns null before
 	 * the first save.
 	 */
 	private String titleText;
 	
 	/**
 	 * Changed only through setTagSelected; onTagItemClick clears it before it writes a tag title
 	 * into the title box.
 	 */
 	private boolean tagSelected = false;
 	
 	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_add);
		// Must follow setContentView so the @ViewInject ids resolve in the loaded layout;
		// initViews depends on these fields being filled.
		ViewUtils.inject(this); // 初始化视图注入
		
		AppContext.getInstance().addActivity(this); // 记录activity的状态
		
		// 标题工具栏
		TitleBarHelper.setup(this, 
				this.findViewById(R.id.title_bar_container));
		this.setTitle("创建日程");
	    this.setRightTvText("保存");
		this.setTitleBgColor(R.color.blue); // 设置标题背景的颜色
		
		initViews();
	}
	
	/**
	 * 设置对话框视图
	 */
	@SuppressLint("InflateParams")
	private void initViews () {
		// 初始化自定义对话框
		this.dialogView = getLayoutInflater()
				.inflate(R.layout.schedule_tag_view, null);
		// A second injection root: fields and item-click handlers whose ids are in the dialog
		// layout are bound from this view.
		ViewUtils.inject(this, dialogView);
		// 绑定标签表格视图
		this.tagAdapter = new ScheduleTagAdapter(this); // 自定义标签适配器
		ScheduleTagLoader tagLoader = new ScheduleTagLoader();
		// The same list is kept in this.tags, so a grid position from onTagItemClick indexes the
		// entry the adapter shows.
		this.tags = tagLoader.loadTags();      // 加载系统默认的标签
		tagGrid.bindTags(tagAdapter, this.tags);
		// 加载对话框
		tagDialog = new Dialog(ScheduleAddActivity.this); // 初始化选择标签对话框
		tagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tagDialog.setContentView(dialogView);
		// 初始化时间选择对话框
		timeDialog = new ChooseTimeDialog(context, null, 
				timeContainer, beginTimeView, endTimeView);
		
		// 开始时间默认取下一个半点或整点，结束时间为其一小时后
		Calendar calendar = Calendar.getInstance();
		Long current = calendar.getTimeInMillis();
		Long begin, end;
		// Rounds up to the next half or full hour. At 10:12 the minute becomes 30, so begin is
		// 10:30. At 10:45 the minute is set to 60, which Calendar rolls into 11:00. At exactly
		// 10:30 the time stays 10:30.
		if (calendar.get(Calendar.MINUTE) <= 30) {
			calendar.set(Calendar.MINUTE, 30);
			begin  = calendar.getTimeInMillis();
		} else {
			calendar.set(Calendar.MINUTE, 60);
			begin = calendar.getTimeInMillis();
		}
		// End is one hour (3,600,000 ms) after begin; for a 10:30 begin it is 11:30.
		end = begin + 60 * 60 * 1000;
		// The dialog and both text views are seeded with the same begin and end values, so the
		// picker opens on what is displayed.
		timeDialog.setBeginTime(begin);
		timeDialog.setEndTime(end);
		String beginTime = TimeFormatter.getInstance()
				.formatDateTime(begin);
		String endTime = TimeFormatter.getInstance()
				.formatDateTime(end);
		beginTimeView.setText(beginTime);
		endTimeView.setText(endTime);
		
		bitmapUtils = new BitmapUtils(this);
		
		// The watcher receives the activity so it can use the static accessors, such as
		// setTagSelected.
		titleEdit.addTextChangedListener(new TitleTextWatcher(this));
	}
	
	/**
	 * Static accessors let SaveScheduleTask and TitleTextWatcher, which live in other classes,
	 * read and write this activity's private fields.
	 */
	public static void setTagSelected(ScheduleAddActivity activity, boolean tagSelected) {
		activity.tagSelected = tagSelected;
	}

	public static boolean isTagSelected(ScheduleAddActivity activity) {
		return activity.tagSelected;
	}
	
	/** 表格视图标签的点击事件 */
	@OnItemClick(R.id.gv_tags)
	public void onTagItemClick (AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the tags list that was bound to the grid, so both share the same
		// order.
		ScheduleTag tag = this.tags.get(position);
		Integer tagId = tag.getTagId();
		this.tagId = tagId;
		
		String title = tag.getTitle();
		String path = tag.getIcon();
		// A blank icon path leaves the icon's image and visibility as they were.
		if (!StringUtils.isBlank(path)) {
			tagIcon.setVisibility(View.VISIBLE); // 变成可见
			// 设置标签图片
			bitmapUtils.display(tagIcon, path);
		}
		if (!StringUtils.isBlank(title)) {
			// The flag is cleared before setText, so any text watcher on titleEdit already sees
			// false while this programmatic change is applied.
			setTagSelected(this, false);
			titleEdit.setText(title);
		}
		
		tagDialog.dismiss(); // 选择完标签之后需要对该对话框进行消解
	}
	
	@OnClick({R.id.titlebar_right_btn, R.id.iv_select_tag, R.id.ll_tag,
			  R.id.ll_begin_time, R.id.ll_end_time, 
			  R.id.ll_remind, R.id.ll_redo, R.id.ll_note })
	public void onActionClick (View view) {
		switch (view.getId()) {
		case R.id.iv_select_tag: // 使用标签对话框中的标签
		case R.id.ll_tag: // 选择标签对话框
			// With no default tags a toast is shown instead of an empty dialog.
			if (tags.size() == 0) {
				AppContext.getInstance()
						.showToast("无默认标签");
			} else {
				tagDialog.show();
			}
			break;
		case R.id.ll_begin_time: // 显示用于选择日期的组件
			// The dialog is shown and then told that the pick applies to the begin time.
			timeDialog.show();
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
		case R.id.ll_note:
			// The note editor gets a heading, the current note text to edit and the theme color;
			// it is tied to RequestCodes.INPUT_MORE.
			Intent intent = new Intent(ScheduleAddActivity.this,
					InputMoreActivity.class);
			intent.putExtra("title", "添加备注");
			intent.putExtra("content", noteView.getText().toString());
			intent.putExtra("color", R.color.blue);
			startActivityForResult(intent, RequestCodes.INPUT_MORE);
			break;
		case R.id.titlebar_right_btn: // 保存输入的内容，提交任务
			// Stored in a field because SaveScheduleTask reads the title through getTitleText.
			titleText = titleEdit.getText().toString();
			if (StringUtils.isBlank(titleText)) {
				AppContext.getInstance()
						.showToast("标题不能为空");
			} else {
				// A new loading dialog is created for each save; the task reaches it through
				// getLoadingDialog.
				loadingDialog = LoadingDialog.create(this);
				loadingDialog.show();
				// Runs the save on the shared executor, off the UI thread.
				AppContext.getInstance().getExecutor()
						.submit(saveTask);
			}
		default:
			break;
		}
	}
	
	/**
	 * 当备忘录修改了之后需要将文本框的内容显示在备注文本框
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null data intent leaves the note text unchanged.
		if (requestCode == RequestCodes.INPUT_MORE) { // 请求码正确
			if (data != null) {
				String content = data.getStringExtra("content");
				noteView.setText(content);
			}
		} else {
			// Any request code other than INPUT_MORE is passed to the helper, which updates the
			// remind and redo views.
			remindRedoHelper.handleResult(requestCode, resultCode, 
					data, remindView, redoView);
		}
	}
	
	/**
	 * Built once at field initialization with this activity and reused for every save.
	 */
	Runnable saveTask = new SaveScheduleTask(this); // 保存日程任务
	
	
	
	public static ImageView getTagIcon(ScheduleAddActivity activity) {
		return activity.tagIcon;
	}
	
	public static EditText getAddressEdit(ScheduleAddActivity activity) {
		return activity.addressEdit;
	}
	
	public static TextView getNoteView(ScheduleAddActivity activity) {
		return activity.noteView;
	}

	public static ChooseTimeDialog getTimeDialog(ScheduleAddActivity activity) {
		return activity.timeDialog;
	}

	public static String getTitleText(ScheduleAddActivity activity) {
		return activity.titleText;
	}

	public static RemindRedoHelper getRemindRedoHelper(ScheduleAddActivity activity) {
		return activity.remindRedoHelper;
	}
	
	public static void setTagId(ScheduleAddActivity activity, Integer tagId) {
		activity.tagId = tagId;
	}
	
	public static Integer getTagId(ScheduleAddActivity activity) {
		return activity.tagId;
	}
	
	public static LoadingDialog getLoadingDialog(ScheduleAddActivity activity) {
		return activity.loadingDialog;
	}

	public static DataService getScheduleDb(ScheduleAddActivity activity) {
		return activity.scheduleDb;
	}

}
