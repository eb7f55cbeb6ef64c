/*
 * Edits an organization's title, description, poster and background, starting from the role and
 * OrgInfo extras. populateFields fills the fields and images and creates the helpers only when
 * OrgInfo is present, finishing otherwise. Tapping the poster starts ImgDisplayAllActivity with
 * tagged ImageParams; the chosen path comes back through onNewIntent, where the tag decides
 * whether it becomes the header, which is shown and uploaded, or the background. The background
 * opens a bottom dialog handled by PictureChooseListener, and save submits SaveOrgTask to the
 * shared executor. Static accessors and a setter share the editor state with these tasks and
 * listeners.
 */
package com.em.org.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.entity.OrgInfo;
import com.em.org.widget.DialogBottomFragment;
import com.em.org.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.HeaderUploadTask;
import unnamed.ImageHelper;
import unnamed.ImageParams;
import unnamed.OrgDataCache;
import unnamed.PictureChooseListener;
import unnamed.SaveOrgTask;
import unnamed.TitleBarHelper;

public class OrgInfoEditActivity extends Activity {

	//背景图
	@ViewInject(R.id.background_layout)
	private RelativeLayout backgroundLayout;
	//选项栏
	@ViewInject(R.id.option_layout)
	private RelativeLayout optionLayout;
	@ViewInject(R.id.menu_layout)
	private RelativeLayout menuLayout;
	//头像
	@ViewInject(R.id.poster_image)
	private ImageView posterImage;
	//标题
	@ViewInject(R.id.title_edit)
	private EditText titleEdit;
	//内容
	@ViewInject(R.id.content_edit)
	private EditText contentEdit;
	//图片修改对话框
	@ViewInject(R.id.dialog_layout)
	private FrameLayout dialogContainer;	
	private DialogBottomFragment pictureDialog;
	//属性
	private int role;
	private OrgInfo orgInfo;
	private ImageHelper imageHelper;
	private ExecutorService executor;
	private OrgDataCache uploader;
	/**
	 * Empty until a header image is picked in onNewIntent.
	 */
	private String headerPath = "";
	/**
	 * Starts as the OrgInfo poster (possibly null) and may be replaced through setPosterUrl.
	 */
	private String posterUrl = "";
	/**
	 * Starts as the OrgInfo background and is replaced by a picked path in onNewIntent.
	 */
	private String backgroundPath = "";
	private BitmapUtils bitmapUtils;
	//保存信息任务
	Runnable saveTask = new SaveOrgTask(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_edit);
		ViewUtils.inject(this);
		TitleBarHelper.init(this,this.findViewById(R.id.title_layout));
		ActivityHelper.adjustLayout(backgroundLayout, optionLayout, menuLayout, 8, 5,this);
		populateFields();
	}

	private void populateFields() {
		Intent intent = getIntent();
		role = intent.getIntExtra("role", 1);
		orgInfo = (OrgInfo)intent.getSerializableExtra("orgInfo");
		//显示名称、头像和背景
		if (orgInfo == null) {
			// The helpers below stay null on this path.
			finish();
		} else {
			imageHelper = new ImageHelper();
			executor = AppContext.getInstance().getExecutorService();
			uploader = new OrgDataCache();
			//标题
			String title = orgInfo.getTitle();
			if (!StringUtils.isBlank(title)) {
				titleEdit.setText(title);
			}
			//描述
			String content = orgInfo.getContent();
			if (!StringUtils.isBlank(content)) {
				contentEdit.setText(content);
			}
			//显示头像、背景图		
			bitmapUtils = new BitmapUtils(this);
			//头像
			posterUrl = orgInfo.getPoster();
			// Read before the poster check so the background path is set even when no poster
			// exists.
			backgroundPath = orgInfo.getBackground();
			if (!StringUtils.isBlank(posterUrl)) {
				bitmapUtils.configDefaultLoadingImage(R.drawable.org_default_poster);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.org_default_poster);
				RoundImageView roundImageView = (RoundImageView)posterImage;
				roundImageView.setStroke();
				bitmapUtils.display(roundImageView, posterUrl+"!w100X");
			}
			//背景
			if (!StringUtils.isBlank(backgroundPath)) {
				bitmapUtils.configDefaultLoadingImage(R.drawable.org_default_background);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.org_default_background);
				bitmapUtils.display(backgroundLayout, backgroundPath+"!w400X");
			}
		}
	}

	@OnClick({R.id.back_btn, R.id.save_btn, R.id.background_layout, R.id.poster_image})
	public void onClick(View v) {
		Intent intent = new Intent(this, ImgDisplayAllActivity.class);
		ImageParams params = new ImageParams();
		switch (v.getId()) {
		case R.id.back_btn:
			Intent orgIntent = new Intent(this, OrgInfoActivity.class);
			orgIntent.putExtra("role", role);
			orgIntent.putExtra("orgInfo", orgInfo);
			startActivity(orgIntent);
			finish();
			break;
		case R.id.save_btn:
			// Runs SaveOrgTask on the shared executor rather than the UI thread.
			executor.submit(saveTask);
			break;
		case R.id.background_layout:
			showPictureDialog();
			break;
		case R.id.poster_image:
			// This tag is what onNewIntent matches to route the returned path to the poster.
			params.tag = "TAG_IMG_ORG_HEADER";
			params.source = ImageParams.HEADER_SOURCE;
			params.target = ImageParams.HEADER_TARGET;
			params.maxSize = 1;
			intent.putExtra("params", params);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this activity; a new OrgInfoActivity is then started with
		// the unchanged role and OrgInfo so the info screen returns.
		super.onBackPressed();
		Intent intent = new Intent(this, OrgInfoActivity.class);
		intent.putExtra("role", role);
		intent.putExtra("orgInfo", orgInfo);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String tag = intent.getStringExtra("tag");
			// Example: tag TAG_IMG_ORG_HEADER with a path stores it as headerPath, shows it and
			// starts the upload; TAG_IMG_ORG_BACKGROUND only stores and shows the path; any other
			// tag is ignored.
			if ("TAG_IMG_ORG_HEADER".equals(tag)) {
				headerPath = intent.getStringExtra("path");
				showPoster(headerPath, posterImage);
				//上传头像
				executor.submit(new HeaderUploadTask(this));
			} else if ("TAG_IMG_ORG_BACKGROUND".equals(tag)) {
				backgroundPath = intent.getStringExtra("path");
				showBackground(backgroundPath, backgroundLayout);
			}
		}
	}
	
	/**
	 * Loads the path as given, without the size suffix used for stored URLs.
	 */
	public void showBackground(String poster, RelativeLayout layout) {
		if (!StringUtils.isBlank(poster))
			bitmapUtils.display(layout, poster);
	}
	
	public void showPoster(String poster, ImageView imageView) {
		if (!StringUtils.isBlank(poster)) {
			bitmapUtils.display(imageView, poster);
		}
	}
	
	public void showPictureDialog() {
		// The tab list, one "更改背景图" entry whose colour is the text_blue value as a decimal string,
		// is rebuilt on each call but only passed in when the dialog is first created.
		List<HashMap<String, String>> tabs = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("NAME", "更改背景图");
		map.put("COLOR", String.valueOf(getResources().getColor(R.color.text_blue)));
		tabs.add(map);
		// Created and wired to PictureChooseListener only once, then reshown.
		if (pictureDialog == null) {
			pictureDialog = new DialogBottomFragment(this, null, dialogContainer, tabs);
			ViewUtils.inject(this, pictureDialog);
			pictureDialog.getListView().setOnItemClickListener(new PictureChooseListener(this));
		}
		pictureDialog.show();
	}

	public static int getRole(OrgInfoEditActivity activity) {
		return activity.role;
	}

	public static OrgInfo getOrgInfo(OrgInfoEditActivity activity) {
		return activity.orgInfo;
	}

	public static DialogBottomFragment getPictureDialog(
			OrgInfoEditActivity activity) {
		return activity.pictureDialog;
	}

	public static String getHeaderPath(OrgInfoEditActivity activity) {
		return activity.headerPath;
	}

	public static EditText getContentEdit(OrgInfoEditActivity activity) {
		return activity.contentEdit;
	}

	public static EditText getTitleEdit(OrgInfoEditActivity activity) {
		return activity.titleEdit;
	}

	/**
	 * Lets other code record a new poster URL, which getPosterUrl then returns.
	 */
	public static void setPosterUrl(OrgInfoEditActivity activity, String path) {
		activity.posterUrl = path;
	}
	
	public static ImageHelper getImageHelper(OrgInfoEditActivity activity) {
		return activity.imageHelper;
	}

	public static OrgDataCache getUploader(OrgInfoEditActivity activity) {
		return activity.uploader;
	}

	public static String getPosterUrl(OrgInfoEditActivity activity) {
		return activity.posterUrl;
	}

	public static String getBackgroundPath(OrgInfoEditActivity activity) {
		return activity.backgroundPath;
	}
}
