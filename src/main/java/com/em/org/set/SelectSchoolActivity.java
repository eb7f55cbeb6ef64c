package com.em.org.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.apache.commons.lang.StringUtils;

/**
 * 选择学校: the school of EditUser's profile. The typed name goes back to the EditUser below this
 * screen as a new intent with the "school" extra; a blank name is refused with a toast.
 */
public class SelectSchoolActivity extends BaseTitleActivity {
    @ViewInject(R.id.editText_school)
    private EditText schoolInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        setTitle("选择学校");
        ViewUtils.inject(this);
    }

    @OnClick({R.id.btn_school_confirm})
    public void onButtonClick(View view) {
        // Trimmed, so the name passed back has no surrounding spaces.
        String school = schoolInput.getText().toString().trim();
        if (StringUtils.isBlank(school)) {
            AppContext.getInstance().showToast("请输入学校名称");
            return;
        }
        Intent intent = new Intent(this, EditUser.class);
        intent.putExtra("school", school);
        // CLEAR_TOP with SINGLE_TOP closes this screen and any others above the EditUser below it,
        // and hands the intent to that EditUser's onNewIntent instead of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
