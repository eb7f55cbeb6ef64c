/*
 * Crop screen for a picked photo. The ImageParams extra supplies imagePath, which is loaded into a
 * zoomable view capped at half the screen width, with BitmapUtils memory and disk caches off. A
 * load listener and a task posted 1.5 seconds later both get this activity and that view, and the
 * static accessors let code outside the class reach its private views. Saving writes the clipped
 * bitmap as a temporary JPEG and starts the screen chosen by params.tag with that path. Cancel and
 * the album button both return to ImgDisplayAllActivity with the original extras.
 */
package com.em.org.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityComment;
import com.em.org.activity.ActivityModify;
import com.em.org.activity.ActivityPublish;
import com.em.org.organization.CreateOrgActivity;
import com.em.org.organization.OrgInfoEditActivity;
import com.em.org.regist.FinishRegisterActivity;
import com.em.org.set.MyInfoActivity;
import com.em.org.widget.ClipImageLayout;
import com.em.org.widget.ClipZoomImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.DataService;
import unnamed.DelayedLoadTask;
import unnamed.ImageLoadListener;
import unnamed.ImageParams;
import unnamed.StoragePaths;

public class ClipPingActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.clip_layout)
	private ClipImageLayout clipLayout;
	@ViewInject(R.id.activity_title)
	private TextView statusView;
	@ViewInject(R.id.clip_cancel)
	private TextView leftButton;
	@ViewInject(R.id.titlebar_save)
	private TextView saveButton;

	private Bundle extras;
	private ImageParams params;
	private BitmapUtils bitmapUtils;
	private DataService handler;
	private Context activityContext;
	private StoragePaths storage;

	public static ClipImageLayout getClipLayout(ClipPingActivity activity) {
		return activity.clipLayout;
	}

	public static TextView getStatusView(ClipPingActivity activity) {
		return activity.statusView;
	}
	public static TextView getSaveButton(ClipPingActivity activity) {
		return activity.saveButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		ViewUtils.inject(this);
		AppContext.getInstance().addActivity(this);

		activityContext = this;

		extras = this.getIntent().getExtras();
		// The "params" extra must be present, since loadImage and onClick read its imagePath and
		// tag.
		params = (ImageParams) extras.getParcelable("params");

		initServices();
		loadImage();
	}

	public void initServices() {
		// 初始化存储路径设置
		storage = new StoragePaths();
		// 初始化Handler服务
		handler = AppContext.getInstance().getHandler();
		// 初始化图片加载服务
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configMemoryCacheEnabled(false);
		bitmapUtils.configDiskCacheEnabled(false);
	}

	private void loadImage() {
		// Save is disabled and the title shows a loading message while the image loads; this
		// method does not turn either back.
		saveButton.setEnabled(false);
		statusView.setText("加载中...");
		String targetUri = params.imagePath;
		final ClipZoomImageView imageView = new ClipZoomImageView(this);
		final Integer ww = AppContext.getInstance().getScreenWidth();
		// Caps decoding at half the screen width on each side, e.g. 540 by 540 pixels on a
		// 1080-pixel-wide screen.
		bitmapUtils.configDefaultBitmapMaxSize(ww / 2, ww / 2);
		bitmapUtils.display(imageView, targetUri,
				new ImageLoadListener(this, targetUri, imageView));

		// Posted 1500 ms after the load is requested, independent of when the load listener is
		// called.
		handler.postDelayed(new DelayedLoadTask(this, imageView), 1500);

		leftButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		View albumButton = findViewById(R.id.btn_album);
		albumButton.setOnClickListener(this);
	}

	public static int getExifRotation(ClipPingActivity activity, String filePath) {
		return activity.readExifRotation(filePath);
	}

	/**
	 * Turns the EXIF orientation tag into degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
	 * ROTATE_270 gives 270. Any other value, a missing tag (read as NORMAL) or an unreadable file
	 * gives 0.
	 */
	private int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a copy rotated by the given degrees and recycles the input, so callers must use only
	 * the returned bitmap afterward. If memory runs out while building the copy, the input comes
	 * back unchanged and is not recycled.
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		Bitmap newImg = null;
		try {
			newImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {

		}
		if (newImg == null) {
			newImg = bitmap;
		}
		// createBitmap can return the source object itself, for example for a 0-degree rotation of
		// an immutable bitmap, so recycling is skipped when both references are the same object.
		if (bitmap != newImg) {
			bitmap.recycle();
		}
		return newImg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_album:
			Intent albumIntent = new Intent(this, ImgDisplayAllActivity.class);
			albumIntent.putExtras(extras);
			startActivity(albumIntent);
			this.finish();
			break;

		case R.id.titlebar_save:
			statusView.setText("处理中...");
			Bitmap bitmap = clipLayout.getClippedBitmap();
			// The file is named after the current time in milliseconds with a .tmp suffix,
			// although its content is JPEG at quality 80.
			String fileName = storage.getTempDir() + File.separator
					+ System.currentTimeMillis() + ".tmp";
			File file = new File(fileName);
			try {
				file.deleteOnExit();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each recognised tag starts a different screen with the same two extras, tag and
			// path, and finishes this one. An unrecognised tag starts nothing and leaves this
			// screen open.
			if ("TAG_IMG_ORG_CREATE_PHOTO".equals(params.tag)) {
				// 新建机构头像
				Intent intent = new Intent(activityContext,
						CreateOrgActivity.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();
			} else if ("TAG_IMG_ACTIVITY_PUBLISH_PHOTO"
					.equals(params.tag)) {
				// 发布活动
				Intent intent = new Intent(activityContext,
						ActivityPublish.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();
			} else if ("TAG_IMG_ACTIVITY_MODIFY_PHOTO"
					.equals(params.tag)) {
				// 修改活动
				Intent intent = new Intent(activityContext,
						ActivityModify.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();
			} else if ("TAG_IMG_COMMENT_ADD".equals(params.tag)) {
				// 发评论
				Intent intent = new Intent(activityContext,
						ActivityComment.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();
			} else if ("TAG_IMG_ORG_HEADER".equals(params.tag)) {
				// 机构详情修改头像
				Intent intent = new Intent(activityContext,
						OrgInfoEditActivity.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();
			} else if ("TAG_IMG_REGIST_PHOTO".equals(params.tag)) {
				// 注册修改头像
				Intent intent = new Intent(activityContext,
						FinishRegisterActivity.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();

			} else if ("TAG_IMG_MY_PHOTO".equals(params.tag)) {
				// 设定我的信息修改头像
				Intent intent = new Intent(activityContext,
						MyInfoActivity.class);
				intent.putExtra("tag", params.tag);
				intent.putExtra("path", fileName);
				startActivity(intent);
				this.finish();
			}
			break;

		// Returns to the image grid with the extras this screen received, so the grid gets the
		// same params back.
		case R.id.clip_cancel:
			Intent intent = new Intent(this, ImgDisplayAllActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			this.finish();
			break;
			
		default:
			break;
		}
	}
}
