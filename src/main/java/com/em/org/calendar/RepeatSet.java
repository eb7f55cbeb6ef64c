/*
 * Lets the user pick one of four repeat options and returns the choice to the caller. After
 * onCreate inflates the layout and injects the views, showSelectedRepeat hides all four marks and
 * shows the one for the "currentRepeat" extra. onClick turns the tapped row into a number from 1
 * to 4, returns it as "repeatResult" with RESULT_OK and finishes.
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
 * 日程 Repeat设置
 * 
 */
public class RepeatSet extends BaseTitleActivity {
    @ViewInject(R.id.repeatCheck1)
    private ImageView repeatCheck1;
    @ViewInject(R.id.repeatCheck2)
    private ImageView repeatCheck2;
    @ViewInject(R.id.repeatCheck3)
    private ImageView repeatCheck3;
    @ViewInject(R.id.repeatCheck4)
    private ImageView repeatCheck4;
    
    /**
     * Both default to 1; showSelectedRepeat replaces currentRepeat with the value from the intent.
     */
    private Integer currentRepeat = 1;
    private Integer selectedRepeat = 1;
    public final static int MAX_REPEAT_TYPE = 4;
    private Integer titleColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_repeat_set);
        // Injection must follow setContentView and come before showSelectedRepeat, which reads the
        // injected check marks.
        ViewUtils.inject(this);
        showSelectedRepeat();
    }

    private void showSelectedRepeat() {
    	this.setTitle("设置重复");
    	// Because every mark is hidden first, a value outside 1 to 4 shows no mark at all.
    	hideAllRepeatChecks();
        currentRepeat = getIntent().getIntExtra("currentRepeat", 1);
        // Falls back to the resource id R.color.white when the caller sends no "color" extra.
        titleColor = getIntent().getIntExtra("color", R.color.white);
        this.setTitleBgColor(titleColor);
        switch (currentRepeat) {
        case 1:
            repeatCheck1.setVisibility(View.VISIBLE);
            break;
        case 2:
            repeatCheck2.setVisibility(View.VISIBLE);
            break;
        case 3:
            repeatCheck3.setVisibility(View.VISIBLE);
            break;
        case 4:
            repeatCheck4.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void hideAllRepeatChecks() {
        repeatCheck1.setVisibility(View.INVISIBLE);
        repeatCheck2.setVisibility(View.INVISIBLE);
        repeatCheck3.setVisibility(View.INVISIBLE);
        repeatCheck4.setVisibility(View.INVISIBLE);
    }
    
    @OnClick({R.id.repeatName1, R.id.repeatName2, R.id.repeatName3, R.id.repeatName4})
    public void onClick(View v) {
        // A view id outside the four cases keeps the caller's current option as the result.
        selectedRepeat = currentRepeat;
        switch (v.getId()) {
        case R.id.repeatName1:
            selectedRepeat = 1;
            break;
        case R.id.repeatName2:
            selectedRepeat = 2;
            break;
        case R.id.repeatName3:
            selectedRepeat = 3;
            break;
        case R.id.repeatName4:
            selectedRepeat = 4;
            break;
        }
        
        // 返回选中的重复
        Intent resultIntent = new Intent();
        resultIntent.putExtra("repeatResult", selectedRepeat);
        
        // The result reaches the caller's onActivityResult after finish closes this screen.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
