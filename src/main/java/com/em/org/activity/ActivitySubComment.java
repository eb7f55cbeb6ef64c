/*
 * Shows one discussion post, passed as the "discuss" extra, with its author, time, text and
 * photos, a comment list under it, and an input for new comments or replies. onCreate calls
 * initData, which finishes the activity if the extra is missing and otherwise sets up services and
 * the current user. bindDiscuss then fills the header and builds the long-press menu dialog, and
 * loadComments shows a loading dialog and submits LoadCommentsTask. Sending and deleting also run
 * as tasks on the shared executor. Reply state lives in replying, replyTarget, draft and
 * replyDraft. Tapping a comment switches the input to a reply, and tapping the hint switches back,
 * keeping both texts.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.SelfInfo;
import com.em.org.entity.User;
import com.em.org.model.CommentSubVO;
import com.em.org.model.DiscussVO;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.AppConfig;
import unnamed.CommentListAdapter;
import unnamed.DataService;
import unnamed.DeleteCommentTask;
import unnamed.FileUtils;
import unnamed.LoadCommentsTask;
import unnamed.LoadingDialog;
import unnamed.PageDataHelper;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoLoadCallback;
import unnamed.ProgressHolder;
import unnamed.SendCommentTask;
import unnamed.ShareDialog;
import unnamed.TitleBarHelper;

public class ActivitySubComment extends BaseTitleActivity {

	/**
	 * Created in initData and, within this class, only handed out through getShareHelper.
	 */
	private PageDataHelper shareHelper;

	/**
	 * 进度对话框
	 */
	private LoadingDialog loadingDialog;

	@ViewInject(R.id.sv_list)
	private ScrollView scrollView;

	/**
	 * 头像
	 */
	@ViewInject(R.id.iv_avatar)
	private ImageView avatarView;

	/**
	 * 姓名
	 */
	@ViewInject(R.id.tv_name)
	private TextView nameView;

	/**
	 * 时间
	 */
	@ViewInject(R.id.tv_time)
	private TextView timeView;

	/**
	 * 留言内容
	 */
	@ViewInject(R.id.tv_content)
	private TextView contentView;

	/**
	 * 图片
	 */
	@ViewInject(R.id.iv_discuss)
	private ImageView photoView;

	/**
	 * 图片网格
	 */
	@ViewInject(R.id.gv_photo)
	private MyGridView photoGrid;

	private PhotoGridAdapter photoAdapter;

	/**
	 * 图片Url。
	 */
	private ArrayList<String> photos;

	/**
	 * 评论内容。
	 */
	@ViewInject(R.id.et_comment)
	private EditText commentInput;

	/**
	 * 发送
	 */
	@ViewInject(R.id.but_send)
	private Button sendButton;

	/**
	 * 评论列表。
	 */
	@ViewInject(R.id.lv_list)
	private ListView commentList;

	private CommentListAdapter commentAdapter;

	/**
	 * 删除按钮
	 */
	@ViewInject(R.id.but_delete)
	private Button deleteButton;

	/**
	 * 弹出菜单
	 */
	private Dialog menuDialog;

	/**
	 * 当前选中的索引
	 */
	private int selectedIndex;

	/**
	 * 后台任务执行器。
	 */
	private ExecutorService executor;

	/**
	 * 数据服务
	 */
	private DataService dataService;

	/**
	 * 图片加载工具。
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Indexed by row position in the click handlers, so it has to stay in the same order as the
	 * rows of commentList.
	 */
	private List<CommentSubVO> comments;

	private DiscussVO discuss;

	private User selfUser;

	/**
	 * 当前被回复者。
	 */
	private User replyTarget;

	/**
	 * 草稿内容，要发表的评论内容。
	 */
	private String draft = "";

	/**
	 * 回复草稿内容，恢复输入框内容。
	 */
	private String replyDraft = "";

	/**
	 * 是否正在回复评论
	 */
	private boolean replying = false;

	/**
	 * Built once with the activity; every loadComments call submits this same instance.
	 */
	Runnable loadCommentsTask = new LoadCommentsTask(this);

	public static ImageView getPhotoView(ActivitySubComment activity) {
		return activity.photoView;
	}

	public static EditText getCommentInput(ActivitySubComment activity) {
		return activity.commentInput;
	}

	public static CommentListAdapter getCommentAdapter(ActivitySubComment activity) {
		return activity.commentAdapter;
	}

	public static DataService getDataService(ActivitySubComment activity) {
		return activity.dataService;
	}

	public static void setComments(ActivitySubComment activity, List comments) {
		activity.comments = comments;
	}

	public static List getComments(ActivitySubComment activity) {
		return activity.comments;
	}

	public static DiscussVO getDiscuss(ActivitySubComment activity) {
		return activity.discuss;
	}

	public static void setDraft(ActivitySubComment activity, String draft) {
		activity.draft = draft;
	}

	public static void setReplyDraft(ActivitySubComment activity, String replyDraft) {
		activity.replyDraft = replyDraft;
	}

	public static User getSelfUser(ActivitySubComment activity) {
		return activity.selfUser;
	}

	public static void setReplyTarget(ActivitySubComment activity, User replyTarget) {
		activity.replyTarget = replyTarget;
	}

	public static User getReplyTarget(ActivitySubComment activity) {
		return activity.replyTarget;
	}

	public static void setReplying(ActivitySubComment activity, boolean replying) {
		activity.replying = replying;
	}

	public static boolean isReplying(ActivitySubComment activity) {
		return activity.replying;
	}

	public static PageDataHelper getShareHelper(ActivitySubComment activity) {
		return activity.shareHelper;
	}

	public static LoadingDialog getLoadingDialog(ActivitySubComment activity) {
		return activity.loadingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_comment);
		setTitle("互动");
		setRightIbIcon(R.drawable.actionbar_share_icon);
		TitleBarHelper.setup(this, findViewById(R.id.layout_titlebar));
		ViewUtils.inject(this);
		initData();
		// finish() in initData does not stop onCreate, so this return is what keeps bindDiscuss
		// from dereferencing the null discuss.
		if (discuss == null) {
			return;
		}
		bindDiscuss();
		loadComments();
		scrollView.scrollTo(0, 0);
	}

	public void initData() {
		discuss = (DiscussVO) getIntent().getSerializableExtra("discuss");
		if (discuss == null) {
			finish();
		} else {
			bitmapUtils = new BitmapUtils(this);
			executor = AppContext.getInstance().getExecutor();
			dataService = AppContext.getInstance().getDataService();
			shareHelper = new PageDataHelper();
			comments = new ArrayList<CommentSubVO>();
			SelfInfo selfInfo = AppContext.getSelfInfo();
			// The current user as a User, built from SelfInfo, with getUser filling both of the
			// first two arguments.
			selfUser = new User(selfInfo.getUser(), selfInfo.getUser(), selfInfo.getName(), selfInfo.getProfile(), 1, 0);
		}
	}

	/**
	 * 绑定要显示的帖子信息
	 */
	@SuppressLint("InflateParams")
	public void bindDiscuss() {
		User discussUser = discuss.getUser();
		// A post without a user keeps the default name and avatar views.
		if (discussUser != null) {
			nameView.setText(discussUser.getName());
			bitmapUtils.display(avatarView, discussUser.getProfile());
		}
		timeView.setText(discuss.getTime());
		contentView.setText(discuss.getContent());
		photos = discuss.getPhotos();
		// One photo goes to the single image view and two or more go to the grid; a null or empty
		// list leaves both hidden.
		if (photos != null && photos.size() == 1) {
			photoView.setVisibility(View.VISIBLE);
			showSinglePhoto(photos);
		} else if (photos != null && photos.size() > 1) {
			photoGrid.setVisibility(View.VISIBLE);
			showPhotoGrid(photos);
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The menu layout is inflated without a parent and injected separately, so annotated
		// fields and click handlers in this activity can bind to ids in that layout as well as in
		// the content view.
		View menuView = inflater.inflate(R.layout.dialog_discuss_manage, null);
		ViewUtils.inject(this, menuView);
		menuDialog = new Dialog(this);
		menuDialog.setContentView(menuView);
	}

	public void showSinglePhoto(ArrayList<String> url) {
		final ProgressHolder holder = new ProgressHolder(context);
		PhotoLoadCallback callback = new PhotoLoadCallback(this, holder);
		// Only url.get(0) is read, which bindDiscuss guarantees exists by calling this only for a
		// one-element list.
		bitmapUtils.display(photoView, url.get(0) + "!w400X", callback);
	}

	public void showPhotoGrid(ArrayList<String> url) {
		photoAdapter = new PhotoGridAdapter(this, url);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();
	}

	public void loadComments() {
		// Each call attaches an adapter over a fresh empty list, so rows from an earlier load are
		// dropped.
		ArrayList<CommentSubVO> commentList = new ArrayList<CommentSubVO>();
		commentAdapter = new CommentListAdapter(this, commentList);
		this.commentList.setAdapter(commentAdapter);
		commentAdapter.notifyDataSetChanged();
		// loadingDialog is first created here; but_send later shows the same dialog, which works
		// because onCreate always calls loadComments after bindDiscuss.
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		executor.submit(loadCommentsTask);
	}

	/**
	 * 点击帖子图片时，打开图片查看界面。
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.gv_photo)
	public void onPhotoItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ActivityCommentPic.class);
		intent.putExtra("photos", photos);
		intent.putExtra("index", position);
		startActivity(intent);
	}

	/**
	 * 点击评论列表中的评论，启动评论回复编辑
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.lv_list)
	public void onCommentItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds a reply hint from the tapped author's name, falling back to the user id when the
		// name is blank. For the same target, the saved replyDraft is restored into the input and
		// appended to the hint. For a new target, the current input is saved as draft and cleared.
		// Example: a second tap on user "Li" with replyDraft "ok" gives the hint "回复 Li：ok" and
		// the input "ok".
		replying = true;
		User user = comments.get(position).getUser();
		String name = user.getName();
		if (StringUtils.isBlank(name)) {
			name = user.getUser();
		}
		String hint = "回复 " + name + "：";
		if (user == replyTarget) {
			hint += replyDraft;
			commentInput.setText(replyDraft);
		} else {
			draft = commentInput.getText().toString();
			commentInput.setText("");
		}
		replyTarget = user;
		int end = name.length() + 3;
		SpannableStringBuilder builder = new SpannableStringBuilder(hint);
		int color = getResources().getColor(R.color.blue_1294db);
		builder.setSpan(new BackgroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentInput.setHint(hint);
	}

	@OnItemLongClick(R.id.lv_list)
	public boolean onCommentItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CommentSubVO commentVO = comments.get(position);
		Integer canDel = commentVO.getCanDel();
		// Only canDel exactly 1 opens the menu; null or any other value does nothing, yet
		// returning true still consumes the long press.
		if (canDel != null && canDel == 1) {
			selectedIndex = position;
			menuDialog.setTitle(commentVO.getContent());
			menuDialog.show();
		}
		return true;
	}

	@SuppressLint("NewApi")
	@OnClick({ R.id.ib_back, R.id.iv_discuss, R.id.im_comment_icon, R.id.but_delete, R.id.but_send, R.id.tv_hint, R.id.ib_rightBtn })
	public void onActionClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.iv_discuss:
			Intent intent = new Intent(this, ActivityCommentPic.class);
			intent.putExtra("photos", photos);
			intent.putExtra("index", 0);
			startActivity(intent);
			break;
		case R.id.tv_hint:
			// Leaving reply mode stores the reply text in replyDraft, so a later tap on the same
			// author restores it, and puts the saved draft back in the input.
			replyDraft = commentInput.getText().toString();
			replying = false;
			commentInput.setHint("添加评论");
			commentInput.setText(draft);
			commentInput.callOnClick();
			break;
		case R.id.but_delete:
			// The row is removed locally and the adapter refreshed before DeleteCommentTask is
			// submitted, so it disappears without waiting for the task.
			CommentSubVO commentVO = comments.remove(selectedIndex);
			commentAdapter.setData(comments);
			menuDialog.dismiss();
			executor.submit(new DeleteCommentTask(this, commentVO));
			break;
		case R.id.ib_rightBtn:
			AppContext.getInstance().showToast("加载分享界面");
			ShareDialog dialog = new ShareDialog(this);
			// The share link carries the post id, first run through FileUtils.encode and then
			// URL-encoded, as the discussId parameter. The image is the first photo, or null when
			// there are none.
			String shareId = FileUtils.encode(String.valueOf(discuss.getDiscussId()));
			String url = AppConfig.BASE_URL + "/ffzhong-control-web/share/comment.html?" + "discussId=" + URLEncoder.encode(shareId);
			String imgUrl = photos != null && photos.size() >= 1 ? photos.get(0) : null;
			dialog.share(url, "分分钟共享精彩互动", AppContext.getSharePrefix() + discuss.getContent() + "_分享自@分分钟", imgUrl);
			break;
		case R.id.but_send:
			String content = commentInput.getText().toString();
			// Blank or whitespace-only input only shows a toast; no task is submitted.
			if (StringUtils.isBlank(content)) {
				AppContext.getInstance().showToast("请输入评论内容");
			} else {
				loadingDialog.show();
				executor.submit(new SendCommentTask(this, content));
			}
			break;
		default:
			break;
		}
	}
}
