/*
 * Shows the points of one activity group. On creation it binds the views, sets up the title bar
 * and reads the activity id from the launching intent. It then shows a loading dialog and submits
 * a PointsLoadTask, built with this instance, to the shared executor. The public static accessors
 * expose the private views, id, data service and dialog to other classes. The back row closes the
 * screen and the rule row opens PointsRule.
 */
package com.em.org.points;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.ActivityHelper;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.LoadingDialog;
import unnamed.PointsLoadTask;

public class ActivityGroupPoints extends Activity {
	@ViewInject(2131361956)
	private RelativeLayout titleLayout;
	@ViewInject(2131361930)
	private RelativeLayout backLayout;
	@ViewInject(2131362114)
	private RelativeLayout ruleLayout;
	
	@ViewInject(2131362150)
	private TextView pointsText;
	@ViewInject(2131362149)
	private TextView ruleText;
	
	/**
	 * Both come from the app-wide AppContext singleton when the instance is built, so this screen
	 * uses the same data service and executor as the others.
	 */
	private DataService pointsService = AppContext.getInstance().getDataService();
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	
	private Integer activityId;
	private LoadingDialog loadingDialog;

	public static TextView getPointsText(ActivityGroupPoints points) {
		return points.pointsText;
	}

	public static TextView getRuleText(ActivityGroupPoints points) {
		return points.ruleText;
	}

	public static Integer getActivityId(ActivityGroupPoints points) {
		return points.activityId;
	}

	public static DataService getPointsService(ActivityGroupPoints points) {
		return points.pointsService;
	}

	public static LoadingDialog getLoadingDialog(ActivityGroupPoints points) {
		return points.loadingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		
		setContentView(2130903108);
		ViewUtils.inject(this);
		
		ActivityHelper.setupTitleBar(titleLayout, backLayout, ruleLayout, 8, 5, this);
		
		loadPoints();
	}
	
	private void loadPoints() {
		// When the intent carries no "activityId" extra, Constants.DEFAULT_ACTIVITY_ID is used.
		// The id is stored before the task is submitted, so it is already set when read through
		// getActivityId.
		activityId = getIntent().getIntExtra("activityId", Constants.DEFAULT_ACTIVITY_ID);
		
		// The dialog is created and shown before submission, so loadingDialog is non-null by the
		// time the task can read it through getLoadingDialog.
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		executor.submit(new PointsLoadTask(this));
	}
	
	@OnClick({2131361931, 2131361982})
	public void onViewClick(View v) {
		// Views with any id other than the two listed fall through the switch and do nothing.
		switch(v.getId()) {
		case 2131361931:
			finish();
			break;
		case 2131361982:
			Intent intent = new Intent(this, PointsRule.class);
			startActivity(intent);
			break;
		}
	}

}
