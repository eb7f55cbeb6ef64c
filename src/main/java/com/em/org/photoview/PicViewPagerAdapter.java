/*
 * Fills the photo viewer's pages and handles saving for AbsPicViewPagerAdapter, which supplies the
 * context, the loading spinner and the save button used here. displayUrlImage loads a page's
 * picture through a BitmapUtils owned by this adapter, and shows the spinner until the load
 * completes or fails. saveImage downloads on the app's shared executor, then returns to the UI
 * thread to report the result and re-enable the save button.
 */
package com.em.org.photoview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.em.org.AppContext;
import com.jalranor.me.photo.explorer.AbsPicViewPagerAdapter;
import com.jalranor.me.photo.explorer.PhotoImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.util.List;

import unnamed.AvatarImageLoader;

/**
 * The app's photo viewer pages: each photo loads from its address (the spinner shows meanwhile),
 * and "save" copies the photo shown into the phone's picture folder.
 */
public class PicViewPagerAdapter extends AbsPicViewPagerAdapter {

	/**
	 * One instance per adapter, reused by every displayUrlImage call.
	 */
	private final BitmapUtils bitmapUtils;

	public PicViewPagerAdapter(Activity context, List<String> dataList, ViewPager vp) {
		super(context, dataList, vp);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public void displayUrlImage(String url, PhotoImageView img) {
		pbLoading.setVisibility(View.VISIBLE);
		// The fixed suffix is appended to every address, so what is requested differs from the
		// plain url the page was given.
		bitmapUtils.display(img, url + "!w400X", new BitmapLoadCallBack<PhotoImageView>() {
			@Override
			public void onLoadCompleted(PhotoImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
				pbLoading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadFailed(PhotoImageView container, String uri, Drawable drawable) {
				pbLoading.setVisibility(View.GONE);
				Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void saveImage(final String imageSavePath) {
		final AvatarImageLoader loader = new AvatarImageLoader(context);
		AppContext.getInstance().getExecutor().submit(new Runnable() {
			@Override
			public void run() {
				String saved;
				try {
					// An IOException becomes null, which the toast below reports as a failure;
					// otherwise the returned string is shown as the saved location.
					saved = loader.download(imageSavePath);
				} catch (IOException e) {
					saved = null;
				}
				final String path = saved;
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnSave.setEnabled(true);
						Toast.makeText(context, path == null ? "保存失败" : "已保存到" + path, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
