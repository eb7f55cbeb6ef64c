/*
 * Shows a feedback screen with a title, a right-side "完成" label and an injected text input, and
 * registers the activity with AppContext.
 */
package com.em.org.set;

import android.os.Bundle;
import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class Feedback extends BaseTitleActivity {
    @ViewInject(R.id.edit_feedback)
    private EditText feedbackInput;


    /**
     * 绘制界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_layout);

        setTitle("意见反馈");

        setRightTvText("完成");
        // Injection runs after setContentView so feedbackInput can be found in the layout.
        ViewUtils.inject(this);

        AppContext.getInstance().addActivity(this);
    }
}
