/*
 * Full-screen picture browser that a subclass finishes by supplying the pager adapter. onCreate
 * reads the photo paths and start index from the launching intent, then calls the subclass's
 * initAdapter, then wires the pager. The order matters: the adapter needs remotePathList to be
 * filled, and initView needs the adapter.
 */
package com.jalranor.me.photo.explorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.jalranor.me.photo.pick.R;

import java.util.ArrayList;

/*
 * 图片浏览器
 */    
public abstract class AbsPicViewPagerActivity extends Activity {  
	public ViewPager viewPager = null;  
    public AbsPicViewPagerAdapter adapter = null;  
    // 路径  
    public ArrayList<String> remotePathList = null;  
    // 当前索引  
    private int curIndex = 0;   
    	  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_viewpager);
    	
    	viewPager = (ViewPager) findViewById(R.id.vp_viewer);
    	// 初始化数据
    	initPics();
    	// 初始化适配器
    	initAdapter();
    	// 初始化视图
    	initView();        
    }  
    
    // 初始化数据(取父Activity传过来的数据)  
    private void initPics(){  
        remotePathList = getIntent().getStringArrayListExtra("photos");
        // With no "index" extra the browser opens on the first photo, position 0.
        curIndex = getIntent().getIntExtra("index", 0);  
    }  
    @SuppressLint("InflateParams") 
    private void initView(){     
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());  
        viewPager.setAdapter(adapter);  
        // Set after the adapter so the pager has pages to move to.
        viewPager.setCurrentItem(curIndex);  
        viewPager.setSelected(true);
    }

    /**   
     * 初始化适配器   
     */  
	public abstract void initAdapter();   
   
}
