/*
 * Shows a web page in a WebView under a titled screen, taking the title and URL from the launching
 * intent's "title" and "url" extras. The back, forward and home buttons share one click listener
 * built from this activity, and touches on the WebView are passed to a gesture detector that only
 * watches them. Static getters hand the private views to those helper classes, which receive the
 * activity instance. initViews must run before initWebView, because initWebView hides
 * progressLayout.
 */
package com.em.org.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;

import unnamed.FindButtonClickListener;
import unnamed.FindGestureListener;
import unnamed.FindWebViewClient;

public class FindBase extends BaseTitleActivity implements View.OnTouchListener {	

    private WebView webView; 
    private RelativeLayout progressLayout;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton homeButton;

    GestureDetector gestureDetector;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_base);		
		AppContext.getInstance().addActivity(this);
		initViews();
		initWebView();	
		// The detector is assigned on the next line, after the listener is attached; touch events
		// reach onTouch only once onCreate has returned, so it is set by then.
		webView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(this,new FindGestureListener(this, null));
	}
    
    private void initViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        backButton = (ImageButton) findViewById(R.id.imageBack);
        forwardButton = (ImageButton) findViewById(R.id.imageForward);
        homeButton = (ImageButton) findViewById(R.id.imageHome);
        
        FindButtonClickListener btnClickListener = new FindButtonClickListener(this, null);
        backButton.setOnClickListener(btnClickListener);
        forwardButton.setOnClickListener(btnClickListener);
        homeButton.setOnClickListener(btnClickListener);
	}
    
	/** 
	 * 初始化 
	 */  
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		Intent intent = getIntent();
		String pageTitle = intent.getStringExtra("title");		
		String pageUrl = intent.getStringExtra("url");
        setTitle(pageTitle);
		
		webView = (WebView) findViewById(R.id.findWebView);
		webView.getSettings().setJavaScriptEnabled(Boolean.valueOf(true));
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		// 设置WebView不调用系统浏览器，在webView中响应所有网页  
		webView.setWebViewClient(new FindWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		// Hidden before the load starts; FindWebViewClient gets this activity and can reach the
		// layout through getProgressLayout.
		progressLayout.setVisibility(View.GONE);
		// A missing "url" extra yields null, which is passed to loadUrl as it is.
		webView.loadUrl(pageUrl);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the WebView still scrolls and follows
		// links while the detector only observes.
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
    
	/**
	 * These static getters let classes outside the activity read its private views from a given
	 * instance; they return null until onCreate has run initViews and initWebView.
	 */
	public static WebView getWebView(FindBase base){
		return base.webView;
	}
	
	public static RelativeLayout getProgressLayout(FindBase base){
		return  base.progressLayout;
	}
	
	public static ImageButton getBackButton(FindBase base){
		return base.backButton;
	}
	
	public static ImageButton getForwardButton(FindBase base){
		return base.forwardButton;
	}
	

}
