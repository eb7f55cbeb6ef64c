/*
 * Supplies the picture pager's adapter to the base activity, built from fields it inherits.
 */
package com.em.org.photoview;

import android.os.Bundle;

import com.jalranor.me.photo.explorer.AbsPicViewPagerActivity;

public class PicViewPagerActivity extends AbsPicViewPagerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAdapter() {
        // Reads remotePathList and viewPager, so both must already hold their values when
        // initAdapter runs.
        adapter = new PicViewPagerAdapter(this, remotePathList, viewPager);
    }
}
