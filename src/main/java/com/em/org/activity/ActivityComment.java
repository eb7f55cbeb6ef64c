/*
 * Builds a new comment for one activity from text, up to six images and a set of @-mentioned
 * users. Picked images and chosen users both arrive back through onNewIntent, told apart by a tag
 * extra. Each image upload runs as an UploadImageTask that gets its own index into uploadStatus,
 * and isUploadComplete ANDs those flags together. On submit, SubmitCommentTask runs at once when
 * there are no images. Otherwise CommentProgressCheck polls every 200 ms on the scheduler. Those
 * tasks live in another package and read private state through the static accessors at the end of
 * the class.
 */
package com.em.org.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.entity.SelfInfo;
import com.em.org.entity.User;
import com.em.org.model.CommentAboutUserVO;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.EasyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import unnamed.AboutUserAdapter;
import unnamed.CommentProgressCheck;
import unnamed.ConfigUtils;
import unnamed.DataService;
import unnamed.ImagePickerAdapter;
import unnamed.ImagePickerListener;
import unnamed.ImageParams;
import unnamed.LoadingDialog;
import unnamed.SubmitCommentTask;
import unnamed.TitleBarHelper;
import unnamed.UploadHelper;
import unnamed.UploadImageTask;
import unnamed.UserCache;

public class ActivityComment extends BaseTitleActivity implements ImagePickerListener{
	
	public Context context;
	/**
	 * imageItems, imagePaths and uploadKeys are kept in step by index. onImageRemoved drops the
	 * same position from all three.
	 */
	private ArrayList<HashMap<String,String>> imageItems;//存放Item
	private ArrayList<String> imagePaths;//照片的路径
	private ArrayList<String> uploadKeys;//上传的关键字
	/**
	 * Mentioned users are keyed by user id, so choosing the same user again replaces the entry
	 * instead of adding a second one.
	 */
	private HashMap<String,CommentAboutUserVO> aboutUsers;
	@ViewInject(R.id.et_comment_content)
	private EditText contentEdit;
	@ViewInject(R.id.tv_add_img_hint)
	private TextView addImageHint;
	@ViewInject(R.id.gv_comment_images)
	private GridImageView imageGrid;
	private ImagePickerAdapter imageAdapter;
	@ViewInject(R.id.comment_about_container)
	private LinearLayout aboutContainer;
	@ViewInject(R.id.durhamgridview)
	private EasyGridView userGrid;
	@ViewInject(R.id.tv_right_button)
	private TextView submitText;
	private AboutUserAdapter aboutAdapter;
	private ExecutorService executor;
	private DataService requestManager;
	private Integer activityId;//活动id
	private SelfInfo selfInfo;
	
	private LoadingDialog progressDialog;
	/**
	 * Holds one flag per picked image across all batches, grown on each pick. The initial single
	 * false entry means "not complete" until a batch arrives.
	 */
	private boolean[] uploadStatus = new boolean[1];
	/**
	 * Stays false until the first batch arrives. This lets onNewIntent write that batch over the
	 * one-element placeholder (offset 0) instead of appending after it.
	 */
	private boolean uploadsStarted = false;
	private Runnable submitTask = new SubmitCommentTask(this);
	/**
	 * A single-thread scheduler that runs the upload progress check after submit.
	 */
	public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_comment);
        TitleBarHelper.setup(this,findViewById(R.id.comment_root_view));
        ViewUtils.inject(this);
        
        AppContext.getInstance().addActivity(this);

        this.context = this;
        
        this.setTitle("发互动");
        this.setRightTvText("完成");
        
        readActivityId();
        initViews();
	}
	private void readActivityId(){
		// -1 marks a missing activityId. finish() does not return early, so the rest of this
		// method still sets up the fields.
		activityId = this.getIntent().getIntExtra("activityId", -1);
		if(activityId == -1){
			this.finish();
		}
		
		this.executor = AppContext.getInstance().getExecutor();
		this.requestManager = AppContext.getInstance().getDataService();
		this.imageItems=new ArrayList<HashMap<String,String>>();
		this.imagePaths=new ArrayList<String>();
		this.uploadKeys=new ArrayList<String>();
		this.aboutUsers = new HashMap<String, CommentAboutUserVO>();
		this.progressDialog = LoadingDialog.create(this);
	}
	private void initViews(){
		this.imageAdapter = new ImagePickerAdapter(context, 1,  R.drawable.pic_add, R.drawable.pic_del);
		imageGrid.setItems(imageItems, imagePaths, imageAdapter, 1);
		imageAdapter.setListener(this);
		// selfInfo is read from the stored JSON for the current user. It must be loaded before
		// showAboutUsers, which puts the user's own entry first.
		selfInfo = JSONObject.parseObject(ConfigUtils.getString("KEY_USER_"+AppContext.me()),SelfInfo.class);
		this.showAboutUsers(aboutUsers);
	}
	
	/*
	 * 展示@人视图
	 * */
	private void showAboutUsers(HashMap<String,CommentAboutUserVO> aboutUsers){
		//放第一个是自己
		ArrayList<CommentAboutUserVO> aboutList = new ArrayList<CommentAboutUserVO>();
		// HashMap iteration order is not fixed, so mentioned users after the first cell may appear
		// in any order.
		for(String key : aboutUsers.keySet()){
			aboutList.add(aboutUsers.get(key));
		}
		aboutList.add(0, new CommentAboutUserVO(selfInfo.getUser(),selfInfo.getName(),selfInfo.getProfile()));
		aboutAdapter = new AboutUserAdapter(aboutList,context);
		// Each user gets its own column in a single row. For example, 3 users at density 2.0 give
		// a grid 3 × 68 × 2 = 408 px wide with 128 px columns.
		int numColumns = aboutList.size();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		//根据item的多少设置GridView的布局
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (numColumns * 68 * density), LinearLayout.LayoutParams.MATCH_PARENT);
		userGrid.setLayoutParams(params);
		userGrid.setColumnWidth((int) (64 * density));
		// Horizontal spacing is set in raw pixels, not dp. NO_STRETCH keeps the column widths at
		// the computed size.
		userGrid.setHorizontalSpacing(5);
		userGrid.setStretchMode(GridView.NO_STRETCH);
		userGrid.setNumColumns(numColumns);
		// A new adapter is built on every call, so each refresh rebuilds the list from the current
		// map.
		userGrid.setAdapter(aboutAdapter);
		aboutAdapter.notifyDataSetChanged();
	}
	
	@OnItemClick(R.id.gv_comment_images)
	public void onImageItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the item count is the cell after the last image, which is treated as
		// the add button. Past six images it shows a limit toast instead of opening the picker.
		if (position == imageItems.size()) {
			if (imageItems.size() >= 6) {
				AppContext.getInstance().showToast("最多只能添加6张图片");
			} else {
				this.openImagePicker();
			}
		}
	}
	/**
	 * The current count and maxCount 6 go to the picker so it can limit the new selection. The
	 * picker reports back through onNewIntent with the same tag, not through an activity result.
	 */
	public void openImagePicker() {
		int selectedCount = imagePaths.size();
        Intent intent = new Intent(this, ImgDisplayAllActivity.class);
		ImageParams params = new ImageParams();
		params.tag = "TAG_IMG_COMMENT_ADD";
		params.mode = ImageParams.MODE_MULTI;
		params.maxCount = 6;
		Bundle bundle = new Bundle();
		bundle.putParcelable("params", params);
		bundle.putInt("selected", selectedCount);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@OnClick({R.id.tv_add_img_hint,R.id.tv_left_button,R.id.tv_right_button,R.id.comment_about_container})
	public void onViewClick(View v){
		switch (v.getId()) {
		case R.id.tv_right_button:
			// Submission needs either non-blank text or at least one upload key. A blank comment
			// with no images only shows a toast.
			if(StringUtils.isBlank(this.contentEdit.getText().toString()) && this.uploadKeys.size() == 0){
				AppContext.getInstance().showToast("请输入评论文字或者至少选一张图片");
			}else{
				// The right button is disabled and the dialog made non-cancelable so the same
				// comment cannot be submitted twice while work runs.
				this.disableRightTv();
				this.progressDialog.show();
				this.progressDialog.setCancelable(false);
				if(this.imagePaths.size() == 0){
					executor.submit(submitTask);
				}else{
					// The check starts at once and repeats every 200 ms. Nothing in this class
					// cancels it.
					scheduler.scheduleAtFixedRate(new CommentProgressCheck(this), 0, 200, TimeUnit.MILLISECONDS);
				}
			}
			break;
		case R.id.tv_left_button:
			this.finish();
			break;
		case R.id.tv_add_img_hint:
			// The hint only opens the picker while there are no images. After that, images are
			// added through the grid's add cell.
			if(imageItems.size() == 0){
				this.openImagePicker();
			}
			break;
		case R.id.comment_about_container:
			// Opens the member picker in add mode for this activity. Its selection comes back to
			// the TAG_ACTIVITY_ADD_ABOUT branch of onNewIntent.
			Intent intent = new Intent(context, ActivityCommentAbout.class);
			intent.putExtra("tag", "TAG_ACTIVITY_ADD_ABOUT");
			intent.putExtra("activityId", activityId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//检查上传是否完毕
	public boolean isUploadComplete(){
		// ANDs every flag, so the result is true only when every slot is true. The initial [false]
		// placeholder makes it false before any image arrives, while an empty array would give
		// true.
		boolean b = true;
		boolean[] status = this.uploadStatus;
		for(boolean s : status){
			b = b & s;
		}
		return b;
	}
	@Override
    protected void onNewIntent(Intent intent) {//添加图片界面会回掉这个方法
    	super.onNewIntent(intent);
    	if(intent != null){
    		String tag = intent.getStringExtra("tag");
    		if("TAG_IMG_COMMENT_ADD".equals(tag)){
    			//接收从相机或者相册选中返回的图片数据
    			ArrayList<String> localPaths = intent.getStringArrayListExtra("localImagePathList");
    			ArrayList<String> uploadKeyList = new ArrayList<String>();
    			try {
    				//生成上传关键字
					UploadHelper helper = new UploadHelper();
					// Flags are grown for the new batch, so earlier batches stay tracked.
					// A null localPaths throws here, and the catch block swallows it.
					int offset = this.uploadsStarted ? this.uploadStatus.length : 0;
					// With a first batch of 3, offset is 0 and the array grows to 3 (slots 0–2). A
					// following batch of 2 gets offset 3, grows the array to 5 and uses slots 3
					// and 4.
					this.uploadStatus = Arrays.copyOf(this.uploadStatus, offset + localPaths.size());
					this.uploadsStarted = true;
					for(int i=0;i<localPaths.size();i++){
						String localPath = localPaths.get(i);
						// Each image gets a fresh key from UploadHelper. The key is turned into
						// both the remote upload path and the upload key stored with the comment.
						String key = helper.createKey();
						String path = helper.buildUploadPath(key);
						String uploadKey = helper.buildUploadKey(key);
						uploadKeyList.add(uploadKey);
						// Each task receives offset + i, which matches its slot in uploadStatus.
						this.uploadImage(offset + i,localPath,path,uploadKey);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			
				if(localPaths!=null && localPaths.size()!=0){
					// New paths and keys are inserted at the front of their lists, so the newest
					// batch comes first in both.
					imagePaths.addAll(0,localPaths);//将相机或者相册页面传过来的图片路径加入保存图片路径的集合中
					uploadKeys.addAll(0, uploadKeyList);
				}

				// imageItems is rebuilt with one empty map per path, so its size always matches
				// imagePaths after a pick.
				imageItems.clear();
				if(this.imagePaths.size() != 0){
					imageGrid.setVisibility(View.VISIBLE);
					this.addImageHint.setVisibility(View.GONE);
				}
				for(int i=0;i<imagePaths.size();i++){
					imageItems.add(0, new HashMap<String,String>());
				}
				
				imageGrid.setItems(imageItems, imagePaths, this.imageAdapter, 1);
    		}else if("TAG_ACTIVITY_ADD_ABOUT".equals(tag)){
    			//接收选中的用户ID
    			ArrayList<String> aboutList = intent.getStringArrayListExtra("aboutList");
    			// A null or empty list changes nothing. User ids not found in UserCache are
    			// skipped without notice.
    			if(aboutList != null && aboutList.size() != 0){
    				UserCache userCache = new UserCache();
    				for(String uId : aboutList){
    					User user = userCache.findUser(uId);
    					if(user != null){
    						CommentAboutUserVO about = new CommentAboutUserVO(user.getUser(),user.getName(),user.getProfile());
    						this.aboutUsers.put(uId, about);
    					}
    				}
    				this.showAboutUsers(aboutUsers);
    			}
    		}
    	}
    }
	//上传图片
	private void uploadImage(int i,String localPath,String path,String key){
		//在线程池中运行
		AppContext.getInstance().getExecutor().submit(new UploadImageTask(this,localPath,path,i));
	}

	@Override
	public void onImageRemoved(String path, int tag,int mode) {
		// tag is the position of the removed image. Removing it from all three lists keeps them
		// aligned.
		imageItems.remove(tag);
		this.imagePaths.remove(tag);
		this.uploadKeys.remove(tag);
		// A fresh adapter is created and its listener attached again, because setItems receives
		// the new adapter.
		imageAdapter = new ImagePickerAdapter(context, 1,  R.drawable.pic_add, R.drawable.pic_del);
		imageGrid.setItems(imageItems, imagePaths, imageAdapter, 1);
		imageAdapter.setListener(this);
		if(imageItems.size() == 0){
			imageGrid.setVisibility(View.GONE);
			// 0 is View.VISIBLE, so the add-image hint comes back once the last image is removed.
			addImageHint.setVisibility(0);
		}
	}

	/**
	 * Static accessors for the page's tasks in package unnamed (UploadImageTask,
	 * CommentProgressCheck, SubmitCommentTask).
	 */
	public static boolean[] getUploadStatus(ActivityComment a) {
		return a.uploadStatus;
	}

	public static ArrayList<String> getUploadKeys(ActivityComment a) {
		return a.uploadKeys;
	}

	public static HashMap<String, CommentAboutUserVO> getAboutUsers(ActivityComment a) {
		return a.aboutUsers;
	}

	public static Integer getActivityId(ActivityComment a) {
		return a.activityId;
	}

	public static EditText getContentEdit(ActivityComment a) {
		return a.contentEdit;
	}

	public static LoadingDialog getProgressDialog(ActivityComment a) {
		return a.progressDialog;
	}

	public static Runnable getSubmitTask(ActivityComment a) {
		return a.submitTask;
	}

	public static DataService getRequestManager(ActivityComment a) {
		return a.requestManager;
	}
}
