/*
 * Text entry screen with two modes, chosen by the "fromActivity" extra. When the extra is absent
 * (the default id), input is limited to 20 characters. In that mode the right title button submits
 * the text as a notice for "notifyId" on the shared executor while a loading dialog is shown.
 * Otherwise initEditor raises the limit to 200 characters and prefills the "content" extra, and
 * the button returns the trimmed text to the caller as a result and finishes.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.Constants;
import unnamed.DataService;
import unnamed.LoadingDialog;
import unnamed.NoticeSubmitTask;

public class AbsenceActivity extends BaseTitleActivity {
	@ViewInject(R.id.absence_content)
	private EditText contentEdit;

	private Integer notifyId;
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private DataService dataManager = AppContext.getInstance().getDataService();
	/**
	 * Null until submitNotice creates it.
	 */
	private LoadingDialog loadingDialog;
	private Integer fromActivity;

	/**
	 * Static accessors let code outside this class reach the loading dialog and data service of a
	 * given instance.
	 */
	public static LoadingDialog getLoadingDialog(AbsenceActivity absence) {
		return absence.loadingDialog;
	}

	public static DataService getDataManager(AbsenceActivity absence) {
		return absence.dataManager;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_absence);
		ViewUtils.inject(this);

		setTitle("");
		setRightTvText("");
		setTitleBgColor(R.color.notice_send_title_bg);

		notifyId = getIntent().getIntExtra("notifyId", Constants.DEFAULT_ID);
		fromActivity = getIntent().getIntExtra("fromActivity",
				Constants.DEFAULT_ID);

		// Integer.equals compares values, so any fromActivity extra other than the default id
		// selects editor mode.
		if (!fromActivity.equals(Constants.DEFAULT_ID)) {
			initEditor();
		} else {
			contentEdit
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							20) });
		}
	}

	@OnClick(R.id.app_title_right_tv)
	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.app_title_right_tv:
			// Same mode test as in onCreate: default id submits the notice, anything else returns
			// the text.
			if (fromActivity.equals(Constants.DEFAULT_ID)) {
				String content = contentEdit.getText().toString().trim();
				submitNotice(notifyId, content);
			} else {
				returnResult();
			}
			break;
		}
	}

	private void initEditor() {
		setTitle("");
		contentEdit.setHint("\u53ef\u4ee5\u7ed9\u4f60\u7684\u5e73\u53f0\u597d\u53cb\u6dfb\u52a0\u66f4\u8be6\u7ec6\u7684\u901a\u77e5\u63cf\u8ff0...");
		contentEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						200) });
		String content = getIntent().getStringExtra("content");
		// The field is prefilled only when the passed content is not blank.
		if (!StringUtils.isBlank(content)) {
			contentEdit.setText(content);
		}
	}

	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("content", contentEdit.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void submitNotice(Integer id, String content) {
		// Each submit creates a new loading dialog, replacing any earlier one in the field.
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		executor.submit(new NoticeSubmitTask(this, id, content));
	}
}
