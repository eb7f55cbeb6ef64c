/*
 * Shows a QR code image with the owner's avatar, name and a hint line, all taken from intent
 * extras. bindData picks the hint from a numeric type and sizes the code image from the screen
 * width. It then loads both images from their URLs with BitmapUtils.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.Constants;

public class ActivityBarcode extends BaseTitleActivity{
	
	/**
	 * These are the intent extra keys that bindData reads. A caller must put the name, image URLs
	 * and type under these exact keys.
	 */
	public static final String EXTRA_NAME = "NAME";
	public static final String EXTRA_URL = "URL";
	public static final String EXTRA_TYPE = "TYPE";
	public static final String EXTRA_PROFILE = "PROFILE";
	
	@ViewInject(R.id.barcode_container)
	private LinearLayout container;
	@ViewInject(R.id.iv_barcode)
	private ImageView qrCodeImage;
	@ViewInject(R.id.iv_avatar)
	private RoundImageView avatarImage;
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_hint)
	private TextView hintText;

	@SuppressLint("ResourceAsColor") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_barcode);
		
		ViewUtils.inject(this);
		
		ActivityHelper.setupTitleBar(this, R.color.action_bar_bg);
		setTitleBgColor(R.color.action_bar_bg);
		setTitle("二维码");
		
		bindData();
	}
	
	public void bindData(){
		Intent intent = getIntent();
		// When the extra is missing, type falls back to Constants.DEFAULT_ID. Only types 1, 2 and
		// 3 set a hint; any other value leaves the hint text from the layout.
		int type = intent.getIntExtra(EXTRA_TYPE, Constants.DEFAULT_ID);
		String name = intent.getStringExtra(EXTRA_NAME);
		String url = intent.getStringExtra(EXTRA_URL);
		String profile = intent.getStringExtra(EXTRA_PROFILE);
		if(type == 1){
			hintText.setText("扫一扫二维码，申请加入该组织");
		}else if(type == 2){
			hintText.setText("扫一扫二维码，加入该活动群");
		}else if(type == 3){
			hintText.setText("扫一扫二维码关注我吧");
		}
		// A null or blank name keeps whatever text the layout gives nameText.
		if(!StringUtils.isBlank(name)){
			nameText.setText(name);
		}
		
		ViewGroup.LayoutParams containerParams = container.getLayoutParams();
		// The container is 80% of the screen width, and the QR image is 80% of
		// that container, so 64% overall. For example, 1080 gives a 864 px container and a 691 px
		// square image.
		containerParams.width = (int) (AppContext.getInstance().getScreenWidth() * 0.8);
		container.setLayoutParams(containerParams);
		
		ViewGroup.LayoutParams ivParams = qrCodeImage.getLayoutParams();
		ivParams.width = (int) (containerParams.width * 0.8);
		// Height is copied from width, so the code image is always square.
		ivParams.height = ivParams.width;
		qrCodeImage.setLayoutParams(ivParams);
		
		// One BitmapUtils instance loads both images. The url and profile strings are passed to it
		// unchanged, including when an extra is absent.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.display(qrCodeImage, url);
        bitmapUtils.display(avatarImage, profile);
	}
}
