/*
 * Wraps each subclass layout in a shared title bar with a back button, a title and a right-hand
 * slot that shows either a text button or an image button. The overridden setContentView always
 * loads the shared frame, looks up the bar views, inflates the subclass layout into its content
 * frame and attaches a swipe-back layout. Most setters post their view changes through the
 * inherited handler, so the changes take effect when that queue runs rather than at the call. All
 * of them need setContentView to have run first, because that is where the view fields are
 * assigned.
 */
package com.em.org.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.R;

@SuppressLint("ResourceAsColor")
public abstract class ExtendBaseTitleActivity extends BaseActivity {

	/**
	 * Inflated from activity_base_swipeback in setContentView and attached to this activity; null
	 * until then.
	 */
	protected SwipeBackLayout layout;
	private TextView tvTitle;
	/**
	 * tvNext and ibNext share the right slot: the text setters hide ibNext and the icon setter
	 * hides tvNext, so only one shows at a time.
	 */
	public TextView tvNext;
	public ImageButton ibNext;
	private ImageButton ibBack;
	private FrameLayout flContent;
	public RelativeLayout rlTitle;
	public View vShadow;
	public TextView tvLike;
	public TextView tvJoin;


	public void setTitle(final String msg){
		handler.post(new Runnable(){
			@Override
			public void run() {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(msg);
			}
		});
	}

	/**
	 * Shows the image button with whatever icon it already has and hides the text button; unlike
	 * setRightIbIcon it sets no icon.
	 */
	public void showRightIbWithouTv(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				tvNext.setVisibility(View.GONE);
				ibNext.setVisibility(View.VISIBLE);
			}
		});
	}
	public void disableLeftIb(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				ibBack.setEnabled(false);
			}
		});
	}

	public void disableRightTv(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				tvNext.setEnabled(false);
				tvNext.setClickable(false);
			}
		});
	}

	public void enableRightTv(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				tvNext.setEnabled(true);
				tvNext.setClickable(true);
			}
		});
	}

	public void setRightTvText(final String msg){
		handler.post(new Runnable(){
			@Override
			public void run() {
				ibNext.setVisibility(View.GONE);
				tvNext.setVisibility(View.VISIBLE);
				tvNext.setText(msg);
			}
		});
	}
	/**
	 * Same as the one-argument form, plus a drawable resource set as the text button's background.
	 */
	public void setRightTvText(final String msg,final int background){
		handler.post(new Runnable(){
			@Override
			public void run() {
				ibNext.setVisibility(View.GONE);
				tvNext.setVisibility(View.VISIBLE);
				tvNext.setText(msg);
				tvNext.setBackgroundResource(background);
			}
		});
	}
	public void setRightIbIcon(final int rid){
		handler.post(new Runnable(){
			@Override
			public void run() {
				ibNext.setVisibility(View.VISIBLE);
				tvNext.setVisibility(View.GONE);
				ibNext.setImageResource(rid);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressLint("InflateParams")
	@Override
	public void setContentView(int layoutResID) {
		// The layoutResID passed in is not set directly; the shared frame is set instead, and the
		// requested layout is inflated into fl_content below.
		super.setContentView(R.layout.activity_extend_base_title);


		rlTitle = (RelativeLayout) findViewById(R.id.rl_title_bg);
		vShadow = (View)findViewById(R.id.v_shadow);

		ibBack=(ImageButton) findViewById(R.id.ib_back);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvNext=(TextView) findViewById(R.id.tv_next);
		ibNext=(ImageButton) findViewById(R.id.ib_next);
		tvLike=(TextView) findViewById(R.id.tv_like);
		// The back button closes this activity.
		this.ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExtendBaseTitleActivity.this.finish();
			}
		});

		tvJoin = (TextView)findViewById(R.id.tv_action_join);
		inflater = getLayoutInflater();
		flContent = (FrameLayout) findViewById(R.id.fl_content);
		// Inflated without a parent, then added as a child of fl_content.
		View childContentView = inflater.inflate(layoutResID, null);
		flContent.addView(childContentView);

		layout = (SwipeBackLayout) inflater.inflate(R.layout.activity_base_swipeback, null);
		layout.attachToActivity(this);
	}
	/**
	 * resid is a color resource id, resolved to a color value only when the posted task runs.
	 */
	public void setTitleBgColor(final Integer resid){
		handler.post(new Runnable() {
			@Override
			public void run() {
				rlTitle.setBackgroundColor(getResources().getColor(resid));
			}
		});
	}

	/**
	 * Unlike the other setters, this runs at once on the calling thread: it resets the bar to
	 * colorPrimary and hides the shadow view.
	 */
	public void removeShadow() {
		rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		vShadow.setVisibility(View.GONE);
	}
}
