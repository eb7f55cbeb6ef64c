/*
 * Base pager adapter for the picture browser. The constructor finds the counter, save button and
 * progress bar among the ViewPager's siblings and listens for page changes. Each page change
 * updates the counter and points the save button at the current picture's URL. Subclasses supply
 * saveImage and displayUrlImage.
 */
package com.jalranor.me.photo.explorer;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalranor.me.photo.pick.R;

import java.util.List;

public abstract class AbsPicViewPagerAdapter extends PagerAdapter{
	public Activity context;  
    public ViewPager vp;  
    public List<String> dataList;  
    // photoView动画及透明效果  
    public AlphaAnimation out = new AlphaAnimation(1, 0);  
    public PhotoInfo photoInfo;
    public int total;
    public TextView tvCounter;
    public Button btnSave;
    public ProgressBar pbLoading;
	public AbsPicViewPagerAdapter(Activity context, List<String> dataList, ViewPager vp) {
		this.context = context;  
        this.dataList = dataList;  
        this.vp = vp;  
        out.setDuration(300);  
        out.setInterpolator(new AccelerateInterpolator());  
        // The views are looked up in the pager's parent, so tv_counter, btn_save and pb_loading
        // must sit in that same layout.
        View parent = ((View) vp.getParent());
        tvCounter = (TextView) parent.findViewById(R.id.tv_counter);
        btnSave = (Button) parent.findViewById(R.id.btn_save);
        // The count is fixed here, so later changes to dataList do not change getCount.
        total = dataList.size();
        // Starts at the first page: three photos show "1/3".
        tvCounter.setText("1/" + total);
        pbLoading = (ProgressBar) parent.findViewById(R.id.pb_loading);
        addViewPagerChangeLintener();
        // Until the first page change, saving uses position 0.
        btnSave.setOnClickListener(addClickListener(0));
	}
	
	public void setPhotoInfo(PhotoInfo info){
		this.photoInfo = info;
	}
	
	@Override  
    public int getCount() {  
        return total;  
    }
	@Override  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;  
    } 
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a fresh zoomable view, which destroyItem removes again.
		PhotoImageView img = new PhotoImageView(context);  
        // 启用图片缩放功能  
        img.enable();
        // 下载图片  
        displayUrlImage(dataList.get(position),img);
        container.addView(img); 
        // 动画  
        img.animaFrom(photoInfo);  
        img.setOnClickListener(new View.OnClickListener() {  
            @Override
			public void onClick(View v) {  
                // 返回  
                ((View) vp.getParent()).startAnimation(out);  
                ((View) vp.getParent()).setVisibility(View.GONE);  
                context.finish();  
            }  
        });  
        return img; 
	}
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView((View) object);  
    }
	private  void addViewPagerChangeLintener(){
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {         
	            @Override  
	            public void onPageScrollStateChanged(int state) {}         
	            @Override  
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}         
	            @Override  
	            public void onPageSelected(int position) {      
	                // position+1 is added as a number before the string join: position 2 of 5
	                // shows "3/5".
	                tvCounter.setText(position+1 + "/" + total);
	                // Rebinding means a save always refers to the page now in view.
	                btnSave.setOnClickListener(addClickListener(position));
	            }  
	     }); 
	}
	private View.OnClickListener addClickListener(final int position){
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A suffix is added to the stored URL: ".../a.jpg" becomes ".../a.jpg!w400X".
				String imageSavePath = dataList.get(position) + "!w400X";
				if (imageSavePath == null || "".equals(imageSavePath)) {
					Toast.makeText(context, "图片路径失效", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Disabling the button blocks repeat taps while a save runs.
					btnSave.setEnabled(false);
					Toast.makeText(context, "正在保存", Toast.LENGTH_SHORT).show();
					saveImage(imageSavePath);
				}
			}

		};
		return clickListener;
	}
	public abstract  void saveImage(String  imageSavePath);
	public abstract  void displayUrlImage(String url,PhotoImageView img);
}
