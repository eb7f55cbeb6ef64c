/*
 * Shows a user passed in the "data" intent extra, with name, second name and profile picture, and
 * lets the viewer go back or send a verification request. onCreate injects the annotated views,
 * reads the model and binds it. The send action hands the model's mid to SendVerifyTask on the
 * app-wide executor, which the constructor takes from AppContext.
 */
package com.em.org.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.SendVerifyTask;
import unnamed.ActivityHelper;

@ContentView(2130903103)
public class FriendVerifyActivity extends Activity {
	@ViewInject(2131362115)
	private TextView nameView;
	@ViewInject(2131362125)
	private TextView nickView;
	@ViewInject(2131362133)
	private ImageView profileView;

	private AdapterModel model;
	private ExecutorService executor;
	private BitmapUtils bitmapUtils;

	public FriendVerifyActivity() {
		this.executor = AppContext.getInstance().getExecutor();
		bitmapUtils = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setStatusBarColor(this, 2131165188);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);
		loadModel();
		bindView();
	}

	private void loadModel() {
		// Null when the extra is missing; bindView then leaves every view unfilled.
		model = (AdapterModel) getIntent().getSerializableExtra("data");
	}

	private void bindView() {
		if (model != null) {
			nameView.setText(model.getName());
			nickView.setText(model.getNameY());
			// Created only when there is a model to show. The same drawable serves as both the
			// loading and the load-failed placeholder, and images are cached in memory and on
			// disk.
			bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(2130837952);
			bitmapUtils
					.configDefaultLoadFailedImage(2130837952);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.display(profileView, model.getProfile());
		}
	}

	@OnClick({ 2131361931, 2131362130 })
	private void onActionClick(View view) {
		switch (view.getId()) {
		case 2131361931:
			finish();
			break;
		case 2131362130:
			sendVerify(model.getMid());
			break;
		}
	}

	private void sendVerify(String id) {
		// The request runs on the shared executor, so this returns at once.
		executor.submit(new SendVerifyTask(this, id));
	}
}
