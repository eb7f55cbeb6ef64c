/*
 * Shows seven reminder options, marks the one the caller passed in and returns the one the user
 * taps. onCreate inflates the layout and lets xUtils fill the annotated check-mark fields.
 * showSelectedRemind then hides every mark and reveals the mark for the "currentRemind" extra. A
 * tap on any option row reaches onClick, which maps the row to a number from 1 to 7, puts it in
 * the "remindResult" extra and closes the screen with RESULT_OK.
 */
package com.em.org.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 日程 Remind设置
 * 
 */
public class RemindSet extends BaseTitleActivity {
    /**
     * Check marks for options 1 to 7; after showSelectedRemind at most one of them is visible,
     * chosen by currentRemind.
     */
    @ViewInject(R.id.remindCheck1)
    private ImageView remindCheck1;
    @ViewInject(R.id.remindCheck2)
    private ImageView remindCheck2;
    @ViewInject(R.id.remindCheck3)
    private ImageView remindCheck3;
    @ViewInject(R.id.remindCheck4)
    private ImageView remindCheck4;
    @ViewInject(R.id.remindCheck5)
    private ImageView remindCheck5;
    @ViewInject(R.id.remindCheck6)
    private ImageView remindCheck6;
    @ViewInject(R.id.remindCheck7)
    private ImageView remindCheck7;
    
    /**
     * currentRemind is the option received from the caller and selectedRemind is the option sent
     * back; both fall back to 1.
     */
    private Integer currentRemind = 1;
    private Integer selectedRemind = 1;
    public final static int MAX_REMIND_TYPE = 6;
    private Integer titleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_remind_set);
        // Must run after setContentView, because injection looks the views up in that layout, and
        // before showSelectedRemind, which uses the injected fields.
        ViewUtils.inject(this);
        showSelectedRemind();
    }

    private void showSelectedRemind() {
    	this.setTitle("设置提醒");
    	// Clearing every mark first means a value outside 1 to 7, for example 9, leaves no option
    	// marked.
    	hideAllRemindChecks();

        currentRemind = getIntent().getIntExtra("currentRemind", 1);
        // Without a "color" extra, the resource id R.color.white itself is what gets passed to
        // setTitleBgColor.
        titleColor = getIntent().getIntExtra("color", R.color.white);
        this.setTitleBgColor(titleColor);
        switch (currentRemind) {
        case 1:
            remindCheck1.setVisibility(View.VISIBLE);
            break;
        case 2:
            remindCheck2.setVisibility(View.VISIBLE);
            break;
        case 3:
            remindCheck3.setVisibility(View.VISIBLE);
            break;
        case 4:
            remindCheck4.setVisibility(View.VISIBLE);
            break;
        case 5:
            remindCheck5.setVisibility(View.VISIBLE);
            break;
        case 6:
            remindCheck6.setVisibility(View.VISIBLE);
            break;
        case 7:
            remindCheck7.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void hideAllRemindChecks() {
        // INVISIBLE rather than GONE keeps each mark's space, so the rows do not shift when one
        // mark is shown.
        remindCheck1.setVisibility(View.INVISIBLE);
        remindCheck2.setVisibility(View.INVISIBLE);
        remindCheck3.setVisibility(View.INVISIBLE);
        remindCheck4.setVisibility(View.INVISIBLE);
        remindCheck5.setVisibility(View.INVISIBLE);
        remindCheck6.setVisibility(View.INVISIBLE);
        remindCheck7.setVisibility(View.INVISIBLE);
    }
    
    @OnClick({R.id.remindName1, R.id.remindName2, R.id.remindName3, R.id.remindName4, R.id.remindName5, R.id.remindName6, R.id.remindName7})
    public void onClick(View v) {
        // Starts from the caller's option, so a view whose id matches no case sends that option
        // back unchanged.
        selectedRemind = currentRemind;
        switch (v.getId()) {
        case R.id.remindName1:
            selectedRemind = 1;
            break;
        case R.id.remindName2:
            selectedRemind = 2;
            break;
        case R.id.remindName3:
            selectedRemind = 3;
            break;
        case R.id.remindName4:
            selectedRemind = 4;
            break;
        case R.id.remindName5:
            selectedRemind = 5;
            break;
        case R.id.remindName6:
            selectedRemind = 6;
            break;
        case R.id.remindName7:
            selectedRemind = 7;
            break;
        }
        
        // 返回选中的提醒
        Intent resultIntent = new Intent();
        resultIntent.putExtra("remindResult", selectedRemind);
        
        // The caller reads "remindResult" in onActivityResult once finish closes this screen, so a
        // single tap both selects and returns.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
