/*
 * Edit form for an existing activity, filled from the ActivityBaseVO passed as the "activityInfo"
 * extra, with the OrgInfo passed as "orgInfo". The poster can come from the album picker or a
 * preset poster list, both sending a path back through onNewIntent, or from the camera, whose shot
 * goes to ClipPingActivity first. An album photo is uploaded by PhotoUploadTask. Content is edited
 * in ActivityContent and returned through onActivityResult. Tapping "完成" checks the title, shows a
 * loading dialog and submits SaveActivityTask, which, like PhotoUploadTask, reads this page's
 * private state through the static accessors at the end.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.album.ClipPingActivity;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.entity.OrgInfo;
import com.em.org.model.ActivityBaseVO;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.datepicker.ChooseTimeDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityDataHelper;
import unnamed.DataService;
import unnamed.FileUtils;
import unnamed.ImageParams;
import unnamed.LoadingDialog;
import unnamed.PhotoUploadTask;
import unnamed.PopupDismissListener;
import unnamed.RequestCodes;
import unnamed.SaveActivityTask;
import unnamed.StoragePaths;
import unnamed.TitleBarHelper;

public class ActivityModify extends BaseTitleActivity
{
	/** 系统级别相关: --START --------- */
	/**
	 * 等待对话框
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 请求图片使用缓存
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * 后台任务线程池
	 */
	private ExecutorService executor;
	/** 系统级相关 --- END --------- */

	/** 数据区:活动组织数据  --- START --------- */

	/**
	 * 活动信息
	 */
	private ActivityBaseVO activityInfo;

	/**
	 * 活动相关数据服务
	 */
	private DataService dataService=AppContext.getInstance().getDataService();
	/**
	 *活动组织信息 
	 */
	private OrgInfo orgInfo;
	/**  数据区--END -----*/

	/** 辅助功能组件 --- START --------- */

	/**
	 * 活动辅助类
	 */
	private ActivityDataHelper requestHelper;
	/**辅助功能组件 --- END --------- */

	/** UI组件区 -START ---------- */
	/** 活动标题 */
	@ViewInject(R.id.activity_modify_title)
	private EditText titleInput;
	/**活动地址 */
	@ViewInject(R.id.activity_modify_address_input)
	private EditText addressInput;
	/**活动时间选择面板 */
	@ViewInject(R.id.activity_modify_time)
	private FrameLayout timePanel;
	/**活动开始时间 */
	@ViewInject(R.id.activity_modify_begintime)
	private TextView beginTimeText;
	/**活动结束时间 */
	@ViewInject(R.id.activity_modify_endtime)
	private TextView endTimeText;
	/** 日期选择器 */
	private ChooseTimeDialog timeDialog;
	/** 选择图片面板 */
	@ViewInject(R.id.activity_modify_poster)
	private RelativeLayout posterPickLayout;
	/** 活动@海报文字提示 */
	@ViewInject(R.id.activity_modify_poster_hint)
	private TextView posterHint;
	/**@活动海报图片容器 */
	@ViewInject(R.id.create_scheme_layout_poster_img)
	private ImageView posterImage;
	/** 创建活动——内容区编辑面板 */
	@ViewInject(R.id.activity_modify_content)
	private RelativeLayout contentLayout;
	/** 创建活动——内容区编辑面板提示文字 */
	@ViewInject(R.id.activity_modify_content_hint)
	private TextView contentHint;
	/** 创建活动——内容区预览文字面板 */
	@ViewInject(R.id.activity_modify_content_text)
	private TextView contentText;
	/**创建活动——底部操作栏(隐藏:暂无操作) */
	@ViewInject(R.id.activity_modify_bottom_bar)
	private LinearLayout bottomBar;
	/** 海报弹出选择面板  --START -------------- */
	private PopupWindow photoPopup;
	/** 海报弹出选择面板 -- END -------------- */

	/**图片选择haibao */
	private final int posterHaibaoType=1;
	/**图片选择相册或者相机 */
	private final int posterPhotoType=2;
	/**
	 * Set each time the camera is launched, to a fixed camera.tmp file under the user's default
	 * directory, and handed to the crop screen when the shot returns.
	 */
	private String cameraPath="";// 相机拍摄时的照片路径
	private String content="";//活动内容
	/**
	 * Path of the last album or cropped photo; PhotoUploadTask reads it through
	 * getPickedPhotoPath.
	 */
	private String pickedPhotoPath="";
	/**
	 * Starts as the poster from activityInfo, is replaced by a preset poster path in onNewIntent,
	 * and can be set from a task through setPosterPath.
	 */
	private String posterPath="";//拾取海报路径
	/** UI组件区 -END ---------- */

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		TitleBarHelper.applyTitleBar(this, findViewById(R.id.activity_modify));
		setTitle("修改活动");
		setRightTvText("完成");
		setTitleBgColor(R.color.base_ui_orange);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);
		bottomBar.setVisibility(View.GONE);
		// loadIntentData must run first, because fillForm reads activityInfo and displays the
		// poster through bitmapUtils, and both are set there.
		loadIntentData();
		fillForm();
	}
	public void loadIntentData()
	{
		// Besides reading the extras, this creates the bitmap loader, executor reference and
		// helper that fillForm and the tasks rely on.
		bitmapUtils= new BitmapUtils(this);
		executor= AppContext.getInstance().getExecutor();
		requestHelper = new ActivityDataHelper();
		Intent intent=getIntent();
		activityInfo = (ActivityBaseVO) intent.getSerializableExtra("activityInfo");
		orgInfo=(OrgInfo) intent.getSerializableExtra("orgInfo");
	}
	/**
	 * 使用数据填充表单
	 */
	public void fillForm()
	{
		//填充活动标题
		String title=activityInfo.getTitle();
		String address=activityInfo.getAddress();
		// commons-lang isBlank treats null, empty and whitespace-only text as blank, and such
		// values leave the field as the layout set it.
		if(!StringUtils.isBlank(title))
		{
			titleInput.setText(title);
		}
		if(!StringUtils.isBlank(address))
		{
			addressInput.setText(address);
		}
		timeDialog=new ChooseTimeDialog(context, null, timePanel, beginTimeText, endTimeText);
		//填充活动时间
		String begintime=activityInfo.getBegintime();
		String endtime=activityInfo.getEndtime();
		if(!StringUtils.isBlank(begintime))
		{
			// Times are stored as decimal millisecond strings; Long.valueOf accepts "123456" but
			// throws NumberFormatException for text such as "10:00".
			Long millis=Long.valueOf(activityInfo.getBegintime());
			timeDialog.setBeginTime(millis);
		}
		if(!StringUtils.isBlank(endtime))
		{
			Long millis=Long.valueOf(activityInfo.getEndtime());
			timeDialog.setEndTime(millis);
		}
		//填充活动海报图片
		posterPath=activityInfo.getPoster();
		// Type 0 matches no case in showPoster, so the stored poster is displayed without a size
		// suffix.
		showPoster(posterPath,0);
		//填充活动内容
		content=activityInfo.getContent();
		showContent(content);
	}
	@OnClick(
	{ 2131361889, 2131361891 })
	public void onTimeTypeClick(View v)
	{
		switch (v.getId())
		{
		case 2131361889:
			timeDialog.show();
			// The dialog is shown first and then given its flag, 1 for the first listed id and 2
			// for the second.
			timeDialog.setFlag(1);
			break;
		case 2131361891:
			timeDialog.show();
			timeDialog.setFlag(2);
			break;
		}
	}
	/** 点击事件监听器*/
	@OnClick(
	{ R.id.base_title_tv_right, R.id.activity_modify_content_start, R.id.activity_modify_content,
			R.id.activity_modify_content_text, R.id.activity_modify_poster, R.id.pop_photo_choose_album,
			R.id.pop_photo_choose_camera, R.id.pop_photo_choose_haibao, R.id.pop_photo_cancel })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/**
		 * 点击完成：保存修改后的活动
		 */
		case R.id.base_title_tv_right:
			// Only the title is checked here; a whitespace-only title counts as empty.
			if(StringUtils.isBlank(titleInput.getText().toString()))
			{
				AppContext.getInstance().showToast("标题不能为空");
				break;
			}
			// A new LoadingDialog is created for each save and kept in the field, where
			// SaveActivityTask can reach it through getLoadingDialog.
			loadingDialog=LoadingDialog.create(this);
			loadingDialog.show();
			disableRightTv();
			executor.submit(saveTask);
			break;
		case R.id.activity_modify_content:
		case R.id.activity_modify_content_text:
			Intent contentIntent = new Intent(this, ActivityContent.class);
			// The current content is sent along so the editor opens with it; the edited text is
			// taken in onActivityResult.
			contentIntent.putExtra("content", content);
			contentIntent.putExtra("tag", "TAG_ACTIVITY_MODIFY_CONTENT");
			startActivityForResult(contentIntent, RequestCodes.REQUEST_CONTENT);
			break;
		// ---------------拾取活动海报(相册 or 相机)
		case R.id.activity_modify_poster:
			showPhotoPopup();
			break;
		case R.id.pop_photo_choose_album:
			Intent  photoIntent= new Intent(this, ImgDisplayAllActivity.class);
			ImageParams params=new ImageParams();
			// This tag routes the picker's result into the first branch of onNewIntent.
			params.tag="TAG_IMG_ACTIVITY_MODIFY_PHOTO";
			params.source=ImageParams.SOURCE_ALBUM;
			params.mode=ImageParams.MODE_SINGLE;
			params.count=1;
			photoIntent.putExtra("params", params);
			startActivity(photoIntent);
			break;
		case R.id.pop_photo_choose_camera:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String activityPhotoDir = FileUtils.getDefaultDir(AppContext.getCurrentUserId());
			// The same file name is used for every shot, so each new photo overwrites the previous
			// temporary file.
			cameraPath = new StoragePaths().resolveDir(activityPhotoDir) + File.separator + "camera.tmp";
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(cameraIntent, RequestCodes.REQUEST_CAMERA);
			break;
		case R.id.pop_photo_choose_haibao:
			Intent haibaoChoose=new Intent(this, ActivityPosterSelect.class);
			haibaoChoose.putExtra("tag", "TAG_ACTIVITY_MODIFY_HAIBAO");
			startActivity(haibaoChoose);
			break;
		case R.id.pop_photo_cancel:
			photoPopup.dismiss();
			break;
		}
	}
	/**
	 * 保存活动。
	 */
	public Runnable saveTask=new SaveActivityTask(this);
	/**
	 * 选择图片或海报之后返回的结果
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null)
		{
			// The tag extra tells which picker sent the path.
			String tag = intent.getStringExtra("tag");
			if ("TAG_IMG_ACTIVITY_MODIFY_PHOTO".equals(tag))
			{
				// An album or cropped photo is shown without a suffix and uploaded; posterPath is
				// not changed in this branch.
				pickedPhotoPath=intent.getStringExtra("path");
				showPoster(pickedPhotoPath,0);
				executor.submit(new PhotoUploadTask(this));
			}
			else if ("TAG_ACTIVITY_SELECT_HAIBAO".equals(tag))
			{
				// Both preset-poster tags store the path in posterPath and show it with the
				// "!w100X" suffix.
				posterPath=intent.getStringExtra("path");
				showPoster(posterPath,this.posterHaibaoType);
			}
			else if ("TAG_ACTIVITY_MODIFY_HAIBAO".equals(tag))
			{
				posterPath=intent.getStringExtra("path");
				showPoster(posterPath,this.posterHaibaoType);				
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The content text is taken only when ActivityContent finishes with REQUEST_CONTENT as its
		// result code, not RESULT_OK.
		if (requestCode == RequestCodes.REQUEST_CONTENT && resultCode == RequestCodes.REQUEST_CONTENT)
		{
			content = data.getStringExtra("content");
			showContent(content);
		}
		// 用户拍摄完照片时
		else if (requestCode == RequestCodes.REQUEST_CAMERA && resultCode == RESULT_OK)
		{
			// The shot goes through the crop screen with the same tag as an album pick, so a
			// result carrying that tag comes back through the same onNewIntent branch and upload.
			ImageParams imageParams = new ImageParams();
			imageParams.tag = "TAG_IMG_ACTIVITY_MODIFY_PHOTO";
			imageParams.source = ImageParams.SOURCE_ALBUM;
			imageParams.mode = ImageParams.MODE_SINGLE;
			imageParams.count = 1;
			imageParams.path = cameraPath;
			Intent intent = new Intent(this, ClipPingActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("params", imageParams);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
	/**
	 * 显示海报图片
	 * @param file:图片路径
	 * @param type：图片选择类型
	 */
	public void showPoster(String file,int type)
	{
		if(!StringUtils.isBlank(file))
		{
			String filePath=file;
			switch(type)
			{
			// Only preset posters get the suffix, so "p.jpg" becomes "p.jpg!w100X"; any other type
			// keeps the path unchanged.
			case  posterHaibaoType:
				filePath=file+"!w100X";
			}
			bitmapUtils.display(posterImage, filePath);
			posterImage.setVisibility(View.VISIBLE);
			posterHint.setVisibility(View.GONE);
		}
		else
		{
			// A blank path hides the image and shows the hint instead.
			posterImage.setVisibility(View.GONE);
			posterHint.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 显示活动内容
	 * @param content
	 */
	public void showContent(String content)
	{
		if (!StringUtils.isBlank(content))
		{
			// The preview replaces the hint only when the content has visible text.
			contentHint.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
		}
		else
		{
			contentHint.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
		}
	}
	/** 海报弹出选择面板 --START -------------- */
	@SuppressLint("InflateParams")
	public void showPhotoPopup()
	{
		if (photoPopup == null)
		{
			// Built once; ViewUtils.inject with the inflated view binds that view's annotated ids
			// to this activity, so the pop_photo_* cases in onClick handle the popup's buttons.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.pop_photo_choose, null);
			// 注入弹出面板内的控件
			ViewUtils.inject(this, v);
			photoPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			photoPopup.setFocusable(true);
			photoPopup.setOutsideTouchable(true);
			// A background drawable, here fully transparent, is set so that touches outside the
			// popup can dismiss it.
			ColorDrawable cd = new ColorDrawable(0x0000);
			photoPopup.setBackgroundDrawable(cd);
			photoPopup.setOnDismissListener(new PopupDismissListener(this));
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole window to 30% opacity on every show; the dismiss listener is built with
		// this activity.
		lp.alpha = 0.3f;
		getWindow().setAttributes(lp);
		View rootview = findViewById(R.id.activity_modify);
		photoPopup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/** 海报弹出选择面板 --END -------------- */

	/**
	 * Static accessors for the page's tasks in package unnamed (SaveActivityTask, PhotoUploadTask).
	 */
	public static ActivityBaseVO getActivityInfo(ActivityModify a) {
		return a.activityInfo;
	}

	public static ActivityDataHelper getRequestHelper(ActivityModify a) {
		return a.requestHelper;
	}

	public static DataService getDataService(ActivityModify a) {
		return a.dataService;
	}

	public static EditText getTitleInput(ActivityModify a) {
		return a.titleInput;
	}

	public static EditText getAddressInput(ActivityModify a) {
		return a.addressInput;
	}

	public static ChooseTimeDialog getTimeDialog(ActivityModify a) {
		return a.timeDialog;
	}

	public static String getContent(ActivityModify a) {
		return a.content;
	}

	public static String getPosterPath(ActivityModify a) {
		return a.posterPath;
	}

	/**
	 * The only setter among these accessors; it lets a task replace the poster path held by the
	 * page.
	 */
	public static void setPosterPath(ActivityModify a, String posterPath) {
		a.posterPath = posterPath;
	}

	public static String getPickedPhotoPath(ActivityModify a) {
		return a.pickedPhotoPath;
	}

	public static LoadingDialog getLoadingDialog(ActivityModify a) {
		return a.loadingDialog;
	}
}
