/*
 * Shows one saved schedule in read-only form. loadCalendar reads the "cid" extra, looks up the
 * CalendarItem and, if it exists, submits LoadScheduleTask on the shared executor. bindSchedule is
 * the static entry through which the loaded ScheduleVO is written into the text views. The
 * title-bar button hands the id and the stored schedule to ScheduleUpdateActivity and closes this
 * screen. The delete button opens a bottom dialog whose item clicks go to
 * DeleteDialogItemClickListener. Outside tasks reach the executor, DAO, notifier and schedule
 * through the static accessors.
 */
package com.em.org.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.em.org.model.ScheduleVO;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.DialogBottomFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.RemindRedoHelper;
import unnamed.CalendarItemDao;
import unnamed.ScheduleNotifier;
import unnamed.LoadScheduleTask;
import unnamed.DeleteScheduleTask;
import unnamed.DeleteDialogItemClickListener;
import unnamed.TimeFormatter;
import unnamed.DataService;

/**
 * 用于显示日程的详细信息界面
 *
 */
public class ScheduleInfoActivity extends BaseTitleActivity {
	
	private Integer calendarId;
	/**
	 * Filled only through setSchedule and then forwarded to the update screen; it stays null until
	 * something calls setSchedule.
	 */
	private ScheduleVO schedule;
	private DialogBottomFragment bottomDialog;
	
	private CalendarItemDao calendarDao;
	private ScheduleNotifier notifier;
	private CalendarItem calendarItem;
		
	private RemindRedoHelper remindRedoHelper = new RemindRedoHelper();
	
	@ViewInject(R.id.lv_schedule_container)
	private LinearLayout infoContainer;
	
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.tv_begin_time)
	private TextView beginView;
	@ViewInject(R.id.tv_end_time)
	private TextView endView;
	@ViewInject(R.id.tv_address)
	private TextView addressView;
	@ViewInject(R.id.tv_remind)
	private TextView remindView;
	@ViewInject(R.id.tv_redo)
	private TextView redoView;
	@ViewInject(R.id.tv_content)
	private TextView contentView; // 备注
	
	private DataService scheduleDb;
	private ExecutorService executor;
	
	/**
	 * Both tasks are built at field initialization with this activity; loadTask is submitted only
	 * from loadCalendar.
	 */
	Runnable loadTask = new LoadScheduleTask(this);
	public Runnable deleteTask = new DeleteScheduleTask(this);

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_info);
		this.setRightTvText("修改");
		this.setTitleBgColor(R.color.blue);
		AppContext.getInstance().addActivity(this); // 记录状态
		ViewUtils.inject(this); // 进行注解视图
		// Runs after injection so the views exist by the time the loaded data is bound to them.
		loadCalendar();
	}
	
	/** 加载日程 */
	private void loadCalendar () {
		// 日历id
		calendarId = this.getIntent()
				.getIntExtra("cid", 1);
		// A missing cid extra gives the default 1; only an explicit -1 closes the screen here.
		if (calendarId == -1) {
			ScheduleInfoActivity.this.finish();
		} else {
			calendarDao = new CalendarItemDao();
			calendarItem = calendarDao.findById(calendarId);
			// An id with no matching CalendarItem also closes the screen before any task is
			// started.
			if (calendarItem == null) {
				ScheduleInfoActivity.this.finish();
			} else {
				// The executor, notifier and data service are set only on this path, so their
				// accessors return null if the screen closed early.
				executor = AppContext.getInstance().getExecutor();
				notifier = new ScheduleNotifier();
				scheduleDb = AppContext.getInstance().getDataService();
				executor.submit(loadTask); // 加载日程任务
			}
		}
	}
	
	/** 置入日程视图 */
	public static void bindSchedule(ScheduleInfoActivity activity, ScheduleVO vo) {
		// Static so that code outside this class can fill the views; it touches widgets, so it
		// must be called on the UI thread.
		activity.fillViews(vo);
	}
	
	/** 将数据绑定到视图 */
	private void fillViews (ScheduleVO vo) {
		TimeFormatter formatter = TimeFormatter.getInstance();
		String title = vo.getTitle();
		String begin = formatter.formatDateTime(Long.valueOf(vo.getBegintime()));
		String end = formatter.formatDateTime(Long.valueOf(vo.getEndtime()));
		String address = vo.getAddress();
		String note = vo.getContent();
		// A blank title leaves whatever text the layout already had.
		if (!StringUtils.isBlank(title)) {
			titleView.setText(title);
		}
		// The "  至" suffix joins the begin line to the end line shown below it.
		beginView.setText(begin + "  至"); // 设置日程显示的开始时间
		endView.setText(end);     // 设置日程显示的结束时间
		// An empty address or note keeps the layout's text but turns it gray to mark that no data
		// is present.
		if (!StringUtils.isBlank(address)) {
			addressView.setText(address);
		} else {
			// 无数据状态
			addressView.setTextColor(this.getResources()
					.getColor(R.color.gray));
		}
		if (!StringUtils.isBlank(note)) {
			contentView.setText(note);
		} else {
			contentView.setTextColor(this.getResources()
					.getColor(R.color.gray));
		}
		// getRemind and getRedo must not be null, because intValue is called on them.
		remindView.setText(remindRedoHelper
				.getRemindText(vo.getRemind().intValue()));
		redoView.setText(remindRedoHelper
				.getRedoText(vo.getRedo().intValue()));
	}
	
	/** 日程表执行事件 */
	@OnClick({R.id.titlebar_right_btn, R.id.btn_delete_schedule})
	private void onActionClick (View view) {
		switch (view.getId()) {
		case R.id.btn_delete_schedule: // 删除当前日程
			showDeleteDialog();
			break;
		case R.id.titlebar_right_btn: // 进入修改日程页面
			// 用意图的形式实现日程的更新
			Intent intent = new Intent(ScheduleInfoActivity.this,
					ScheduleUpdateActivity.class);
			intent.putExtra("cid", calendarId); // 日历id
			intent.putExtra("schedule", schedule); // 日程
			startActivity(intent);
			ScheduleInfoActivity.this.finish();
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void showDeleteDialog () {
		// Each map holds a NAME and a COLOR, stored as the decimal string of a color int. Entry 0
		// is the red prompt and entry 1 is the blue confirm item.
		List<HashMap<String, String>> titles = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> titleMap = new HashMap<String, String>();
		titleMap.put("NAME", "确定删除此日程？");
		titleMap.put("COLOR", 
				String.valueOf(this.getResources().getColor(R.color.red)));
		HashMap<String, String> itemDeleteMap = new HashMap<String, String>();
		itemDeleteMap.put("NAME", "确定");
		itemDeleteMap.put("COLOR", 
				String.valueOf(this.getResources().getColor(R.color.text_blue)));
		titles.add(titleMap);
		titles.add(itemDeleteMap);
		
		// The dialog and its listener are created on the first call only. Later calls reuse them,
		// and the titles list rebuilt on those calls goes unused.
		if (bottomDialog == null) {
			bottomDialog = new DialogBottomFragment(this, null, 
					bottomContainer, titles);
			bottomDialog.getListView().
					setOnItemClickListener(new DeleteDialogItemClickListener(this));
		}
		bottomDialog.show();
	}
	
	/**
	 * Declared down here but still filled by the ViewUtils.inject call in onCreate, which runs
	 * before any click can reach showDeleteDialog.
	 */
	@ViewInject(R.id.fl_dialog_container)
	private FrameLayout bottomContainer;

	public static ExecutorService getExecutor(ScheduleInfoActivity activity) {
		return activity.executor;
	}

	public static DataService getScheduleDb(ScheduleInfoActivity activity) {
		return activity.scheduleDb;
	}
	
	public static CalendarItem getCalendarItem(ScheduleInfoActivity activity) {
		return activity.calendarItem;
	}

	public static CalendarItemDao getCalendarDao(ScheduleInfoActivity activity) {
		return activity.calendarDao;
	}

	public static ScheduleNotifier getNotifier(ScheduleInfoActivity activity) {
		return activity.notifier;
	}

	public static void setSchedule(ScheduleInfoActivity activity, ScheduleVO schedule) {
		activity.schedule = schedule;
	}

	public static ScheduleVO getSchedule(ScheduleInfoActivity activity) {
		return activity.schedule;
	}
}
