/*
 * Screen for creating an event or editing an existing one, with the mode and kind chosen by intent
 * extras. onCreate binds the views, sizes the action buttons and reads the extras: create mode
 * shows the square or organization pickers for the event type, while update mode copies the passed
 * event into paired old and new fields. Each attribute is collected by launching a sub-screen from
 * onClick and storing its result in onActivityResult, into the plain fields on create and the new*
 * fields on update. The next button sends either a create request or a modify request that holds
 * only changed keys, and onHttpResponse mirrors a success into the local event table, raises
 * refresh flags and finishes.
 */
package com.em.org.ui.event;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppVariables;
import com.em.org.R;
import com.em.org.db.EventHelper;
import com.em.org.db.SquareHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.result.EventCreateResult;
import com.em.org.http.result.EventDetailResult;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.OrgListActivity;
import com.em.org.ui.fragment.MeFragment;
import com.em.org.ui.organization.OrgActivity;
import com.em.org.ui.richeditor.RichEditorActivity;
import com.em.org.ui.widget.FlowLayout;
import com.em.org.ui.widget.ImageUploadTask;
import com.em.org.ui.widget.InputMethodUtil;
import com.em.org.ui.widget.Trigger;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.InputDialog;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.ui.widget.dialog.MessageDialog;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.em.org.util.ImgService;
import com.em.org.vo.RemindTime;
import com.jalranor.me.database.Event;
import com.jalranor.me.database.Square;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements HttpCallback so that both network requests report back here, told apart by the
 * integer ext passed with each request.
 */
public class EventEditActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    /**
     * Intent extra keys read in initData: ENTITY carries a parcelable event detail for update
     * mode, and ENABLE set to false opens the screen as read-only. ENTITY_ID and ENTITY_NAME are
     * also read back from the organization picker's result.
     */
    public final static String EVENT_TYPE = "EVENT_TYPE";
    public final static String ACTION_TYPE = "ACTION_TYPE";
    public final static String ENABLE = "ENABLE";
    public final static String ENTITY = "ENTITY";
    public final static String ENTITY_ID = "ENTITY_ID";
    public final static String ENTITY_NAME = "ENTITY_NAME";//广场名或者组织名

    @Bind(R.id.et_title)
    EditText etTitle;

    @Bind(R.id.tv_info_time)
    TextView tvInfoRemind;
    @Bind(R.id.tv_info_address)
    TextView tvInfoAddress;
    @Bind(R.id.tv_info_content)
    TextView tvInfoContent;

    @Bind(R.id.iv_action_profile)
    TextView ivActionProfile;
    @Bind(R.id.ll_profile)
    LinearLayout llProfile;
    @Bind(R.id.iv_profile)
    ImageView ivProfile;

    @Bind(R.id.tv_action_time)
    TextView tvActionRemind;
    @Bind(R.id.tv_action_address)
    TextView tvActionAddress;
    @Bind(R.id.tv_action_content)
    TextView tvActionContent;


    @Bind(R.id.ll_square_name)
    LinearLayout llSquareName;
    @Bind(R.id.square_group)
    FlowLayout squareGroup;

    @Bind(R.id.ll_org_menu)
    LinearLayout llOrgMenu;
    @Bind(R.id.tv_org_name)
    TextView tvOrgName;
    @Bind(R.id.ll_org_name)
    LinearLayout llOrgName;

    @Bind(R.id.tv_action_message)
    TextView tvActionMessage;
    @Bind(R.id.tv_info_message)
    TextView tvInfoMessage;

    @Bind(R.id.rl_shadow)
    RelativeLayout rlShadow;

    /**
     * In create mode these collect the user's input and are sent as they stand. In update mode
     * they hold the loaded event and act as the baseline that updateEvent compares the new* values
     * against. eventId is set only in update mode.
     */
    String title, content, address, poster, eventId;

    private PhotoSelectDialog photoDialog;
    private LoadingDialog loadingDialog;
    private MessageDialog messageDialog;

    /**
     * Both default to 0, which is PRIVATE and CREATE, when the intent omits them.
     */
    private int eventType = 0;
    private int actionType = 0;
    /**
     * The square name or organization id to send; entityName also tracks whichever square button
     * is checked.
     */
    private String entityId = "";
    private String entityName = "";

    private EventDetailResult.DataEntity.ResultEntity dataEntity = null;

    /**
     * Create-mode reminders and location. position starts as an empty array, so createEvent falls
     * back to the device location unless an address result supplied coordinates.
     */
    ArrayList<RemindTime> remindList;
    double[] position = new double[]{};
    /**
     * Nothing in this activity changes feedback, so it is always sent as false; minute is the
     * delay chosen in the message dialog, and 0 means no second send.
     */
    boolean feedback = false;
    int minute = 0;

    /**
     * At most one square button is checked: checkedSquareButton is the current one, and squareMap
     * maps each shown square name to its button so that a name is never added twice.
     */
    RadioButton checkedSquareButton;
    HashMap<String, RadioButton> squareMap = new HashMap<>();

    //用于更新事件
    String newTitle, newContent, newAddress, newPoster;
    ArrayList<RemindTime> newRemindList;
    double[] newPosition = new double[]{};

    /**
     * onClick returns early whenever trigger.toggle() is false.
     */
    Trigger trigger = new Trigger();


    private InputDialog inputDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_edit);
        // Binding must follow setContentView, since it looks up views in the content just set, and
        // must come before initViews and initData, which use the bound fields.
        ButterKnife.bind(this);
        InputMethodUtil.initInputMethod(this, findViewById(R.id.layout_root));


        initViews();
        initData();
    }

    public void initViews() {
        setRightTvText("完成");

        // Each of the five action buttons is one quarter of the device width, using integer
        // division; for example, 1080 and 1081 both give 270.
        int w = AppContext.getInstance().getDeviceWidth();
        int aw = w / 4;
        tvActionRemind.getLayoutParams().width = aw;
        tvActionAddress.getLayoutParams().width = aw;
        tvActionContent.getLayoutParams().width = aw;
        ivActionProfile.getLayoutParams().width = aw;
        tvActionMessage.getLayoutParams().width = aw;


        // Created here so that beginOpr and endOpr always have a dialog to show and dismiss.
        loadingDialog = new LoadingDialog(this);
    }

    private AlertDialog initEditDialog;

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {

            eventType = intent.getIntExtra(EVENT_TYPE, 0);
            actionType = intent.getIntExtra(ACTION_TYPE, 0);

            // In create mode only PRIVATE, DISCUSS, SQUARE and ORG have a branch; any other event
            // type keeps the layout's default title and section visibility.
            if (actionType == ActionType.CREATE) {
                switch (eventType) {
                    case EventType.PRIVATE:
                        setTitle("创建私人事件");
                        llOrgName.setVisibility(View.GONE);
                        llSquareName.setVisibility(View.GONE);
                        llOrgMenu.setVisibility(View.GONE);
                        break;
                    case EventType.DISCUSS:
                        setTitle("创建公开事件");
                        llOrgName.setVisibility(View.GONE);
                        llSquareName.setVisibility(View.VISIBLE);

                        llOrgMenu.setVisibility(View.GONE);
                        initSquareList();
                        break;
                    // entityName is read before initSquareList runs, so the list can preselect the
                    // square the caller came from, adding a button for it when it is not stored.
                    case EventType.SQUARE:
                        //广场进入，属于公开事件
                        setTitle("创建公开事件");
                        entityName = intent.getStringExtra(ENTITY_NAME);

                        llOrgName.setVisibility(View.GONE);
                        llSquareName.setVisibility(View.VISIBLE);
                        llOrgMenu.setVisibility(View.GONE);
                        initSquareList();
                        break;
                    case EventType.ORG:
                        setTitle("创建通知");
                        // entityId must be set for ORG, because create4Org sends it as the target
                        // organization.
                        entityId = intent.getStringExtra(ENTITY_ID);
                        entityName = intent.getStringExtra(ENTITY_NAME);

                        llOrgName.setVisibility(View.VISIBLE);
                        llSquareName.setVisibility(View.GONE);

                        llOrgMenu.setVisibility(View.VISIBLE);
                        tvOrgName.setText("发送给：" + entityName);
                        break;
                }
            } else if (actionType == ActionType.UPDATE) {
                setTitle("修改事件");
                dataEntity = intent.getParcelableExtra(ENTITY);
                initEditInfo();
            }

            // ENABLE defaults to true. When it is false, a shadow covers the form, the next button
            // is hidden and any tap on the shadow closes the screen.
            boolean enable = intent.getBooleanExtra(ENABLE, true);
            if (!enable) {
                rlShadow.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
                rlShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

        }
    }

    /**
     * Adds one button per stored square in query order, then checks entityName if it is set,
     * placing the button at index 0 when the name is not stored. For example, stored [A, B] with
     * entityName C shows C, A, B with C checked.
     */
    public void initSquareList() {
        ArrayList<String> list = new SquareHelper().queryString();
        for (final String square : list) {
            final RadioButton button = squareButton(square);

            squareGroup.addView(button);
            squareMap.put(square, button);
        }

        if (!TextUtils.isEmpty(entityName)) {
            RadioButton entityRb = null;
            if (!squareMap.containsKey(entityName)) {
                entityRb = squareButton(entityName);
                squareGroup.addView(entityRb, 0);
                squareMap.put(entityName, entityRb);
            } else {
                entityRb = squareMap.get(entityName);
            }
            entityRb.setChecked(true);
            checkedSquareButton = entityRb;
        }
    }

    /**
     * The buttons are not in a RadioGroup, so the click listener keeps the selection single by
     * unchecking the previous button, and it records the name in entityName for createEvent to
     * send. The margins are 10 raw pixels and the text size is 14sp.
     */
    private RadioButton squareButton(final String square) {
        final RadioButton button = new RadioButton(EventEditActivity.this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        button.setLayoutParams(params);
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setBackgroundResource(R.drawable.selector_square_tag);
        button.setText(square);
        button.setTextColor(getResources().getColorStateList(R.color.selector_green_action));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedSquareButton != null) {
                    checkedSquareButton.setChecked(false);
                }
                button.setChecked(true);
                checkedSquareButton = button;
                entityName = square;
            }
        });
        return button;
    }


    /**
     * Each old field and its new* twin start from the same value, so updateEvent sends only what
     * the user changes afterwards. remindList and newRemindList start as the same list object;
     * onActivityResult replaces newRemindList instead of changing it, which keeps the baseline
     * intact, and the same holds for position.
     */
    public void initEditInfo() {
        eventId = dataEntity.getEventId();
        title = newTitle = dataEntity.getTitle();
        content = newContent = dataEntity.getContent();
        address = newAddress = dataEntity.getAddress();
        poster = newPoster = dataEntity.getPoster();
        position = newPosition = dataEntity.getPosition();

        remindList = new ArrayList<>();
        List<EventDetailResult.DataEntity.ResultEntity.RemindEntity> remind = dataEntity.getRemind();
        // A null or empty remind list from the server leaves remindList empty but never null,
        // which the size comparison in updateEvent relies on.
        if (remind != null && remind.size() != 0) {
            for (EventDetailResult.DataEntity.ResultEntity.RemindEntity infoModel : remind) {
                RemindTime remindTime = new RemindTime(infoModel.getType(), infoModel.getTime());
                remindList.add(remindTime);
            }
        }

        newRemindList = remindList;
        // The reminder summary replaces the add-reminder action only when RemindTime.text gives
        // non-empty text.
        final String remindText = RemindTime.text(newRemindList);
        if (!TextUtils.isEmpty(remindText)) {
            tvInfoRemind.setText(remindText);
            tvInfoRemind.setVisibility(View.VISIBLE);
            tvActionRemind.setVisibility(View.GONE);
        } else {
            tvInfoRemind.setVisibility(View.GONE);
            tvActionRemind.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(newTitle)) {
            etTitle.setText(newTitle);
            etTitle.setSelection(newTitle.length());
        }

        // The content itself is never displayed; the info view only marks that content exists.
        if (!TextUtils.isEmpty(newContent)) {
            tvInfoContent.setText("已编辑");
            tvInfoContent.setVisibility(View.VISIBLE);
            tvActionContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(newAddress)) {
            tvInfoAddress.setText(newAddress);
            tvInfoAddress.setVisibility(View.VISIBLE);
            tvActionAddress.setVisibility(View.GONE);
        }

        // When there is no poster, both fields become the empty string, so the poster equality
        // check in updateEvent compares two non-null strings.
        if (!TextUtils.isEmpty(newPoster)) {
            ImageLoader.getInstance().displayImage(ImgService.path(newPoster, false), ivProfile);
            llProfile.setVisibility(View.VISIBLE);
            ivActionProfile.setVisibility(View.GONE);
        } else {
            newPoster = poster = "";
        }
    }


    /**
     * The dialog is created once and then reused. In update mode it is the only path to content
     * editing: its confirm button opens the rich editor with REQUEST_CODE_CONTENT, and its cancel
     * button does nothing.
     */
    public void showEditDialog() {
        if (initEditDialog == null) {
            initEditDialog = new AlertDialog(this);
            initEditDialog.setTitle("温馨提示");
            initEditDialog.setContent("客户端只支持重新编辑详情，修改详情请到网站（http://www.eventsite.example）操作");
            initEditDialog.setDialogClickListener(new AlertDialog.DialogClickListener() {
                @Override
                public void onDialogFinish() {
                    Intent intent = new Intent(context, RichEditorActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CONTENT);
                }

                @Override
                public void onDialogCancel() {

                }
            });
        }
        initEditDialog.show();
    }


    /**
     * One handler serves every clickable id bound by the view binder. Reminder, address and
     * content each have an action view and an info view that share a branch, because only one view
     * of each pair is visible at a time.
     */
    @OnClick({R.id.iv_profile, R.id.iv_add, R.id.iv_action_profile,
            R.id.tv_action_time, R.id.tv_action_address, R.id.tv_action_content,
            R.id.tv_info_time, R.id.tv_info_address, R.id.tv_info_content,
            R.id.tv_org_name, R.id.tv_new_square,
            R.id.tv_action_message, R.id.tv_info_message,
            R.id.tv_next})
    public void onClick(View v) {
        // Clicks on all of these ids pass through this single trigger check, not one check per
        // view.
        if (!trigger.toggle()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_profile:
            case R.id.iv_add:
            case R.id.iv_action_profile:
                showPhotoDialog();
                break;
            case R.id.tv_next:
                switch (actionType) {
                    case ActionType.CREATE:
                        createEvent();
                        break;
                    case ActionType.UPDATE:
                        updateEvent();
                        // The flag is set right after updateEvent returns, whether or not a
                        // request was sent.
                        AppVariables.isFreshWeb = true;
                        break;
                }
                break;

            case R.id.tv_org_name:
                startActivityForResult(new Intent(EventEditActivity.this, OrgListActivity.class), REQUEST_CODE_NOTICE_ORG);
                break;
            case R.id.tv_new_square:
                showInputDialog();
                break;

            case R.id.tv_action_time:
            case R.id.tv_info_time:
                // Passes the list for the current mode, or a fresh empty list when there is none
                // yet, so the reminder screen always receives a non-null REMINDLIST.
                ArrayList<RemindTime> rList;
                if (actionType == ActionType.CREATE) {
                    rList = remindList;
                } else {
                    rList = newRemindList;
                }
                if (rList == null) {
                    rList = new ArrayList<RemindTime>();
                }
                Intent intent = new Intent(EventEditActivity.this, EventRemindActivity.class)
                        .putExtra("REMINDLIST", rList);
                startActivityForResult(intent, REQUEST_CODE_REMIND);
                break;
            case R.id.tv_action_address:
            case R.id.tv_info_address:
                Intent addressIntent = new Intent(EventEditActivity.this, EventAddressActivity.class);
                startActivityForResult(addressIntent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.tv_action_content:
            case R.id.tv_info_content:
                // Create mode opens the rich editor directly; update mode first shows the notice
                // dialog.
                if (actionType == ActionType.CREATE) {
                    Intent intent2 = new Intent(EventEditActivity.this, RichEditorActivity.class);
                    startActivityForResult(intent2, REQUEST_CODE_CONTENT);
                } else {
                    showEditDialog();
                }
                break;
            case R.id.tv_action_message:
            case R.id.tv_info_message:
                showMessageDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Cancels a photo dialog that is still open when the screen resumes; any picture result is
     * handled in the default branch of onActivityResult.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != photoDialog) {
            photoDialog.cancel();
        }
    }

    /**
     * The dialog is created lazily on first use and reused afterwards.
     */
    public void showPhotoDialog() {
        if (null == photoDialog) {
            photoDialog = new PhotoSelectDialog(this);
        }
        photoDialog.show();
    }


    /**
     * Each choice sets minute, the delay sent with an organization create, to 0, 30, 120, 360 or
     * 720 minutes. Cancel resets it to 0 and brings back the action view in place of the info
     * view.
     */
    public void showMessageDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(EventEditActivity.this);
            messageDialog.setDialogClickListener(new MessageDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    tvInfoMessage.setText("智能二次发送：不需要二次发送");
                    tvInfoMessage.setVisibility(View.GONE);
                    tvActionMessage.setVisibility(View.VISIBLE);

                    minute = 0;
                }

                @Override
                public void onThirtyMinutes() {
                    tvInfoMessage.setText("智能二次发送：三十分钟后");
                    tvInfoMessage.setVisibility(View.VISIBLE);
                    tvActionMessage.setVisibility(View.GONE);

                    minute = 30;
                }

                @Override
                public void onTwoHour() {
                    tvInfoMessage.setText("智能二次发送：两小时后");
                    tvInfoMessage.setVisibility(View.VISIBLE);
                    tvActionMessage.setVisibility(View.GONE);

                    minute = 120;
                }

                @Override
                public void onSixHour() {
                    tvInfoMessage.setText("智能二次发送：六小时后");
                    tvInfoMessage.setVisibility(View.VISIBLE);
                    tvActionMessage.setVisibility(View.GONE);

                    minute = 360;
                }

                @Override
                public void onTwelve() {
                    tvInfoMessage.setText("智能二次发送：十二小时后");
                    tvInfoMessage.setVisibility(View.VISIBLE);
                    tvActionMessage.setVisibility(View.GONE);

                    minute = 720;
                }
            });
        }
        messageDialog.show();
    }


    /**
     * Empty input is rejected and leaves the selection unchanged. Otherwise a new name becomes the
     * first button, while an existing name is reused with a notice. Either way that button becomes
     * the single checked square and the entityName to send.
     */
    public void showInputDialog() {
        if (inputDialog == null) {
            inputDialog = new InputDialog(this, new InputDialog.InputConfirmListener() {
                @Override
                public void confirm(String inputText) {
                    if (TextUtils.isEmpty(inputText)) {
                        showText("广场不可以为空");
                        return;
                    }

                    RadioButton inputRb = null;
                    if (squareMap.containsKey(inputText)) {
                        showText("该广场已存在");
                        inputRb = squareMap.get(inputText);
                    } else {
                        inputRb = squareButton(inputText);
                        squareGroup.addView(inputRb, 0);
                        squareMap.put(inputText, inputRb);
                    }

                    if (checkedSquareButton != null) {
                        checkedSquareButton.setChecked(false);
                    }
                    inputRb.setChecked(true);
                    checkedSquareButton = inputRb;
                    entityName = inputText;
                }
            });
            inputDialog.setTitle("添加新广场");
        }
        inputDialog.show();
    }

    /**
     * Request codes for the sub-screens; only codes outside these four reach the photo dialog in
     * onActivityResult's default branch.
     */
    final private int REQUEST_CODE_REMIND = 101;
    final private int REQUEST_CODE_ADDRESS = 102;
    final private int REQUEST_CODE_CONTENT = 103;
    final private int REQUEST_CODE_NOTICE_ORG = 104;

    /**
     * A result is applied whenever data is non-null, whatever responseCode says; a null data
     * leaves all state untouched. Each branch updates its info/action view pair and writes either
     * the create-mode field or its new* twin.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        switch (requestCode) {
            case REQUEST_CODE_REMIND:
                if (data != null) {
                    ArrayList<RemindTime> remindTimes = (ArrayList<RemindTime>) data.getSerializableExtra("REMINDLIST");
                    String remindText = RemindTime.text(remindTimes);
                    if (!TextUtils.isEmpty(remindText)) {
                        tvInfoRemind.setText(remindText);
                        tvInfoRemind.setVisibility(View.VISIBLE);
                        tvActionRemind.setVisibility(View.GONE);
                    } else {
                        tvInfoRemind.setText("");
                        tvInfoRemind.setVisibility(View.GONE);
                        tvActionRemind.setVisibility(View.VISIBLE);
                    }

                    if (actionType == ActionType.CREATE) {
                        remindList = remindTimes;
                    } else {
                        newRemindList = remindTimes;
                    }
                }
                break;
            case REQUEST_CODE_ADDRESS:
                if (data != null) {
                    // The address text and LOCATION are stored together. When LOCATION is absent
                    // the position becomes null, which createEvent and updateEvent then replace
                    // with the device location.
                    String addr = data.getStringExtra("NAME");
                    if (!TextUtils.isEmpty(addr)) {
                        tvInfoAddress.setText(addr);
                        tvInfoAddress.setVisibility(View.VISIBLE);
                        tvActionAddress.setVisibility(View.GONE);
                    } else {
                        tvInfoAddress.setText("");
                        tvInfoAddress.setVisibility(View.GONE);
                        tvActionAddress.setVisibility(View.VISIBLE);
                    }

                    double[] location = (double[]) data.getSerializableExtra("LOCATION");
                    if (actionType == ActionType.CREATE) {
                        address = addr;
                        position = location;
                    } else {
                        newAddress = addr;
                        newPosition = location;
                    }

                }
                break;
            case REQUEST_CODE_CONTENT:
                if (data != null) {
                    // The content string is kept only in memory; the info view just shows whether
                    // it has been edited.
                    String con = data.getStringExtra("CONTENT");
                    if (!TextUtils.isEmpty(con)) {
                        tvInfoContent.setText("已编辑");
                        tvInfoContent.setVisibility(View.VISIBLE);
                        tvActionContent.setVisibility(View.GONE);
                    } else {
                        tvInfoContent.setText("未编辑");
                        tvInfoContent.setVisibility(View.GONE);
                        tvActionContent.setVisibility(View.VISIBLE);
                    }
                    if (actionType == ActionType.CREATE) {
                        content = con;
                    } else {
                        newContent = con;
                    }

                }
                break;
            case REQUEST_CODE_NOTICE_ORG:
                // The picker's id and name are stored even when empty, but the label changes only
                // when both are present.
                if (data != null) {
                    entityId = data.getStringExtra(ENTITY_ID);
                    entityName = data.getStringExtra(ENTITY_NAME);
                    if (!TextUtils.isEmpty(entityId) && !TextUtils.isEmpty(entityName)) {
                        tvOrgName.setText("发送给：" + entityName);
                    }
                }
                break;

            default:
                if (photoDialog != null) {
                    // The returned file path decides everything below; an empty path means there
                    // is nothing to show or upload.
                    final String filePath = photoDialog.callback(requestCode, responseCode, data, ivProfile);
                    if (TextUtils.isEmpty(filePath)) {
                        break;
                    }

                    if (!TextUtils.isEmpty(filePath)) {
                        llProfile.setVisibility(View.VISIBLE);
                        ivActionProfile.setVisibility(View.GONE);
                    }

                    // The upload runs asynchronously, and poster or newPoster receives the
                    // returned URL only in onImageAfterUpload. Tapping next before that sends the
                    // previous poster value.
                    final ImageUploadTask task = new ImageUploadTask(this, filePath);
                    task.setUploadCallback(new ImageUploadTask.ImageUploadCallback() {
                        @Override
                        public void onImagePreUpload() {

                        }

                        @Override
                        public void onImageAfterUpload() {
                            String imgUrl = task.getImageAccess();
                            if (actionType == ActionType.CREATE) {
                                poster = imgUrl;
                            } else {
                                newPoster = imgUrl;
                            }
                        }
                    });
                    task.execute();
                }
                break;
        }
    }


    /**
     * Fills in every optional value before sending: empty content and address become empty
     * strings, no reminders becomes one reminder of type None at the current time in milliseconds,
     * and a missing or near-zero position becomes the device location. An empty title shows a
     * message, re-enables the right button and sends nothing.
     */
    public void createEvent() {
        title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showText("标题不能为空");
            enableRightTv();
            return;
        }

        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        // The address is read back from the info view, so the text sent is what the user sees, and
        // it is empty when the address was cleared.
        address = tvInfoAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            address = "";
        }

        if (remindList == null || remindList.size() == 0) {
            remindList = new ArrayList<>();
            RemindTime remindTime = new RemindTime("None", "" + System.currentTimeMillis());
            remindList.add(remindTime);
        }

        // A coordinate within 0.00001 of zero counts as unset: {} or {0.0, 116.4} triggers the
        // fallback, while {39.9, 116.4} is sent as it is. Arrays of any other length also pass
        // unchanged.
        if (position == null || position.length == 0
                || (position.length == 2 &&
                (Math.abs(position[0]) < 0.00001 || Math.abs(position[1]) < 0.00001))) {
            position = AppContext.getInstance().getLocation();
        }

        // Event types without a case here send nothing, and the loading dialog stays closed.
        switch (eventType) {
            case EventType.PRIVATE:
                beginOpr();
                new EventHttp().create4Private(title, content, poster, remindList, address, position, HTTP_EVENT_CREATE, this);
                break;
            case EventType.SQUARE:
            case EventType.DISCUSS:
                if (TextUtils.isEmpty(entityName)) {
                    entityName = "";
                }
                beginOpr();
                new EventHttp().create4Disucss(entityName, title, content, poster, remindList, address, position, HTTP_EVENT_CREATE, this);
                break;
            // NOTICE requires a chosen organization and then falls through into ORG, so both types
            // send create4Org with the same arguments.
            case EventType.NOTICE:
                if (TextUtils.isEmpty(entityId)) {
                    showText("请选择您要发送的组织");
                    enableRightTv();
                    return;
                }
            case EventType.ORG:
                beginOpr();
                new EventHttp().create4Org(entityId, feedback, minute, title, content, poster, remindList, address, position, HTTP_EVENT_CREATE, this);
                break;
        }

    }

    /**
     * Shows the loading dialog and disables the next button until a response or failure arrives.
     * Note that onHttpFailure also calls endOpr.
     */
    public void beginOpr() {
        loadingDialog.show();
        ibNext.setEnabled(false);
    }

    /**
     * Called first in both HTTP callbacks, so the dialog closes and the button works again
     * whatever the outcome.
     */
    public void endOpr() {
        loadingDialog.dismiss();
        ibNext.setEnabled(true);
    }

    /**
     * Applies the same defaults as createEvent to the new* values, then builds a map of eventId
     * plus only the keys whose values differ from the loaded baseline. An unchanged event
     * therefore sends just eventId.
     */
    public void updateEvent() {
        newTitle = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(newTitle)) {
            showText("标题不能为空");
            enableRightTv();
            return;
        }

        if (TextUtils.isEmpty(newContent)) {
            newContent = "";
        }

        newAddress = tvInfoAddress.getText().toString();
        if (TextUtils.isEmpty(newAddress)) {
            newAddress = "";
        }

        if (newRemindList == null || newRemindList.size() == 0) {
            newRemindList = new ArrayList<>();
            RemindTime remindTime = new RemindTime("None", "" + System.currentTimeMillis());
            newRemindList.add(remindTime);
        }

        if (newPosition == null || newPosition.length == 0
                || (newPosition.length == 2 &&
                (Math.abs(newPosition[0]) < 0.00001 || Math.abs(newPosition[1]) < 0.00001))) {
            newPosition = AppContext.getInstance().getLocation();
        }

        HashMap<String, Object> kV = new HashMap<>();

        kV.put("eventId", eventId);
        if (!newTitle.equals(title)) {
            kV.put("title", newTitle);
        }
        if (!newContent.equals(content)) {
            kV.put("content", newContent);
        }
        if (!newPoster.equals(poster)) {
            kV.put("poster", newPoster);
        }
        if (!newAddress.equals(address)) {
            kV.put("address", newAddress);
        }

        // Reminders count as changed when the lists differ in size, or when any pair at the same
        // index differs in type or time. For example, [(None, 5)] against [(None, 6)] sends the
        // whole new list.
        if (newRemindList.size() != remindList.size()) {
            kV.put("remind", newRemindList);
        } else {
            if (newRemindList.size() != 0) {
                for (int i = 0; i < newRemindList.size(); i++) {
                    RemindTime newR = newRemindList.get(i);
                    RemindTime oldR = remindList.get(i);
                    if (newR != null && (!newR.getType().equals(oldR.getType()) || !newR.getTime().equals(oldR.getTime()))) {
                        kV.put("remind", newRemindList);
                        break;
                    }
                }
            }
        }
        // Position is compared first by length, then by its first two coordinates with a tolerance
        // of 0.0000001; a larger gap in either coordinate sends the whole new array.
        if (newPosition.length != position.length) {
            kV.put("position", newPosition);
        } else {
            if (newPosition.length != 0) {
                for (int i = 0; i < newPosition.length; i++) {
                    double lat1 = newPosition[0];
                    double lng1 = newPosition[1];
                    double lat2 = position[0];
                    double lng2 = position[1];
                    if (Math.abs(lat1 - lat2) > 0.0000001 || Math.abs(lng1 - lng2) > 0.0000001) {
                        kV.put("position", newPosition);
                        break;
                    }
                }
            }
        }

        beginOpr();
        new EventHttp().modifyEvent(kV, HTTP_EVENT_MODIFY, this);
    }


    /**
     * Tags passed as ext with each request, so that onHttpResponse knows which parser and branch
     * to use.
     */
    final private int HTTP_EVENT_CREATE = 1001;
    final private int HTTP_EVENT_MODIFY = 1002;

    @Override
    public void onHttpResponse(String res, int ext) {
        endOpr();
        switch (ext) {
            case HTTP_EVENT_CREATE:
                try {
                    // A parse error is caught and only printed, leaving the screen open with the
                    // button enabled again.
                    EventCreateResult result = JSON.parseObject(res, EventCreateResult.class);
                    // On success the event is stored locally with the title, poster and reminder
                    // JSON exactly as sent, marked Running.
                    if (result.getErrorId() == ResultModel.SUCCESS) {
                        String eventId = result.getData().getEventId();
                        Event event = new Event();
                        event.setTitle(title);
                        event.setEventId(eventId);
                        event.setPoster(poster);
                        event.setRemind(JSON.toJSONString(remindList));
                        event.setStatus("Running");
                        new EventHelper().insert(event);

                        // A public event's square name is saved locally when it is new, so
                        // initSquareList offers it next time.
                        if ((eventType == EventType.DISCUSS || eventType == EventType.SQUARE) && !TextUtils.isEmpty(entityName)) {
                            SquareHelper helper = new SquareHelper();
                            Square square = helper.query(entityName);
                            if (square == null) {
                                helper.insert(entityName);
                            }
                        }

                        // Static flags read by other screens; they are raised only after a
                        // successful create.
                        OrgActivity.refreshOrgEvent = true;
                        MeFragment.REFRESH_SELF_EVENT = true;
                        MeFragment.REFRESH_BASE = true;

                        finish();
                    } else {
                        showText(result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HTTP_EVENT_MODIFY:
                // REFRESH_BASE is set before parsing, so it is raised even when the response
                // reports an error.
                MeFragment.REFRESH_BASE = true;
                try {
                    ResultModel result = JSON.parseObject(res, ResultModel.class);
                    if (result.getErrorId() == ResultModel.SUCCESS) {

                        EventHelper helper = new EventHelper();
                        Event event = helper.queryByEventId(eventId);
                        // Updates the local row if one exists, otherwise inserts it, so the local
                        // table holds the event either way; address, content and position are not
                        // stored locally.
                        if (event != null) {
                            event.setTitle(newTitle);
                            event.setPoster(newPoster);
                            event.setRemind(JSON.toJSONString(newRemindList));
                            helper.update(event);
                        } else {
                            Event event2 = new Event();
                            event2.setTitle(newTitle);
                            event2.setEventId(eventId);
                            event2.setPoster(newPoster);
                            event2.setRemind(JSON.toJSONString(newRemindList));
                            event2.setStatus("Running");
                            helper.insert(event2);
                        }
                        finish();
                    } else {
                        showText(result.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        endOpr();
        // After a network failure every entered value stays in place, so tapping next again
        // resends the same data.
        showText("请检查网络设置");
    }

    /**
     * Values for ACTION_TYPE. Any other value gives no title and no mode setup in initData, and
     * the next button then does nothing.
     */
    public static final class ActionType {
        public final static int CREATE = 0;
        public final static int UPDATE = 1;
    }

    /**
     * Values for EVENT_TYPE. NOTICE and ORG both post to an organization, but only ORG has setup
     * in initData.
     */
    public static final class EventType {
        public final static int PRIVATE = 0;
        public final static int DISCUSS = 1;
        public final static int ORG = 2;
        public final static int SQUARE = 3;
        public final static int NOTICE = 4;
    }
}
