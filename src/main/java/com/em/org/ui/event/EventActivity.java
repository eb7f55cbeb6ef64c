/*
 * Shows one event. A header inside the comment list holds a web view of the event page, plus
 * details, author, scenes and join controls, and the list below it pages through comments. Each
 * request goes through EventHttp with an integer code, and onHttpResponse or onHttpFailure routes
 * the reply by that code to a response method that fills the header or the list. eventId, pageNo,
 * the isLoadingMore guard and remindList are shared between the click handlers, the callbacks and
 * the reminder screen. onCreate builds the views before any request is sent, and onResume loads
 * detail and web content on first display or when a different event arrives.
 */
package com.em.org.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppVariables;
import com.em.org.R;
import com.em.org.db.EventHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.DiscussHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.result.DiscussResult;
import com.em.org.http.result.EventDetailResult;
import com.em.org.http.result.EventReplyResult;
import com.em.org.http.result.ResultModel;
import com.em.org.photoview.PicViewPagerActivity;
import com.em.org.ui.ExtendBaseTitleActivity;
import com.em.org.ui.ShareActivity;
import com.em.org.ui.SquareMainActivity;
import com.em.org.ui.adapter.EventCommentAdapter;
import com.em.org.ui.adapter.ScenesAdapter;
import com.em.org.ui.fragment.MeFragment;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.listview.NoScrollListView;
import com.em.org.ui.widget.ViewDoubleClick;
import com.em.org.ui.widget.WebViewActivity;
import com.em.org.ui.widget.XListView;
import com.em.org.ui.widget.dialog.BarcodeDialog;
import com.em.org.ui.widget.dialog.CommentDialog;
import com.em.org.ui.widget.dialog.EventPraiseDialog;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.ImgService;
import com.em.org.vo.RemindTime;
import com.em.org.vo.ShareObject;
import com.jalranor.me.database.Event;
import com.jalranor.me.webview.SWebContainerView;
import com.jalranor.me.webview.WebViewStateListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements the HTTP callback, the list's load listener and the comment dialog callback itself,
 * so each of them is passed as this.
 */
public class EventActivity extends ExtendBaseTitleActivity implements BaseHttp.HttpCallback,
        XListView.IXListViewListener, CommentDialog.OnCommentCallback {

    @Bind(R.id.ll_reply)
    LinearLayout llReply;

    @Bind(R.id.lv_comment)
    XListView lvComment;

    /**
     * Web container taken from the inflated header in initView rather than bound by ButterKnife,
     * so it stays null until initView runs.
     */
    SWebContainerView wvContent;

    private View vComment;
    private ImageView ivPic, ivActionQR;
    private TextView tvActionFrom, tvFromLabel, tvPagerViews, tvActionJoinNum, tvAuthorName, tvSceneNum, tvComment;
    private RelativeLayout rlActionDetail;
    private CircleImageView civHead;
    private LinearLayout llAuthor, llHeadView;
    private LinearLayout llScenes;
    private NoScrollListView lvScenes;

    private String oldEventId; // 以前的id
    private String eventId;
    private String authorId;

    /**
     * Last detail reply. The click handlers, the join reply and the QR dialog read it, and it is
     * null until responseDetail runs.
     */
    private EventDetailResult eventDetailResult;

    private EventCommentAdapter commentAdapter;
    private CommentDialog commentDialog;
    private LoadingDialog loadingDialog;
    private EventReplyResult replyResult;
    /**
     * Request codes sent with each request and returned as ext so the callbacks can tell replies
     * apart; HTTP_LIKE has no case in onHttpResponse.
     */
    static final int HTTP_GET_COMMENT = 111;
    static final int HTTP_GET_COMMENT_MORE = 112;
    static final int HTTP_GET_DETAIL = 113;
    static final int HTTP_LIKE = 222;
    static final int HTTP_JOIN = 120;
    static final int HTTP_REMIND = 333;
    private Drawable likeDrawable;
    private boolean isLike;
    private EventPraiseDialog eventPraiseDialog;
    private BarcodeDialog barcodeDialog;

    private EventHttp eventHttp = new EventHttp();

    /**
     * Last comment page loaded: refreshComment resets it to 1 and each successful load-more raises
     * it by one.
     */
    private int pageNo;

    /**
     * Full scene list from the latest detail, cleared and refilled on each reply.
     */
    private ArrayList<EventDetailResult.DataEntity.ResultEntity.ScenesEntity> scenesEntityArrayList = new ArrayList<>();
    private ArrayList<EventReplyResult.DataEntity.ResultEntity> commentList = new ArrayList<>();

    private boolean isAuthor = false;
    private boolean isJoin = false;

    private String squareId;

    /**
     * Guards onLoadMore so only one load-more request is pending at a time; it is cleared in both
     * the reply path and the failure path.
     */
    private boolean isLoadingMore = false;
    /**
     * True until onResume has loaded detail and web content; onNewIntent sets it again when a
     * different event id arrives.
     */
    private boolean isFirstShow = true;
    static final int REQUEST_REMIND = 888;
    /**
     * Reminders sent with a join or remind request and saved locally as JSON; initRemindList
     * rebuilds them from the detail, and the reminder screen's result replaces them.
     */
    private ArrayList<RemindTime> remindList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flags written by onSaveInstanceState; responseDetail overwrites them once
        // the detail arrives.
        if (savedInstanceState != null) {
            isAuthor = savedInstanceState.getBoolean("isAuthor");
            isJoin = savedInstanceState.getBoolean("isJoin");
        }
        setContentView(R.layout.activity_event);
        ButterKnife.bind(this);
        // initView must come first because it creates commentDialog and the list header views that
        // the next steps use.
        initView();
        eventId = getIntent().getStringExtra("eventId");
        oldEventId = eventId;
        commentDialog.init(eventId);
        // Comments load right away, while detail and web content wait for onResume because
        // isFirstShow is still true.
        refreshComment();
        // The dialog is dismissed by the first comment reply, by the detail reply, or by any
        // failure callback.
        initLoadingDialog();
        backTop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without an event id leaves the current event showing.
        if (!TextUtils.isEmpty(intent.getStringExtra("eventId"))) {
            eventId = intent.getStringExtra("eventId");
            commentDialog.init(eventId);
            // 如果ID不相同，则进行刷新列表
            if (!eventId.equals(oldEventId)) {
                oldEventId = eventId;
                // Setting isFirstShow makes the onResume that follows reload the detail and the
                // web page for the new id.
                isFirstShow = true;
                refreshComment();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dialogs left open when another screen was started are tidied up on return.
        if (commentDialog != null) {
            commentDialog.hidePhoto();
        }
        if (eventPraiseDialog != null) {
            eventPraiseDialog.dismiss();
        }
        if (isFirstShow) {
            initDetail();
            initWebData();
            lvComment.setSelection(0);
            isFirstShow = false;
        }
        // One-shot global flags: each is reset before the reload, so every time a flag is set it
        // triggers exactly one request.
        if (AppVariables.isFreshScence) {
            AppVariables.isFreshScence = false;
            initDetail();
        }
        if (AppVariables.isFreshWeb) {
            AppVariables.isFreshWeb = false;
            initWebData();
        }

    }

    /**
     * 返回顶部
     */
    private void backTop() {
        // Double-tapping the title bar scrolls the comment list back to its header.
        ViewDoubleClick doubleClick = new ViewDoubleClick();
        doubleClick.setCallback(new ViewDoubleClick.DoubleClickListener() {
            @Override
            public void callback() {
                lvComment.setSelection(0);
            }
        });
        rlTitle.setOnTouchListener(doubleClick);
    }

    private void initDetail() {
        eventHttp.getDetail(eventId, HTTP_GET_DETAIL, this);
    }

    private void initWebData() {
        // The page address is BaseHttp.URL followed by /event/ and the id, and it is fetched with
        // BaseHttp's headers.
        String url = BaseHttp.URL + "/event/" + eventId;
        wvContent.loadUrl(url, BaseHttp.headers());
    }

    /**
     * 刷新留言
     */
    public void refreshComment() {
        pageNo = 1;
        // Paging stays off until responseComment sees a full first page, so no load-more can fire
        // before the first reply.
        lvComment.setAutoLoadEnable(false);
        lvComment.setPullLoadEnable(false);
        eventHttp.getComment(eventId, pageNo, HTTP_GET_COMMENT, this);
    }

    public void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    private void initView() {
        commentDialog = new CommentDialog(this, llReply);
        commentDialog.setOnCommentCallback(this);
        lvComment.setPullRefreshEnable(false);
        lvComment.setAutoLoadEnable(false);
        lvComment.setPullLoadEnable(false);

        lvComment.setXListViewListener(this);
        // Everything above the comments lives in one header view, inflated without a parent and
        // added to the list, so it scrolls with the comments.
        View header = LayoutInflater.from(this).inflate(R.layout.head_event_activity, null);
        wvContent = (SWebContainerView) header.findViewById(R.id.webview_view);
        ivPic = (ImageView) header.findViewById(R.id.iv_pic);
        tvActionFrom = (TextView) header.findViewById(R.id.tv_action_from);
        tvFromLabel = (TextView) header.findViewById(R.id.tv_from_label);
        rlActionDetail = (RelativeLayout) header.findViewById(R.id.rl_action_detail);
        civHead = (CircleImageView) header.findViewById(R.id.civ_head);
        tvAuthorName = (TextView) header.findViewById(R.id.tv_author_name);
        tvPagerViews = (TextView) header.findViewById(R.id.tv_pager_views);
        tvActionJoinNum = (TextView) header.findViewById(R.id.tv_action_join_num);
        llAuthor = (LinearLayout) header.findViewById(R.id.ll_author);
        llScenes = (LinearLayout) header.findViewById(R.id.ll_scene);
        lvScenes = (NoScrollListView) header.findViewById(R.id.lv_scenes);
        tvSceneNum = (TextView) header.findViewById(R.id.tv_scene_num);
        tvComment = (TextView) header.findViewById(R.id.tv_comment);
        vComment = header.findViewById(R.id.v_comment);
        ivActionQR = (ImageView) header.findViewById(R.id.iv_action_qr);
        llHeadView = (LinearLayout) header.findViewById(R.id.ll_head_view);
        lvComment.addHeaderView(header);
        // The adapter holds commentList itself, so clearing and refilling that list and then
        // calling notifyDataSetChanged updates the display; it receives the event id current at
        // creation.
        commentAdapter = new EventCommentAdapter(this, commentList, commentDialog, eventId);
        lvComment.setAdapter(commentAdapter);

        initClick();
        initWebView();
    }

    /**
     * Rebuilds remindList from the detail reply. No reminders gives one None entry timed now. A
     * single None entry from the server leaves remindList empty. Any other list is copied entry by
     * entry, so two entries become two RemindTimes.
     */
    public void initRemindList() {
        remindList.clear();
        if (eventDetailResult != null) {
            List<EventDetailResult.DataEntity.ResultEntity.RemindEntity> remindEntityList = eventDetailResult.getData().getResult().getRemind();

            if (remindEntityList == null || remindEntityList.size() == 0) {
                RemindTime remindTime = new RemindTime("None", System.currentTimeMillis() + "");
                remindList.add(remindTime);
            } else if (remindEntityList == null || remindEntityList.size() != 1 || !"None".equals(remindEntityList.get(0).getType())) {
                for (EventDetailResult.DataEntity.ResultEntity.RemindEntity entity : remindEntityList) {
                    RemindTime remindTime = new RemindTime(entity.getType(), entity.getTime());
                    remindList.add(remindTime);
                }
            }

        }
    }

    private void initClick() {
        tvActionFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // squareId is set only when the detail names a square, so tapping the label does
                // nothing before that.
                if (squareId != null) {
                    startActivity(new Intent(EventActivity.this, SquareMainActivity.class).putExtra("squareName", squareId));
                }
            }
        });

        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: an author who has joined opens the editor with the event entity and
                // ACTION_TYPE 1; a non-member sends a join request with the current reminders; a
                // joined non-author gets no action.
                if (isAuthor && isJoin) {
                    startActivity(new Intent(EventActivity.this, EventEditActivity.class)
                            .putExtra("ENTITY", eventDetailResult.getData().getResult())
                            .putExtra("ACTION_TYPE", 1));
                } else {
                    if (!isJoin) {
                        // The button stays disabled until responseJoin or onHttpFailure re-enables
                        // it, so repeated taps cannot send several joins.
                        tvJoin.setClickable(false);
                        eventHttp.join(eventId, remindList, HTTP_JOIN, EventActivity.this);
                    }

                }
            }
        });

        tvActionJoinNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EventActivity.this, EventMemberActivity.class).putExtra("eventId", eventId));
            }
        });

        llScenes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full scene list, while the header preview shows at most three scenes.
                startActivity(new Intent(EventActivity.this, EventSceneListActivity.class)
                        .putParcelableArrayListExtra("scene", scenesEntityArrayList)
                        .putExtra("eventId", eventId).putExtra("creator", authorId));
            }
        });

        lvScenes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores positions past the end of the scene list.
                if (position < scenesEntityArrayList.size()) {
                    EventDetailResult.DataEntity.ResultEntity.ScenesEntity scenesEntity = scenesEntityArrayList.get(position);
                    startActivity(new Intent(EventActivity.this, WebViewActivity.class)
                            .putExtra("NAME", scenesEntity.getTitle())
                            .putExtra("LINK", scenesEntity.getLink()));
                }
            }
        });
        ivActionQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created once and reused, and its content is refreshed from
                // eventDetailResult on every tap; responseDetail fills that value before it makes
                // the icon visible.
                if (barcodeDialog == null) {
                    barcodeDialog = new BarcodeDialog(EventActivity.this);
                }
                barcodeDialog.setTitle(eventDetailResult.getData().getResult().getTitle());
                barcodeDialog.setEventBarcode(eventId);
                barcodeDialog.setTip("扫一扫，加入日程");
                barcodeDialog.setImage(eventDetailResult.getData().getResult().getBuilder().getProfile());
                barcodeDialog.show();
            }
        });
        civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the author's card with the builder's user value; the author name label
                // does the same.
                startActivity(new Intent(EventActivity.this, VisitingCardActivity.class)
                        .putExtra("user", eventDetailResult.getData().getResult().getBuilder().getUser()));
            }
        });
        tvAuthorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(EventActivity.this, VisitingCardActivity.class)
                        .putExtra("user", eventDetailResult.getData().getResult().getBuilder().getUser()));
            }
        });
    }

    public void initWebView() {
        // The name get_image_obj must match the JavaScript that onPageFinished injects.
        wvContent.addJavascriptInterface(new GetImageUrlListObj(), "get_image_obj");
        wvContent.setWebViewClient(new MyWebViewClient());
        wvContent.addOnWebViewStateListener(new WebViewStateListener() {
            @Override
            public void onStartLoading(String url, Bitmap favicon) {
            }

            @Override
            public void onError(int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onFinishLoaded(String url) {
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {

            }
        });

        // On a long press, looks up the pressed image URL in imageUrlList and opens the photo
        // pager at that image. An unknown or empty URL starts at index 0, and the third collected
        // image gives index 2.
        wvContent.setOnLongClickedListener(this, new SWebContainerView.DialogItemClickListener() {
            @Override
            public void handle(String clickedUrl) {
                int index = 0;
                for (int i = 0; i < imageUrlList.size(); i++) {
                    String url = imageUrlList.get(i);
                    if (!TextUtils.isEmpty(clickedUrl) && clickedUrl.equals(url)) {
                        index = i;
                        break;
                    }
                }
                startActivity(new Intent(context, PicViewPagerActivity.class).putStringArrayListExtra("photos", imageUrlList).putExtra("index", index));
            }
        });
    }

    /**
     * Image sources from the last own-origin page; GetImageUrlListObj fills the list and the
     * long-press handler reads it.
     */
    ArrayList<String> imageUrlList = new ArrayList<>();

    final class GetImageUrlListObj {
        @JavascriptInterface
        public void getImageUrlList(String html) {
            // Parses the HTML and keeps every non-empty img src in document order, replacing the
            // previous list.
            org.jsoup.nodes.Document doc = Jsoup.parse(html);
            Elements media = doc.select("img");
            imageUrlList.clear();
            for (Element src : media) {
                String link = src.attr("src");
                if (!TextUtils.isEmpty(link)) {
                    imageUrlList.add(link);
                }
            }
        }
    }

    /**
     * Same-origin test against BaseHttp.URL: hosts and schemes must match ignoring case, and ports
     * must be equal, where a URL without a port reports -1. An empty url, or a base without a host
     * or scheme, gives false. For example, an https link to the base host with no port matches an
     * https base with no port.
     */
    private static boolean isOwnPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(BaseHttp.URL);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links on the event's own origin stay in this web view, and any other link opens in
            // WebViewActivity with an empty name. Returning true stops WebView's default handling
            // in both cases.
            if (isOwnPage(url)) {
                webView.loadUrl(url);
            } else {
                startActivity(new Intent(EventActivity.this, WebViewActivity.class)
                        .putExtra("NAME", "")
                        .putExtra("LINK", url));
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only own pages are scanned: the injected script sends the page's inner HTML, wrapped
            // in head tags, to getImageUrlList.
            if (isOwnPage(url)) {
                view.loadUrl("javascript:window.get_image_obj.getImageUrlList('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * 请求回调
     */
    @Override
    public void onHttpResponse(String res, int ext) {
        // Unknown codes, including HTTP_LIKE, fall through with no action.
        switch (ext) {
            case HTTP_GET_COMMENT:
                responseComment(res);
                break;
            case HTTP_GET_COMMENT_MORE:
                responseCommentMore(res);
                break;
            case HTTP_GET_DETAIL:
                responseDetail(res);
                break;
            case HTTP_JOIN:
                responseJoin(res);
                break;
            case HTTP_REMIND:
                responseRemind(res);
                break;
        }
    }

    private void responseRemind(String res) {
        ResultModel result = JSON.parseObject(res, ResultModel.class);
        // The reminder update is mirrored into local storage only when the server reports success.
        if (result.getErrorId() != ResultModel.SUCCESS) {
            showText(result.getMessage());
        } else {
            EventHelper eventHelper = new EventHelper();
            eventHelper.remind(eventId, JSON.toJSONString(remindList));
        }
    }

    /**
     * 获取事件详情请求回调
     */
    private void responseDetail(String res) {
        eventDetailResult = JSON.parseObject(res, EventDetailResult.class);
        // On an error the message is shown and the activity finishes; the success block below is
        // skipped because the error id differs.
        if (eventDetailResult.getErrorId() != ResultModel.SUCCESS) {
            showText(eventDetailResult.getMessage());
            loadingDialog.dismiss();
            finish();
        }

        if (eventDetailResult.getErrorId() == ResultModel.SUCCESS) {
            EventDetailResult.DataEntity.ResultEntity resultEntity = eventDetailResult.getData().getResult();
            ivActionQR.setVisibility(View.VISIBLE);
            tvLike.setText(resultEntity.getPraiseCount() + "");
            isLike = resultEntity.isHasPraise();
            // Both icons need bounds before setCompoundDrawables, which draws each drawable at its
            // bounds; the minimum width and height are used.
            likeDrawable = context.getResources().getDrawable(R.mipmap.icon_nav_praise_pressed);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            Drawable notLikeDrawable = context.getResources().getDrawable(R.mipmap.icon_nav_praise_normal);
            notLikeDrawable.setBounds(0, 0, notLikeDrawable.getMinimumWidth(), notLikeDrawable.getMinimumHeight());
            // An event already liked shows the pressed icon and ignores taps; otherwise one tap
            // likes it.
            if (isLike) {
                tvLike.setCompoundDrawables(likeDrawable, null, null, null);
                tvLike.setClickable(false);
            } else {
                tvLike.setCompoundDrawables(notLikeDrawable, null, null, null);
                tvLike.setClickable(true);
                tvLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tvLike.setCompoundDrawables(likeDrawable, null, null, null);
                        isLike = true;
                        // Raises the count from the displayed text before the request is sent, so
                        // 5 becomes 6; the reply is not routed to any handler.
                        tvLike.setText((Integer.valueOf(tvLike.getText().toString()) + 1) + "");

                        eventHttp.like(eventId, HTTP_LIKE, EventActivity.this);
                        tvLike.setClickable(false);
                    }
                });
            }
            tvLike.setVisibility(View.VISIBLE);
            String posteUrl = resultEntity.getPoster();
            // With no poster, the image is hidden entirely.
            if (TextUtils.isEmpty(posteUrl)) {
                ivPic.setVisibility(View.GONE);
            } else {
                ImgService.displaySize100(ivPic, posteUrl, ImgService.littlePicOptions);
            }
            if (!TextUtils.isEmpty(resultEntity.getSquare())) {
                squareId = resultEntity.getSquare();
                tvActionFrom.setText(squareId);
                tvActionFrom.setVisibility(View.VISIBLE);
                tvFromLabel.setVisibility(View.VISIBLE);
            } else {
                tvActionFrom.setVisibility(View.GONE);
                tvFromLabel.setVisibility(View.GONE);
            }

            // Compares the current user from AppContext.me() with the builder's user; isAuthor
            // then decides what the join button does.
            if (AppContext.me().equals(resultEntity.getBuilder().getUser())) {
                isAuthor = true;
            } else {
                isAuthor = false;
            }

            // A joined author gets an active edit button, a joined member gets a disabled joined
            // badge, and a non-member gets an active join button.
            if (resultEntity.isHasAdd()) {
                // 已经加入
                isJoin = true;
                //如果是创建者，显示编辑日程
                if (isAuthor) {
                    tvJoin.setText("编辑日程");
                    tvJoin.setClickable(true);
                    tvJoin.setBackgroundResource(R.drawable.selector_stroke_join);
                    tvJoin.setTextColor(getResources().getColor(R.color.tab_active));
                } else {
                    tvJoin.setText("已加入");
                    tvJoin.setClickable(false);
                    tvJoin.setBackgroundResource(R.drawable.bg_joined);
                    tvJoin.setTextColor(getResources().getColor(R.color.view_information));
                }
            } else {
                // 没有加入
                isJoin = false;
                tvJoin.setText("加入日程");
                tvJoin.setClickable(true);
                tvJoin.setBackgroundResource(R.drawable.selector_stroke_join);
                tvJoin.setTextColor(getResources().getColor(R.color.tab_active));
            }
            tvJoin.setVisibility(View.VISIBLE);
            EventDetailResult.DataEntity.ResultEntity.BuilderEntity builderEntity = resultEntity.getBuilder();
            ImgService.displaySize100(civHead, builderEntity.getProfile(), ImgService.littleHeadOptions);
            tvAuthorName.setText(builderEntity.getName());
            authorId = builderEntity.getUser();

            // For this one hard-coded event id, the join count and its member-list link are
            // hidden.
            if (eventId.equals("56d950690cf290b357d7eeda")) {
                tvActionJoinNum.setVisibility(View.GONE);
                tvActionJoinNum.setClickable(false);
            } else {
                tvActionJoinNum.setText("加入日程人数: " + resultEntity.getAddCount());
                tvActionJoinNum.setVisibility(View.VISIBLE);
                tvActionJoinNum.setClickable(true);
            }
            tvPagerViews.setText("阅读量: " + resultEntity.getVisitCount());

            // With 5 scenes, for example, the label shows 5, scenesEntityArrayList holds all 5,
            // and the preview adapter gets a copy cut to the first 3.
            tvSceneNum.setText("共" + resultEntity.getScenes().size() + "个>>");
            scenesEntityArrayList.clear();
            if (resultEntity.getScenes().size() == 0) {
                lvScenes.setVisibility(View.GONE);
            } else {
                scenesEntityArrayList.addAll(resultEntity.getScenes());
                tvSceneNum.setVisibility(View.VISIBLE);
                tvSceneNum.setText("共" + scenesEntityArrayList.size() + "个>>");
                // A copy is trimmed so that scenesEntityArrayList keeps every scene for the scene
                // list screen.
                ArrayList<EventDetailResult.DataEntity.ResultEntity.ScenesEntity> list = new ArrayList<>();
                list.addAll(scenesEntityArrayList);
                if (list.size() > 3) {
                    list.subList(3, list.size()).clear();
                }
                ScenesAdapter scenesAdapter = new ScenesAdapter(this, list);
                lvScenes.setAdapter(scenesAdapter);
                lvScenes.setVisibility(View.VISIBLE);
            }
            //设置分享
            ibNext.setVisibility(View.VISIBLE);
            // The share button captures this reply's entity, so it shares the title of the most
            // recently loaded detail.
            ibNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareObject shareObject = new ShareObject(resultEntity.getTitle(), eventId, "免费群发短信，上schedule.example");
                    startActivity(new Intent(context, ShareActivity.class).putExtra("shareObject", shareObject).putExtra("SHARE_TYPE", 1));
                }
            });
            llHeadView.setVisibility(View.VISIBLE);
            // Reminders are rebuilt after each detail load, so a later join sends the reminders
            // from this detail.
            initRemindList();
            loadingDialog.dismiss();

        }
    }

    /**
     * 获取留言请求回调
     */
    private void responseComment(String res) {
        // Dismissed before parsing, so the dialog closes whether or not the reply succeeds.
        loadingDialog.dismiss();
        replyResult = JSON.parseObject(res, EventReplyResult.class);
        if (replyResult.getErrorId() != ResultModel.SUCCESS) {
            showText(replyResult.getMessage());
        }
        if (replyResult.getErrorId() == ResultModel.SUCCESS) {
            // A refresh replaces the list with page 1 rather than appending to it.
            commentList.clear();
            commentList.addAll(replyResult.getData().getResult());
            if (commentList.size() > 0) {
                vComment.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);
            } else {
                vComment.setVisibility(View.INVISIBLE);
                tvComment.setVisibility(View.INVISIBLE);
            }
            // A first page with fewer than 10 entries means there is nothing more to load: 7
            // comments turn paging off, and 10 turn it on.
            if (commentList.size() < 10) {
                lvComment.setAutoLoadEnable(false);
                lvComment.setPullLoadEnable(false);
            } else {
                lvComment.setAutoLoadEnable(true);
                lvComment.setPullLoadEnable(true);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多请求回调
     */
    private void responseCommentMore(String res) {
        // Ends the list's loading indicator whatever the outcome.
        lvComment.stopLoadMore();
        EventReplyResult result = JSON.parseObject(res, EventReplyResult.class);
        if (result.getErrorId() != ResultModel.SUCCESS) {
            showText(result.getMessage());
            isLoadingMore = false;
        } else {
            // pageNo advances on every success, even for an empty page; after page 2 returns, the
            // next load-more asks for page 3.
            pageNo += 1;
            List<EventReplyResult.DataEntity.ResultEntity> tmpList = result.getData().getResult();
            if (tmpList.size() > 0) {
                commentList.addAll(tmpList);
                commentAdapter.notifyDataSetChanged();
            }

            // An empty page turns paging off until the next refresh.
            if (tmpList.size() < 1) {
                showText("没有更多了~");
                lvComment.setAutoLoadEnable(false);
                lvComment.setPullLoadEnable(false);
            }
            isLoadingMore = false;
        }
    }

    /**
     * 加入回调
     */
    private void responseJoin(String res) {
        // A failure re-enables the button so the user can try again.
        ResultModel data = JSON.parseObject(res, ResultModel.class);
        if (data.getErrorId() != ResultModel.SUCCESS) {
            tvJoin.setClickable(true);
            showText(data.getMessage());
        }
        if (data.getErrorId() == ResultModel.SUCCESS) {
            // On success the event is stored locally with the reminder list as JSON and a Running
            // status. This reads eventDetailResult, so the detail must have loaded first.
            Event ev = new Event();
            ev.setTitle(eventDetailResult.getData().getResult().getTitle());
            ev.setEventId(eventId);
            ev.setPoster(eventDetailResult.getData().getResult().getPoster());
            ev.setRemind(JSON.toJSONString(remindList));
            ev.setStatus("Running");
            EventHelper eventHelper = new EventHelper();
            eventHelper.insert(ev);
            isJoin = true;

            //如果是创建者，显示编辑日程
            if (isAuthor) {
                tvJoin.setClickable(true);
                tvJoin.setText("编辑日程");
                tvJoin.setBackgroundResource(R.drawable.selector_stroke_join);
                tvJoin.setTextColor(getResources().getColor(R.color.tab_active));
            } else {
                tvJoin.setClickable(false);
                tvJoin.setText("已加入");
                tvJoin.setBackgroundResource(R.drawable.bg_joined);
                tvJoin.setTextColor(getResources().getColor(R.color.view_information));
                // Only non-authors see the praise dialog after joining.
                showEventPraiseDialog();
            }
            // Static flag that tells MeFragment to reload its event list.
            MeFragment.REFRESH_SELF_EVENT = true;
        }
    }


    @Override
    public void onHttpFailure(int ext) {
        // Every failure dismisses the loading dialog. A failed detail closes the activity, a
        // failed join re-enables the button, and a failed load-more stops the indicator and resets
        // the guard.
        loadingDialog.dismiss();
        switch (ext) {
            case HTTP_GET_COMMENT_MORE:
                lvComment.stopLoadMore();
                isLoadingMore = false;
                break;
            case HTTP_GET_DETAIL:
                showText("网络请求失败");
                finish();
                break;
            case HTTP_JOIN:
                tvJoin.setClickable(true);
                break;
        }
    }

    /**
     * Builds the prompt from remindList and colours two characters counted back from the end. With
     * no reminder text the string has length 8, so the span covers indexes 1 to 3. With reminder
     * text, the same fixed suffix ends the string, so the same two characters are coloured.
     */
    public void showEventPraiseDialog() {
        String remindText = RemindTime.text(remindList);
        String other = "去设置自己的提醒";
        if (!TextUtils.isEmpty(remindText)) {
            other = "默认提醒：" + remindText + "。" + other;
        }
        int firstLength = other.length();
        SpannableStringBuilder reply = new SpannableStringBuilder(other);
        int color = getResources().getColor(R.color.view_btn_normal);
        ForegroundColorSpan skyblueSpan = new ForegroundColorSpan(color);
        reply.setSpan(skyblueSpan, firstLength - 7, firstLength - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        eventPraiseDialog = new EventPraiseDialog(EventActivity.this, reply,
                new EventPraiseDialog.InputConfirmListener() {
                    private boolean canComment = true;


                    @Override
                    public void toremind() {
                        // Opens the reminder editor with the current list; the result comes back
                        // through onActivityResult under REQUEST_REMIND.
                        startActivityForResult(new Intent(EventActivity.this, EventRemindActivity.class).putExtra("REMINDLIST", remindList), REQUEST_REMIND);
                    }

                    @Override
                    public void comment(final String content) {
                        canComment = false;
                        DiscussHttp discussHttp = new DiscussHttp();
                        ArrayList<String> imageList = new ArrayList<String>();
                        // Posts a text-only comment with no images. On success, both dialogs hide
                        // the keyboard and the comment list reloads from page 1.
                        discussHttp.create(eventId, content, imageList, "", 0, new BaseHttp.HttpCallback() {
                            @Override
                            public void onHttpResponse(String res, int ext) {
                                canComment = true;
                                // An empty reply body is ignored.
                                if (!TextUtils.isEmpty(res)) {
                                    DiscussResult result = JSONObject.parseObject(res, DiscussResult.class);
                                    if (result.getErrorId() != ResultModel.SUCCESS) {
                                        AppContext.getInstance().showText(result.getMessage());
                                    } else {
                                        eventPraiseDialog.hideInputMethod();
                                        commentDialog.hideInputMethod();
                                        refreshComment();

                                    }
                                }
                            }

                            @Override
                            public void onHttpFailure(int ext) {
                                canComment = true;
                                AppContext.getInstance().showText("请检查网络连接");
                            }
                        });


                    }
                });
        eventPraiseDialog.show();
    }

    /**
     * Pull-to-refresh is disabled in initView, so nothing calls for work here.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the page after pageNo; the guard drops extra calls while a request is pending.
        if (!isLoadingMore) {
            eventHttp.getComment(eventId, pageNo + 1, HTTP_GET_COMMENT_MORE, this);
            isLoadingMore = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the join button on every result, whichever screen returned it.
        tvJoin.setClickable(true);
        if (requestCode == REQUEST_REMIND && resultCode == Activity.RESULT_OK) {
            remindList = (ArrayList<RemindTime>) data.getSerializableExtra("REMINDLIST");
            // A missing or empty result becomes one None entry timed now, matching the default in
            // initRemindList, before it is sent to the server.
            if (remindList == null || remindList.size() == 0) {
                remindList = new ArrayList<>();
                RemindTime remind = new RemindTime("None", System.currentTimeMillis() + "");
                remindList.add(remind);
            }
            eventHttp.remind(eventId, remindList, HTTP_REMIND, this);
        }
        // Forwarded for every request code so the comment dialog can handle its own results.
        commentDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCommentCallback(List<String> photos, String discussContent, String discussId) {
        // Only a returned discussion id shows the done message, but the list refreshes either way.
        if (!TextUtils.isEmpty(discussId)) {
            showText("评论完成");
        }
        // Position 1 is the first comment, just below the header at position 0.
        lvComment.setSelection(1);
        refreshComment();
    }

    /**
     * Hides only the label; the divider view keeps its current visibility.
     */
    public void haideCommentLabel() {
        tvComment.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Read back in onCreate when the activity is recreated.
        outState.putBoolean("isAuthor", isAuthor);
        outState.putBoolean("isJoin", isJoin);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        // The event is still dispatched normally, and the touch position is then recorded in the
        // web container.
        super.dispatchTouchEvent(evt);
        wvContent.setWindowXY((int) evt.getX(), (int) evt.getY());
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web container is destroyed together with the activity.
        wvContent.destroy();
    }


}
