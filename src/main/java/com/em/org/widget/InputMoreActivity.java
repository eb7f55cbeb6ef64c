package com.em.org.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.em.org.R;

/**
 * A screen for typing a longer text (a note, a remark). The intent gives its "title", the text to
 * start from ("content") and the title bar's colour resource ("color"); "完成" answers RESULT_OK
 * with the text under "content", back answers nothing.
 */
public class InputMoreActivity extends BaseTitleActivity {

    private EditText inputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_more);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // A missing title shows an empty title.
        setTitle(title == null ? "" : title);
        // color holds a colour resource id, not a colour value. It falls back to
        // base_action_bar_background when absent.
        setTitleBgColor(intent.getIntExtra("color", R.color.base_action_bar_background));
        setRightTvText("完成", getResources().getColor(R.color.white));

        inputEdit = (EditText) findViewById(R.id.et_input_more);
        String content = intent.getStringExtra("content");
        if (content != null) {
            inputEdit.setText(content);
            // Puts the caret after the existing text so typing continues it. A missing "content"
            // extra starts empty.
            inputEdit.setSelection(content.length());
        }
        // Returns the text exactly as typed, possibly empty. Leaving by back sets no result.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("content", inputEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
