/*
 * Lets the user edit the text of an activity and return it to the calling screen. The screen is
 * prefilled from the "content" extra. Pressing the "完成" title-bar button sends the edited text
 * back as a result, and the "tag" extra decides which result code is used.
 */
package com.em.org.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import unnamed.RequestCodes;
import unnamed.TitleBarHelper;

public class ActivityContent extends BaseTitleActivity {

	/**
	 * Chooses the result code in onSubmitClick. If the intent carries no "tag" or an unknown one,
	 * setResult is never called and the caller gets the default result.
	 */
	private String tag = "";
	
	@ViewInject(R.id.content_edit) private EditText contentEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_content);
		setTitle("活动详情");
		setRightTvText("完成");
		
		TitleBarHelper.applyStatusBar(this, findViewById(R.id.title_bar_status));
		// Injection must come after setContentView, so that contentEdit can be found in the
		// inflated layout.
		ViewUtils.inject(this);
		
		Intent intent = this.getIntent();
		String content = intent.getStringExtra("content");
		
		contentEdit.setText(content);
		tag = intent.getStringExtra("tag");
	}
	
	@OnClick(R.id.title_bar_right_tv)
	public void onSubmitClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_right_tv:
			// This intent only carries the "content" extra back through setResult. It is never
			// used to start ActivityPublish.
			Intent intent = new Intent(this, ActivityPublish.class);
			intent.putExtra("content", contentEdit.getText().toString());
			
			if("TAG_ACTIVITY_PUBLISH_CONTENT".equals(tag)){
				this.setResult(RequestCodes.RESULT_PUBLISH_CONTENT, intent);
			}else if("TAG_ACTIVITY_MODIFY_CONTENT".equals(tag)){
				this.setResult(RequestCodes.RESULT_MODIFY_CONTENT, intent);
			}
			
			finish();
			break;
		default:
			break;
		}
	}
}
