/*
 * Shows a set of photo URLs as a swipeable full-screen viewer, one page per photo. It reads the
 * "photos" list and the starting "index" from the launching intent. For each photo it inflates a
 * page into a ViewFlipper, loads the image through BitmapUtils, and gives the page a download
 * link. All touches on the activity go to a GestureDetector with this class as listener. A
 * horizontal fling of more than 100 pixels moves to the next or previous page, and a single tap
 * closes the viewer.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.em.org.AppContext;
import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.AvatarImageLoader;
import unnamed.DataService;
import unnamed.PicDownloadListener;

public class ActivityCommentPic extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener{

	private ViewFlipper flipper;
	
	private GestureDetector gestureDetector;
	
	private ArrayList<String> photos;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Starting page taken from the "index" extra, defaulting to 0. It is used only once, to choose
	 * the first page shown.
	 */
	private int currentIndex = 0;
	
	private AvatarImageLoader helper;
	private ExecutorService executor;
	private DataService imageQueue;
	private Context context;
	
	/**
	 * These static getters hand the image loader, the shared executor, the data service and the
	 * context to code that holds a reference to this activity.
	 */
	public static AvatarImageLoader getAvatarLoader(ActivityCommentPic pic) {
		return pic.helper;
	}
	
	public static ExecutorService getExecutor(ActivityCommentPic pic) {
		return pic.executor;
	}
	
	public static DataService getImageQueue(ActivityCommentPic pic) {
		return pic.imageQueue;
	}
	
	public static Context getContext(ActivityCommentPic pic) {
		return pic.context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_pic);
		AppContext.getInstance().addActivity(this);
		this.context = this;
		
		// The executor and data service come from the application-wide AppContext, not from this
		// screen, so this activity does not create them.
		executor = AppContext.getInstance().getExecutorService();
		imageQueue = AppContext.getInstance().getDataService();
		
		helper = new AvatarImageLoader(this);
		
		// initData must run before initViews, because initViews walks photos and uses bitmapUtils.
		// The launching intent must therefore carry a "photos" list, or photos.size() in initViews
		// fails on null.
		initData();
		initViews();
	}
	
	private void initData() {
		// The single-argument constructor makes this activity the OnGestureListener, so onFling
		// and onSingleTapUp below receive the detected gestures.
		gestureDetector = new GestureDetector(this);
		
		photos = getIntent().getStringArrayListExtra("photos");
		currentIndex = getIntent().getIntExtra("index", 0);
		
		bitmapUtils = new BitmapUtils(this);
		// The loading and failure placeholders set here apply to every page that initViews
		// displays.
		bitmapUtils.configDefaultLoadingImage(R.drawable.pic_loading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pic_loadfail);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
	}
	
	@SuppressLint("InflateParams")
	private void initViews() {
		flipper = (ViewFlipper)findViewById(R.id.comment_viewflpper);
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);   
		// Pages are added in list order, so flipper child i always shows photos[i]. onFling relies
		// on this when it compares the displayed child with photos.size() - 1.
		for (int i = 0; i < photos.size(); i++) {
			final String photo = photos.get(i);
			View commentView = inflater.inflate(R.layout.layout_comment_single_pic, null);
			ImageView imageView = (ImageView)commentView.findViewById(R.id.comment_pic);
			TextView downloadView = (TextView)commentView.findViewById(R.id.show_pic_download);
			downloadView.setOnClickListener(new PicDownloadListener(this, downloadView, photo));
			// The image is requested by the photo URL with "!w400X" appended. The raw URL without
			// the suffix is what the download listener receives.
			bitmapUtils.display(imageView, photo+"!w400X");
			flipper.addView(commentView);
		}
		flipper.setDisplayedChild(currentIndex);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Any single tap closes the viewer, and a GC is requested on the way out.
		ActivityCommentPic.this.finish();
		System.gc();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// With zero or one photo there is nothing to flip, so flings are reported as unhandled.
		if (photos.size() > 1) {
			int currentId = flipper.getDisplayedChild();
			// The distance is e1.x - e2.x, positive for a swipe to the left. From x=500 to x=300
			// gives 200, which is over 100, so the next page is shown unless this is the last
			// page. On the first page any distance under 100, including every swipe to the right,
			// is ignored, so paging never wraps past either end.
			if ((currentId == 0 && e1.getX() - e2.getX() < 100) || (photos.size() - 1 == currentId && e1.getX() - e2.getX() > 100)) {
				result = false;
			} else if (e1.getX() - e2.getX() > 100) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				flipper.showNext();
				result = true;
			} else if (e1.getX() - e2.getX() < -100) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				flipper.showPrevious();
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity itself, not those a child view consumed, are fed to
		// the gesture detector.
		return gestureDetector.onTouchEvent(event);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
