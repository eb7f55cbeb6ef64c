/*
 * Shows the user's own points as a total plus several breakdown rows, loaded in the background.
 * onCreate binds the views and sets up the title bar, then calls loadPoints. loadPoints shows a
 * loading dialog and submits a MyPointsLoadTask, built with this activity, to the shared executor.
 * Static accessors expose the private text views, data service and dialog to other classes. Clicks
 * either close the screen or open PointsRule.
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
import unnamed.DataService;
import unnamed.LoadingDialog;
import unnamed.MyPointsLoadTask;

public class MyPoints extends Activity {
	@ViewInject(2131361956)
	private RelativeLayout titleLayout;
	@ViewInject(2131361930)
	private RelativeLayout backLayout;
	@ViewInject(2131362114)
	private RelativeLayout ruleLayout;
	
	@ViewInject(2131362150)
	private TextView pointsText;
	@ViewInject(2131362213)
	private TextView signPointsText;
	@ViewInject(2131362214)
	private TextView sharePointsText;
	@ViewInject(2131362215)
	private TextView activePointsText;
	@ViewInject(2131362216)
	private TextView rulePointsText;
	
	/**
	 * Fetched from the AppContext singleton when the instance is constructed, before onCreate
	 * runs.
	 */
	private DataService pointsService = AppContext.getInstance().getDataService();
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	
	private LoadingDialog loadingDialog;

	public static TextView getPointsText(MyPoints points) {
		return points.pointsText;
	}

	public static TextView getSignPointsText(MyPoints points) {
		return points.signPointsText;
	}

	public static TextView getSharePointsText(MyPoints points) {
		return points.sharePointsText;
	}

	public static TextView getActivePointsText(MyPoints points) {
		return points.activePointsText;
	}

	public static TextView getRulePointsText(MyPoints points) {
		return points.rulePointsText;
	}

	public static DataService getPointsService(MyPoints points) {
		return points.pointsService;
	}

	public static LoadingDialog getLoadingDialog(MyPoints points) {
		return points.loadingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		
		setContentView(2130903119);
		ViewUtils.inject(this);
		
		// Takes the same three layouts and numeric arguments as the group points screen, so both
		// screens get the same title bar setup.
		ActivityHelper.setupTitleBar(titleLayout, backLayout, ruleLayout, 8, 5, this);
		
		loadPoints();
	}
	
	private void loadPoints() {
		// Unlike ActivityGroupPoints, this load reads no intent extra, so the task gets only this
		// instance. The dialog is shown first and is left up for other code to dismiss.
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		executor.submit(new MyPointsLoadTask(this));
	}
	
	@OnClick({2131361931, 2131361982})
	public void onViewClick(View v) {
		// Ids outside the two cases are ignored.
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
