/*
 * Base activity that inflates a SwipeBackLayout with no parent and attaches it to itself in
 * onCreate, keeping it in layout for subclasses; its showText overloads show a Toast directly.
 */
package com.em.org.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.em.org.R;

public class SwipeBackActivity extends BaseActivity {
    protected SwipeBackLayout layout;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_base_swipeback, null);
        layout.attachToActivity(this);
    }

    @Override
    protected void showText(CharSequence msg, int time){
        Toast.makeText(this,msg,time).show();
    }

    @Override
    protected void showText(CharSequence msg) {
        // A duration of 0 equals Toast.LENGTH_SHORT, so one-argument calls show a short toast.
        showText(msg, 0);
    }

    @Override
    protected void showText(int msg, int time){
        Toast.makeText(this,msg,time).show();
    }

    @Override
    protected void showText(int msg) {
        showText(msg,0);
    }

}
