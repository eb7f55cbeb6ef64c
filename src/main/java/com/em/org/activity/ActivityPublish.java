/*
 * This is the form for creating an activity: title, begin and end time, poster, organization,
 * dimension and label, content and description. Choices made on other screens come back in two
 * ways. onActivityResult handles content, label, organization and camera returns; the first three
 * expect the same RequestCodes value as both request and result code, while the camera uses
 * RESULT_OK. onNewIntent handles album photos and system posters, told apart by a tag extra.
 * Picked values are kept in fields and mirrored on screen by the show methods. The title-bar "发起"
 * button checks the title, shows a LoadingDialog, disables itself and submits PublishTask, which
 * is built with this activity.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.album.ClipPingActivity;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.DialogBottomFragment;
import com.em.org.widget.datepicker.ChooseTimeDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityDataHelper;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.FileUtils;
import unnamed.ImageParams;
import unnamed.ImageUploadTask;
import unnamed.LoadingDialog;
import unnamed.PhotoPickListener;
import unnamed.PublishTask;
import unnamed.RequestCodes;
import unnamed.StoragePaths;
import unnamed.TimeFormatter;
import unnamed.TitleBarHelper;

public class ActivityPublish extends BaseTitleActivity {

	@ViewInject(R.id.actTitleTxt)
	private EditText titleEdit; // 标题

	// 时间选择区域
	@ViewInject(R.id.timeChooseLyt)
	private FrameLayout timeLayout;
	@ViewInject(R.id.beginTimeTxt)
	private TextView beginTimeText; // 开始时间
	@ViewInject(R.id.endTimeTxt)
	private TextView endTimeText; // 结束时间
	/**
	 * Created in initTimeRange during onCreate; onTimeButtonClick assumes it already exists.
	 */
	private ChooseTimeDialog timeDialog; // 时间选择面板

	// 活动海报区域
	@ViewInject(R.id.actPosterArea)
	private RelativeLayout photoArea;
	@ViewInject(R.id.posterChooseTxt)
	private TextView photoHint; // 提示
	@ViewInject(R.id.posterChosedImg)
	private ImageView photoView;

	// 活动组织区域
	@ViewInject(R.id.rootLyt)
	private LinearLayout rootLayout;
	@ViewInject(R.id.actOrgLyt)
	private LinearLayout orgLayout;
	@ViewInject(R.id.actOrgNameTxt)
	private TextView orgNameText;

	// 活动标签区域
	@ViewInject(R.id.actLabelLyt)
	private LinearLayout labelLayout;
	@ViewInject(R.id.actLabelNameTxt)
	private TextView labelNameText;
	@ViewInject(R.id.gonggongFabuImg)
	private ImageView labelIcon;
	@ViewInject(R.id.gonggongFabuTxt)
	private TextView labelHint;

	// 活动内容区域
	@ViewInject(R.id.actContentArea)
	private RelativeLayout contentArea;
	@ViewInject(R.id.contentChooseTxt)
	private TextView contentHint; // 提示
	@ViewInject(R.id.contentShowTxt)
	private TextView contentText;

	// 内容内容编辑区域
	@ViewInject(R.id.actDescTxt)
	private EditText descEdit;

	// 底部添加图片容器
	@ViewInject(R.id.post_pick_container)
	private FrameLayout pickerContainer;
	/**
	 * Created lazily by the first showPhotoDialog call and reused after that.
	 */
	private DialogBottomFragment photoDialog; // 图片选择面板
	// 照相机图片存储路径
	private String cameraPath = "";

	// 其他
	private BitmapUtils bitmapUtils;
	private ExecutorService executor; // 线程池
	private final int flagOne = 1;
	private final int flagTwo = 2;
	private String tag = "";

	// 数据
	private String content = ""; // 活动内容
	/**
	 * The local photo path from the album or crop flow, set in onNewIntent just before
	 * ImageUploadTask is submitted. System posters go to haibaoPath instead.
	 */
	private String photoPath = "";
	/**
	 * INVALID_ID means nothing has been chosen yet. showLabel and showOrg switch to the grey
	 * unselected look on this value.
	 */
	private Integer dimensionId = Constants.INVALID_ID;
	private String dimensionName = "";
	private Integer labelId = Constants.INVALID_ID;
	private String labelName = "";
	private Integer orgId = Constants.INVALID_ID;
	private String orgName = "";
	/**
	 * This initializer runs at construction, before onCreate, so AppContext.getInstance() must
	 * already be usable by then.
	 */
	private DataService dataSource = AppContext.getInstance().getDataService(); // 数据源
	private String haibaoPath = ""; // 系统海报
	private String userId;
	private LoadingDialog loadingDialog;
	private ActivityDataHelper publisher;
	/**
	 * Built at construction with this activity and submitted only from the title-bar button.
	 */
	public Runnable publishTask = new PublishTask(this); // 异步上传活动

	/**
	 * These static accessors hand out live fields and views, not copies, to code outside the
	 * class.
	 */
	public static Context getHostContext(ActivityPublish activityPublish) {
		return activityPublish.context;
	}

	public static EditText getTitleEdit(ActivityPublish activityPublish) {
		return activityPublish.titleEdit;
	}

	public static ChooseTimeDialog getTimeDialog(ActivityPublish activityPublish) {
		return activityPublish.timeDialog;
	}

	public static EditText getDescEdit(ActivityPublish activityPublish) {
		return activityPublish.descEdit;
	}

	public static ActivityDataHelper getPublisher(ActivityPublish activityPublish) {
		return activityPublish.publisher;
	}

	public static String getUserId(ActivityPublish activityPublish) {
		return activityPublish.userId;
	}

	public static String getContent(ActivityPublish activityPublish) {
		return activityPublish.content;
	}

	public static String getPhotoPath(ActivityPublish activityPublish) {
		return activityPublish.photoPath;
	}

	public static void setHaibaoPath(ActivityPublish activityPublish, String haibaoPath) {
		activityPublish.haibaoPath = haibaoPath;
	}

	public static String getHaibaoPath(ActivityPublish activityPublish) {
		return activityPublish.haibaoPath;
	}

	public static void setCameraPath(ActivityPublish activityPublish, String cameraPath) {
		activityPublish.cameraPath = cameraPath;
	}

	public static String getCameraPath(ActivityPublish activityPublish) {
		return activityPublish.cameraPath;
	}

	public static Integer getDimensionId(ActivityPublish activityPublish) {
		return activityPublish.dimensionId;
	}

	public static Integer getLabelId(ActivityPublish activityPublish) {
		return activityPublish.labelId;
	}

	public static Integer getOrgId(ActivityPublish activityPublish) {
		return activityPublish.orgId;
	}

	public static LoadingDialog getLoadingDialog(
			ActivityPublish activityPublish) {
		return activityPublish.loadingDialog;
	}

	public static DataService getDataSource(ActivityPublish activityPublish) {
		return activityPublish.dataSource;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		TitleBarHelper.init(this,findViewById(R.id.title_layout));
		setTitle("发起活动");
		setRightTvText("发起");
		setTitleBgColor(R.color.title_bar_bg);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);
		rootLayout.setVisibility(View.VISIBLE);
		// initData must run first, because initTimeRange reads the tag, orgId and orgName it sets.
		initData();
		initTimeRange();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		bitmapUtils = new BitmapUtils(this);
		executor = AppContext.getInstance().getExecutor();
		publisher = new ActivityDataHelper();

		// 获取参数
		userId = AppContext.getCurrentUserId();
		Intent intent = getIntent();
		// If no organization was passed, orgId is INVALID_ID and orgName is null.
		orgId = intent.getIntExtra("orgId", Constants.INVALID_ID);
		orgName = intent.getStringExtra("orgName");
		tag = intent.getStringExtra("tag");

	}

	/**
	 * 初始化时间区间
	 */
	public void initTimeRange() {
		// 判断组织数据
		if("TAG_ACTIVITY_PUBLISH_FROM_ORG".equals(tag)){
			// 禁止点击事件
			orgLayout.setEnabled(false); 
			// When the form is opened from an organization, the row and its text are disabled, and
			// showOrg fills them from the launch extras.
			orgNameText.setEnabled(false);
			showOrg(orgId, orgName);
		}
		timeDialog = new ChooseTimeDialog(context, null, timeLayout,
				beginTimeText, endTimeText);
		// 将当前时间直接设置选择
		Calendar calendar = Calendar.getInstance();
		Long currentTimeMills = calendar.getTimeInMillis();
		Long beginTimeMills;
		Long endTimeMills;
		String beginTimeStr;
		String endTimeStr;
		// The begin time is rounded up to the next half hour. At 11:29 the minute is set to 30,
		// giving 11:30; at 11:45 the minute is set to 60, giving 12:00. Seconds and milliseconds
		// are left as they were.
		int minutes = calendar.get(Calendar.MINUTE);
		if (minutes <= 30) { // ex:11:29
			calendar.set(Calendar.MINUTE, 30); // 设置开始时间 11:30
			beginTimeMills = calendar.getTimeInMillis();
		} else {
			// Minute 60 relies on Calendar's default lenient mode to carry into the next hour, and
			// into the next day after 23:30.
			calendar.set(Calendar.MINUTE, 60);
			beginTimeMills = calendar.getTimeInMillis();
		}
		// 设置结束时间(默认只有1小时)
		endTimeMills = beginTimeMills + 3600 * 1000;
		// The end time is the begin time plus 3,600,000 ms, so 11:30 becomes 12:30. The dialog
		// gets the raw millis and the text views get the formatted strings, so both start out
		// matching.
		timeDialog.setBeginTime(beginTimeMills);
		timeDialog.setEndTime(endTimeMills);
		// 格式化
		beginTimeStr = TimeFormatter.getInstance().formatDateTime(beginTimeMills);
		endTimeStr = TimeFormatter.getInstance().formatDateTime(endTimeMills);
		// 时间显示
		beginTimeText.setText(beginTimeStr);
		endTimeText.setText(endTimeStr);
	}

	@OnClick({ R.id.beginTimeBtn, R.id.endTimeBtn })
	public void onTimeButtonClick(View view) {
		switch (view.getId()) {
		// The panel is shown first, then setFlag marks the begin (1) or end (2) time as the one
		// being edited.
		case R.id.beginTimeBtn:
			timeDialog.showPanel();
			timeDialog.setFlag(1);
			break;
		case R.id.endTimeBtn:
			timeDialog.showPanel();
			timeDialog.setFlag(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 触发事件 海报选择区域
	 * 
	 * @param view
	 */
	@OnClick({ R.id.title_bar_right_tv, R.id.rl_container, R.id.actOrgLyt,
			R.id.actContentArea, R.id.contentShowTxt, R.id.actPosterArea,
			R.id.actLabelLyt, R.id.album_titlebar_back_layout })
	public void onClick(View view) {
		// rl_container and album_titlebar_back_layout are bound by the annotation but match no
		// case. The camera, system-poster and numeric-id cases are not in the annotation, so they
		// run only when onClick is called from elsewhere.
		switch (view.getId()) {
		case R.id.contentShowTxt:
		case R.id.actContentArea: {
			// 编辑内容信息
			Intent intent = new Intent(this, ActivityContent.class);
			// The current content is sent so the editor opens with it. The edited text returns
			// under RequestCodes.CONTENT.
			intent.putExtra("content", content);
			intent.putExtra("tag", "TAG_ACTIVITY_PUBLISH_CONTENT");
			startActivityForResult(intent, RequestCodes.CONTENT);
			break;
		}
		case R.id.actPosterArea: {
			showPhotoDialog();
			break;
		}
		case R.id.actOrgLyt: {
			// 编辑组织信息
			Intent intent = new Intent(this, ActivitySelectOrg.class);
			startActivityForResult(intent, RequestCodes.ORG);
			break;
		}
		case R.id.actLabelLyt: {
			// 编辑标签信息
			Intent intent = new Intent(this, ActivityPlatformLabel.class);
			// ActivityPlatformLabel replaces this dimensionId with its own saved or default
			// dimension, but it passes labelId on to its adapter.
			intent.putExtra("dimensionId", dimensionId);
			intent.putExtra("labelId", labelId);
			startActivityForResult(intent, RequestCodes.LABEL);
			break;
		}

		case R.id.title_bar_right_tv: {
			// 点击发起
			if (StringUtils.isBlank(titleEdit.getText().toString())) {
				AppContext.getInstance().showToast("标题不能为空");
				break;
			}
			loadingDialog = LoadingDialog.create(this);
			loadingDialog.show();
			// Disabling the button keeps repeated taps from submitting publishTask again while it
			// runs.
			disableRightTv();
			executor.submit(publishTask);
			break;
			}
		case 2131362556: {
			Intent intent = new Intent(this, ImgDisplayAllActivity.class);
			// The album picker is limited to one image. Its tag is the one onNewIntent checks to
			// treat the returned path as a local photo.
			ImageParams params = new ImageParams();
			params.tag = "TAG_IMG_ACTIVITY_PUBLISH_PHOTO";
			params.maxRatio = ImageParams.DEFAULT_RATIO;
			params.lastActivity = ImageParams.FROM_ACTIVITY_PUBLISH;
			params.maxCount = 1;
			intent.putExtra("params", params);
			startActivity(intent);
			break;
		}
		case R.id.camera_photo_txt: {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String strPath = FileUtils.getUserDir(userId);
			StoragePaths path = new StoragePaths();
			// Each capture goes to the same file, camera.tmp, in the user's storage directory,
			// overwriting the last one. The field keeps the path for the CAMERA branch of
			// onActivityResult.
			cameraPath = path.getPath(strPath) + File.separator + "camera.tmp";
			File f = new File(cameraPath);
			// deleteOnExit only removes the file when the VM exits, so the capture stays available
			// for cropping.
			f.deleteOnExit();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, RequestCodes.CAMERA);
			break;
		}
		case R.id.sys_poster_txt: {
			Intent intent = new Intent(this, ActivityPosterSelect.class);
			// ActivityPosterSelect routes this tag back here, and onNewIntent shows the chosen
			// poster.
			intent.putExtra("tag", "TAG_ACTIVITY_SELECT_HAIBAO");
			startActivity(intent);
			break;
			}
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Whenever the form comes back to the front, for example after the camera or poster
		// screen, the picker panel is hidden.
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.hidePanel();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// This local tag shadows the field, so the tag the form was launched with stays
			// unchanged.
			String tag = intent.getStringExtra("tag");
			if ("TAG_IMG_ORG_BACKGROUND".equals(tag)) {
				// 海报图片
				haibaoPath = intent.getStringExtra("path");
				showPhoto(haibaoPath, 1);
			} else if ("TAG_IMG_ACTIVITY_PUBLISH_PHOTO".equals(tag)) {
				photoPath = intent.getStringExtra("path");
				// Flag 0 shows the local path unchanged, then the upload is started on the
				// executor.
				showPhoto(photoPath, 0);
				// 上传图片
				executor.submit(new ImageUploadTask(this));
			} else if ("TAG_ACTIVITY_SELECT_HAIBAO".equals(tag)) {
				// 选择系统海报返回的海报图片路径
				haibaoPath = intent.getStringExtra("path");
				showPhoto(haibaoPath, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires the result code to equal its request code, which is the value the
		// child screen passes to setResult.
		if (requestCode == RequestCodes.CONTENT
				&& resultCode == RequestCodes.CONTENT) { // 编辑内容页面：值返回
			content = data.getStringExtra("content");
			showContent(content);
		} else if (requestCode == RequestCodes.LABEL
				&& resultCode == RequestCodes.LABEL) { // 编辑标签页面，值返回
			// If the label screen returns its public-publish choice, dimensionId is INVALID_ID and
			// labelName is null.
			dimensionId = data.getIntExtra("dimensionId", Constants.INVALID_ID);
			dimensionName = data.getStringExtra("dimensionName");
			labelId = data.getIntExtra("labelId", Constants.INVALID_ID);
			labelName = data.getStringExtra("labelName");
			showLabel(dimensionId, dimensionName, labelName);
		} else if (requestCode == RequestCodes.ORG
				&& resultCode == RequestCodes.ORG) { // 编辑组织页面，值返回
			orgId = data.getIntExtra("orgId", Constants.INVALID_ID);
			orgName = data.getStringExtra("orgName");
			showOrg(orgId, orgName);
		} else if (requestCode == RequestCodes.CAMERA
				&& resultCode == RESULT_OK) {// 拍照
			// 进入图片裁剪界面
			ImageParams params = new ImageParams();
			// The captured file goes to the crop screen with the same tag and limits as the album
			// picker.
			params.tag = "TAG_IMG_ACTIVITY_PUBLISH_PHOTO";
			params.maxRatio = ImageParams.DEFAULT_RATIO;
			params.lastActivity = ImageParams.FROM_ACTIVITY_PUBLISH;
			params.maxCount = 1;
			params.path = cameraPath;
			Intent intent = new Intent(this, ClipPingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("params", params);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 展示图片
	 * 
	 * @param flag
	 *            0 本地图片 1 系统图片
	 */
	public void showPhoto(String path, int flag) {
		// A null, empty or whitespace-only path hides the image and shows the hint instead.
		if (!StringUtils.isBlank(path)) {
			String tempPath = path;
			if (flag == 1) { // 系统
				// Only system posters get the suffix: "a.jpg" becomes "a.jpg!w100X". Local photos
				// keep their path as is.
				tempPath = path + "!w100X";
			}
			bitmapUtils.display(photoView, tempPath);
			photoView.setVisibility(View.VISIBLE);
			photoHint.setVisibility(View.GONE);
		} else { // 图片不存在
			photoView.setVisibility(View.GONE);
			photoHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示内容
	 * 
	 * @param content
	 */
	public void showContent(String content) {
		if (!StringUtils.isBlank(content)) {
			contentHint.setVisibility(View.GONE);
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content);
		} else { // 内容为空
			contentHint.setVisibility(View.VISIBLE);
			contentText.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示标签信息 标签
	 * 
	 * @param dimensionId
	 *            维度
	 * @param labelName
	 *            标签
	 */
	public void showLabel(Integer dimensionId, String dimensionName,
			String labelName) {
		// Any dimension other than INVALID_ID gets the selected look: the label name in the hint,
		// the dimension name in the row and primary colors. Otherwise the public-publish icon is
		// shown with grey, half-transparent text.
		if (dimensionId != Constants.INVALID_ID) {
			labelIcon.setVisibility(View.GONE);
			labelHint.setVisibility(View.VISIBLE);
			labelHint.setAlpha(1f);
			labelHint.setTextColor(getResources()
					.getColor(R.color.primary_color));
			labelHint.setText(labelName);

			labelNameText.setText(dimensionName);
			labelNameText.setAlpha(1f);
			labelNameText.setTextColor(getResources().getColor(
					R.color.primary_color));
			labelLayout.setBackgroundColor(getResources().getColor(
					R.color.activity_publish_select_bg));
		} else {
			labelIcon.setVisibility(View.VISIBLE);
			labelHint.setVisibility(View.GONE);
			labelIcon.setImageResource(R.drawable.gonggongfabu_b);
			labelNameText.setText("公开发布");
			labelNameText.setAlpha(0.5f);
			labelNameText.setTextColor(getResources().getColor(
					R.color.grey_scale_li));
			labelLayout.setBackgroundResource(R.drawable.bg_corner_grey_storke);
		}
	}

	/**
	 * 展示组织信息
	 * 
	 * @param orgName
	 */
	public void showOrg(Integer orgId, String orgName) {
		// With an organization set, its name is shown in primary color on the selected background.
		// Otherwise the "关联组织" prompt is shown in grey at half opacity.
		if (orgId != Constants.INVALID_ID) { // 有所属组织
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.lianxiguanzhu_gray_b);
			// The bounds must be set because setCompoundDrawables draws each drawable at the
			// bounds it already has.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			orgNameText.setCompoundDrawables(null, drawable, null, null);
			orgNameText.setText(orgName); // 加入提示
			orgNameText.setTextColor(getResources().getColor(
					R.color.primary_color));
			orgNameText.setAlpha(1f);
			orgLayout.setBackgroundColor(getResources().getColor(
					R.color.activity_publish_select_bg));
		} else { // 没有所属组织
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.lianxiguanzhu_white_b);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			orgNameText.setCompoundDrawables(null, drawable, null, null);
			orgNameText.setText("关联组织");
			orgNameText
					.setTextColor(getResources().getColor(R.color.grey_scale_li));
			orgNameText.setAlpha(0.5f);
			orgLayout.setBackgroundResource(R.drawable.bg_corner_grey_storke);
		}
	}

	/**
	 * 显示图片选择面板
	 */
	public void showPhotoDialog() {
		// 设置对话框数据源
		List<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();
		// The rows are added as album, camera, poster, and that order sets the item positions
		// PhotoPickListener receives. COLOR holds the color int as a decimal string.
		HashMap<String, String> mapOne = new HashMap<String, String>();
		mapOne.put("NAME", "从相册选择");
		mapOne.put("COLOR",
				String.valueOf(getResources().getColor(R.color.black_dialog)));
		HashMap<String, String> mapTwo = new HashMap<String, String>();
		mapTwo.put("NAME", "拍一张");
		mapTwo.put("COLOR",
				String.valueOf(getResources().getColor(R.color.black_dialog)));
		HashMap<String, String> mapThree = new HashMap<String, String>();
		mapThree.put("NAME", "分分钟海报");
		mapThree.put("COLOR",
				String.valueOf(getResources().getColor(R.color.black_dialog)));
		datas.add(mapOne);datas.add(mapTwo);datas.add(mapThree);
		// The dialog is built once. Later calls rebuild datas but reuse the existing dialog and
		// its list.
		if (photoDialog == null) {
			photoDialog = new DialogBottomFragment(this, null, pickerContainer,datas);
			photoDialog.getListView().setOnItemClickListener(new PhotoPickListener(this));
		}
		photoDialog.showPanel();
	}

}
