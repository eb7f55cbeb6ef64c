/*
 * Collects the rest of a new user's profile after sign-up: an avatar, a nickname and a gender.
 * Tapping the avatar row opens the image picker with a tag, and the picked path comes back through
 * onNewIntent, where it is shown and uploaded by an UpdateAvatarTask. The gender row opens a
 * dialog whose two choices set the gender text and icons. Submit hands the nickname and gender
 * text to a FinishRegisterTask. Services are created in onCreate, and static accessors expose the
 * context, upload helper, register data and avatar path to other classes.
 */
package com.em.org.regist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.FinishRegisterTask;
import unnamed.ImageParams;
import unnamed.RegisterData;
import unnamed.UploadHelper;
import unnamed.UpdateAvatarTask;

public class FinishRegisterActivity extends BaseTitleActivity {
	@ViewInject(2131362271)
	private RoundImageView avatarImage;
	@ViewInject(2131362270)
	private RelativeLayout avatarLayout;
	@ViewInject(2131362272)
	private EditText nicknameEdit;
	
	@ViewInject(2131362274)
	private TextView genderText;
	private View avatarDialogView;
	private Dialog avatarDialog;
	
	@ViewInject(2131362452)
	private ImageView maleIcon;
	@ViewInject(2131362455)
	private ImageView femaleIcon;
	
	private ExecutorService executor;
	private BitmapUtils bitmapUtils;
	private UploadHelper uploadHelper;
	private RegisterData registerData;
	
	private String avatarPath;

	public static Context getActivityContext(FinishRegisterActivity activity) {
		return activity.context;
	}

	public static UploadHelper getUploadHelper(FinishRegisterActivity activity) {
		return activity.uploadHelper;
	}

	public static RegisterData getRegisterData(FinishRegisterActivity activity) {
		return activity.registerData;
	}

	public static void setAvatarPath(FinishRegisterActivity activity, String avatarPath) {
		activity.avatarPath = avatarPath;
	}

	public static String getAvatarPath(FinishRegisterActivity activity) {
		return activity.avatarPath;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(2130903136);
		ViewUtils.inject(this);
		setTitle("完善个人信息");
		// initServices runs in onCreate, before any click or new intent can reach the handlers
		// that use executor and bitmapUtils.
		initServices();
		initAvatarDialog();
		MainActivity.initTestin();
	}
	
	public void initServices() {
		executor = AppContext.getInstance().getExecutor();
		registerData = new RegisterData();
		bitmapUtils = new BitmapUtils(this);
		uploadHelper = new UploadHelper();
	}
	
	@SuppressLint("InflateParams")
	private void initAvatarDialog() {
		avatarDialogView = LayoutInflater.from(this).inflate(2130903181, null);
		
		// Binds annotated fields to views found inside the dialog layout. The first inject call
		// could not see these views, because this layout is not part of the activity content.
		ViewUtils.inject(this, avatarDialogView);
		
		avatarDialog = new Dialog(this);
		avatarDialog.getWindow();
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must be kept.
		avatarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // hide title bar
		avatarDialog.setContentView(avatarDialogView);
	}
	
	@OnClick({2131362273, 2131362270, 
			2131362450, 2131362453, 
			2131361988})
	public void onViewClick(View v) {
		switch(v.getId()) {
		case 2131362270:  // 头像
		{
			AppContext.getInstance().showToast("更改头像");
			ImageParams params = new ImageParams();
			// maxCount 1 limits the picker to a single image even though the select type is multi.
			params.maxCount = 1;
			params.selectType = ImageParams.SELECT_MULTI;
			params.displayType = ImageParams.DISPLAY_GRID;
			// The same tag string is checked in onNewIntent; both must match for a picked image to
			// be accepted.
			params.tag = "TAG_IMG_REGIST_PHOTO";
	        Intent intent = new Intent(this, ImgDisplayAllActivity.class);
	        intent.putExtra("params", params);
	        startActivity(intent);
		}
			break;
		case 2131362273:  // 性别
			// Despite its name, avatarDialog holds the gender choices; both gender cases below
			// dismiss it.
			avatarDialog.show(); break;
		case 2131362450:  // 选择男性
			// Only the chosen icon stays visible. INVISIBLE keeps the other icon's space in the
			// layout, so nothing shifts.
			genderText.setText("男");
			maleIcon.setVisibility(View.VISIBLE);
			femaleIcon.setVisibility(View.INVISIBLE);
			avatarDialog.dismiss();
			break;
		case 2131362453:  // 选择女性
			genderText.setText("女");
			maleIcon.setVisibility(View.INVISIBLE);
			femaleIcon.setVisibility(View.VISIBLE);
			avatarDialog.dismiss();
			break;
		case 2131361988:  // 提交
			submitProfile();
			break;
		}
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Null intents and intents without the picker tag are ignored.
        if(intent != null && "TAG_IMG_REGIST_PHOTO".equals(intent.getStringExtra("tag"))) {
	        String path = intent.getStringExtra("path");
	        // A blank or missing path is skipped, so nothing is displayed or uploaded.
	        if(!StringUtils.isBlank(path)) {
	        	bitmapUtils.display(avatarImage, path);
	        	// The image is shown from the local path first, then the upload runs on the
	        	// executor with that same path.
	        	executor.submit(new UpdateAvatarTask(this, path));
	        }
        }
    }
	
	public void submitProfile() {
		String nickname = nicknameEdit.getText().toString();
		// The gender is read straight from the label, so if no choice was made the task gets
		// whatever text the layout started with.
		String gender = genderText.getText().toString();
		
		executor.submit(new FinishRegisterTask(this, nickname, gender));
	}

}
