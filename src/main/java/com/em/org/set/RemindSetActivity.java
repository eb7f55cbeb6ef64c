/*
 * Shows the reminder settings screen by setting its layout and title and injecting views.
 */
package com.em.org.set;

import android.os.Bundle;

import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;

public class RemindSetActivity extends BaseTitleActivity {


    /**
     * 绘制界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remidset);
        setTitle("设置提醒");
        ViewUtils.inject(this);
    }
}
