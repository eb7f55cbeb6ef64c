/*
 * Single-image preview with upload. onCreate reads ImageParams from the "params" extra, shows a
 * loading title and displays imagePath at most a quarter of the screen width wide. It also posts a
 * delayed task one second later. Submit builds a remote name for the image, queues an UploadTask
 * on the shared executor, then at once opens ActivityComment with the local and remote paths and
 * finishes.
 */
package com.em.org.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityComment;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.DataService;
import unnamed.ImageParams;
import unnamed.PreviewDelayTask;
import unnamed.UploadHelper;
import unnamed.UploadTask;

public class ImgPreviewActivity extends Activity implements View.OnClickListener {
	private String imagePath;
	private ImageParams params;
	private DataService handler;
	private TextView statusView;

	/**
	 * Gives code outside this class access to the private title view, which carries the loading
	 * and processing messages.
	 */
	public static TextView getStatusView(ImgPreviewActivity activity) {
		return activity.statusView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_preview);

		AppContext.getInstance().addActivity(this);

		handler = AppContext.getInstance().getHandler();

		Bundle extras = this.getIntent().getExtras();
		params = (ImageParams) extras.getParcelable("params");
		imagePath = params.imagePath;

		statusView = (TextView) findViewById(R.id.activity_title);
		ImageView previewImage = (ImageView) findViewById(R.id.preview_img);

		TextView backButton = (TextView) findViewById(R.id.choose_button);
		TextView submitButton = (TextView) findViewById(R.id.btn_submit);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		final Integer ww = AppContext.getInstance().getScreenWidth();
		statusView.setText("加载中...");
		// 加载图片并设置
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// E.g. at most 270 by 270 pixels on a 1080-pixel-wide screen.
		bitmapUtils.configDefaultBitmapMaxSize(ww / 4, ww / 4);
		bitmapUtils.display(previewImage, imagePath);
		handler.postDelayed(new PreviewDelayTask(this), 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.choose_button:
			this.finish();
			break;
		// 提交
		case R.id.btn_submit:
			Intent intent = new Intent(this, ActivityComment.class);

			ArrayList<String> localList = new ArrayList<String>();
			ArrayList<String> remoteList = new ArrayList<String>();

			try {
				UploadHelper helper = new UploadHelper();
				// 一张图上传
				String localPath = imagePath;
				// The upload key and the remote path passed to the comment screen are both derived
				// from this one token.
				String fileToken = helper.createFileName();
				String fileKey = helper.getFileKey(fileToken);
				String remoteImage = helper.getRemotePath(fileToken);
				remoteList.add(remoteImage);
				localList.add(imagePath);

				statusView.setText("处理中...");
				upload(localPath, fileKey, remoteImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("tag", params.tag);
			intent.putStringArrayListExtra("localImagePathList", localList);
			intent.putStringArrayListExtra("remoteImagePathList", remoteList);
			startActivity(intent);
			this.finish();
			break;
		}
	}

	/**
	 * Submits the upload to the app-wide executor and returns immediately, so the comment screen
	 * starts before the upload completes.
	 */
	private void upload(String imagePath, String fileKey, String remotePath) {
		ExecutorService pool = AppContext.getInstance().getExecutor();
		UploadTask task = new UploadTask(this, imagePath, fileKey);
		pool.submit(task);
	}
}
