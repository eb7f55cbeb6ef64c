/*
 * Fetches pending push entities from the server, applies each one to the local database and
 * preferences, acknowledges them, and then asks the UI to refresh. The JPush alias for the account
 * is bound in the background. A timeout result is retried on the main-looper handler after 60 s,
 * and any other non-zero result starts a fetch through notifyDrag. notifyDrag starts a REQ round
 * only when none is busy; otherwise it sets needRequest, so a successful ACK starts one more REQ
 * instead of refreshing. process routes each entity by its pushType prefix and raises
 * ViewRefreshController flags, and refresh sends them out only when a round ends after a
 * successful ACK.
 */
package com.em.org.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.db.AccountHelper;
import com.em.org.db.EventHelper;
import com.em.org.db.EventMsgHelper;
import com.em.org.db.OrgHelper;
import com.em.org.db.OrgMsgHelper;
import com.em.org.db.UserHelper;
import com.em.org.entity.EventMessage;
import com.em.org.entity.FriendApply;
import com.em.org.entity.GroupApply;
import com.em.org.http.AppHttp;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.PushEntity;
import com.em.org.http.result.PushResult;
import com.em.org.http.result.ResultModel;
import com.jalranor.me.database.Event;
import com.jalranor.me.database.EventMsg;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.OrgMsg;
import com.jalranor.me.database.User;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.ActivityDataHelper;
import unnamed.ApplyCounter;
import unnamed.ConfigUtils;
import unnamed.FriendApplyDao;
import unnamed.GroupApplyDao;

/**
 * Singleton that coordinates push fetching and is also the HTTP callback for its own REQ and ACK
 * requests; the requestCode tells the two replies apart.
 */
public class PushHelper implements BaseHttp.HttpCallback {

    /**
     * Values compared against PushEntity.getPushType() in the event branch of process; "EventAdd"
     * is matched by a literal instead.
     */
    public static final class EventMsgType {
        public static final String EventInvite = "EventInvite";
        public static final String EventPraise = "EventPraise";
        public static final String EventDiscuss = "EventDiscuss";
        public static final String EventModify = "EventModify";
    }

    /**
     * 设置别名
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Request codes passed to AppHttp and echoed back to onHttpResponse and onHttpFailure.
     */
    final int REQ = 1, ACK = 2;
    /**
     * Created once by the synchronized getInstance when callers go through it.
     */
    public static PushHelper instance = null;
    /**
     * isBusy holds from the start of a REQ until the round ends: an empty or failed fetch, a
     * failed ack, an HTTP failure, or a successful ack with nothing pending. needRequest records
     * notifyDrag calls made meanwhile, and getAndSet(false) consumes them, so several calls
     * collapse into one extra round.
     */
    AtomicBoolean isBusy = new AtomicBoolean(false), needRequest = new AtomicBoolean(false);
    /**
     * Last account given to setAliasAsync; the timeout retry posts this field's value at that
     * moment.
     */
    String alias = null;
    /**
     * Ids of processed entities awaiting acknowledgement. They are cleared only after a successful
     * ACK, so ids left by a failed ACK are sent again together with the next round's ids.
     */
    ArrayList<String> ackList = new ArrayList<>();
    /**
     * Gathers the views to update while entities are processed; it is flushed once, at the end of
     * a round.
     */
    ViewRefreshController refreshController = new ViewRefreshController();

    private PushHelper() {
    }

    public static synchronized PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    /**
     * Re-initialises and resumes JPush only when it reports no connection; it runs on the caller's
     * thread and neither waits nor retries.
     */
    public void keepJPushAliveAsync() {
        if (!JPushInterface.getConnectionState(AppContext.getInstance())) {
            JPushInterface.init(AppContext.getInstance());
            JPushInterface.resumePush(AppContext.getInstance());
        }
    }

    /**
     * Code 0 ends here. 6002 (logged as a timeout) schedules a retry through handler after 60000
     * ms. Any other code starts a fetch round through notifyDrag.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // timed out: retry after 60s
                    Log.w("com.em.org.push", "设置别名" + alias + "超时，60s后重试");
                    // The retry re-initialises JPush and calls setAlias again with this same
                    // callback, so repeated timeouts keep retrying every 60 s with no limit.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, getInstance().alias), 60000);
                    break;
                default:
                    notifyDrag();
            }
        }
    };

    /**
     * An empty or null account only leaves a Testin breadcrumb and keeps the previous alias.
     * Otherwise the alias is stored, and on AppContext's executor JPush is brought online with up
     * to 3 tries. Each try sleeps 3 s, so the wait is at most about 9 s, and setAlias is then
     * called whether or not the connection came up.
     */
    public void setAliasAsync(String account) {
        if (TextUtils.isEmpty(account)) {
            TestinAgent.leaveBreadcrumb(AppContext.me() + "的imaccount为空");
        } else {
            alias = account;
            AppContext.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int maxTry = 3;
                    while (!JPushInterface.getConnectionState(AppContext.getInstance()) && maxTry > 0) {
                        JPushInterface.init(AppContext.getInstance());
                        JPushInterface.resumePush(AppContext.getInstance());
                        maxTry--;
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reads the field now, so if another setAliasAsync changed alias before this
                    // runnable ran, the newer account is sent.
                    JPushInterface.setAlias(AppContext.getInstance(), alias, aliasCallback);
                }
            });
        }
    }

    /**
     * Bound to the main looper, so delayed alias retries run on the UI thread whatever thread
     * scheduled them; it handles only MSG_SET_ALIAS.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.init(AppContext.getInstance());
                    JPushInterface.resumePush(AppContext.getInstance());
                    JPushInterface.setAlias(AppContext.getInstance(), (String) msg.obj, aliasCallback);
                    break;
            }
        }
    };

    /**
     * Entry point for fetching pending pushes. Example: if three calls arrive during a running
     * round, needRequest is set once, and after that round's ACK succeeds exactly one more REQ is
     * issued; refresh runs only after a round that ends with needRequest false.
     */
    public void notifyDrag() {
        if (isBusy.get()) {
            needRequest.set(true);
        } else {
            isBusy.set(true);
            new AppHttp().reqPushEntities(REQ, this);
        }
    }

    /**
     * Sends an app-wide broadcast with action com.em.org.snackbar, the text as extra "msg" and a
     * category ("org" or "event" in process) as extra "action".
     */
    public void sendBroadcast(final String msg, final String action) {
        final Intent intent = new Intent();
        intent.putExtra("msg", msg);
        intent.putExtra("action", action);
        intent.setAction("com.em.org.snackbar");
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onHttpResponse(final String res, int requestCode) {
        switch (requestCode) {
            case REQ:
                // Parsing and process() do database work, so they run on AppContext's executor;
                // isBusy stays true until this work ends the round or sends the ACK.
                AppContext.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        PushResult pushResult;
                        try {
                            // fastjson reports malformed JSON as a RuntimeException; it is treated
                            // as a null result so the round ends instead of leaving isBusy set.
                            pushResult = JSON.parseObject(res, PushResult.class);
                        } catch (RuntimeException e) {
                            pushResult = null;
                        }
                        // An unparsable body, a non-success error id or missing data ends the
                        // round without acknowledging or refreshing.
                        if (pushResult == null || pushResult.getErrorId() != ResultModel.SUCCESS || pushResult.getData() == null) {
                            isBusy.set(false);
                        } else {
                            List<PushEntity> listResult = pushResult.getData().getResult();
                            if (listResult != null && listResult.size() != 0) {
                                // process catches every Throwable, so an entity that fails is
                                // still queued for acknowledgement.
                                for (PushEntity entity : listResult) {
                                    process(entity);
                                    ackList.add(entity.getId());
                                }
                                // Sends the whole list, including ids left over from earlier
                                // failed acks; the reply comes back with requestCode ACK.
                                new AppHttp().ackPushEntities(ackList, ACK, PushHelper.this);
                            } else {
                                // An empty result ends the round without a refresh.
                                isBusy.set(false);
                            }
                        }
                    }
                });
                break;
            case ACK:
                ResultModel rm;
                try {
                    rm = JSON.parseObject(res, ResultModel.class);
                } catch (RuntimeException e) {
                    rm = null;
                }
                // A failed ack ends the round but keeps ackList, so those ids go out again with
                // the next round.
                if (rm == null || rm.getErrorId() != ResultModel.SUCCESS) {
                    isBusy.set(false);
                } else {
                    ackList.clear();
                    // A notifyDrag that arrived during this round starts a new fetch while isBusy
                    // stays true; the views refresh once, after the final round.
                    if (needRequest.getAndSet(false)) {
                        new AppHttp().reqPushEntities(REQ, this);
                    } else {
                        isBusy.set(false);
                        refreshController.refresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode) {
        // Either request failing ends the round. needRequest stays set, so the round after the
        // next successful ack fetches once more.
        isBusy.set(false);
    }

    private String genSnackMsg(String joinWay) {
        // A null or empty joinWay, or one ending in "Apply", picks the application-received text;
        // any other value picks the application-approved text. Example: "XApply" picks received,
        // "X" picks approved.
        return TextUtils.isEmpty(joinWay) || joinWay.endsWith("Apply") ? "您收到了组织申请" : "您的组织申请已通过";
    }

    /**
     * Raises the unread count of the message tab's row of this type (EventMessage.Type), made when
     * missing, shows the newest message on it and has the tab reload.
     */
    private void bumpMessage(int type, String addTime, String content) {
        ApplyCounter counter = new ApplyCounter();
        EventMessage row = new EventMessage(type);
        // Scans all stored rows; the last one whose type matches wins. If none matches, the newly
        // built row with this type is the one updated.
        for (EventMessage m : counter.getEventMessages()) {
            if (m.getType() != null && m.getType() == type) row = m;
        }
        row.setAddTime(addTime);
        row.setContent(content);
        row.incrCount();
        counter.updateMessage(row);
        // Marks the notice data as changed for readers of this config key.
        ConfigUtils.putValue("DAO_NOTICE_UPDATE", true);
    }

    /**
     * Applies one push entity; me is the receiving account stored with each message. Everything
     * runs inside a catch of Throwable. For example, a null pushType throws at startsWith and is
     * only printed, and the loop in onHttpResponse moves on.
     */
    private void process(PushEntity entity) {
        final String me = entity.getRecv();
        try {
            String type = entity.getPushType();
            if (type.startsWith("Org")) {
                // Runs before the switch, so every Org type counts toward REDPOINT_ORG, including
                // unmatched subtypes and OrgRoleModify for an org not stored locally.
                refreshController.setOrg(entity.getRecv());
                switch (type) {
                    case "OrgApply": {
                        // The message row keeps message, gremark and joinWay together as JSON text
                        // in its content.
                        JSONObject json = new JSONObject();
                        json.put("message", entity.getMessage());
                        json.put("gremark", entity.getGremark());
                        json.put("joinWay", entity.getJoinWay());
                        OrgMsg orgMsg = new OrgMsg(me, type, entity.getOrg(), entity.getUser(), json.toString());
                        new OrgMsgHelper().insert(orgMsg);
                        // The program's admin screens read the application as a GroupApply row
                        // (OrgApplyListActivity), reached through the message tab's apply row.
                        GroupApply apply = new GroupApply();
                        apply.setMe(me);
                        apply.setUser(JSON.toJSONString(entity.getUser()));
                        // The server org id is converted with ActivityDataHelper.localId for
                        // KIND_ORG before it is stored.
                        apply.setOrgId(ActivityDataHelper.localId(ActivityDataHelper.KIND_ORG, entity.getOrgId()));
                        apply.setOrgName(entity.getOrg().getTitle());
                        apply.setReason(entity.getMessage());
                        apply.setGremark(entity.getGremark());
                        // Receive time in epoch milliseconds as a string; it also becomes the
                        // message-tab row's time.
                        apply.setRecvTime(String.valueOf(System.currentTimeMillis()));
                        new GroupApplyDao().save(apply);
                        bumpMessage(EventMessage.Type.TYPE_ORG_APPLY, apply.getRecvTime(),
                                entity.getUser().getName() + "申请加入“" + apply.getOrgName() + "”");
                        sendBroadcast(genSnackMsg(entity.getJoinWay()), "org");
                        break;
                    }
                    case "OrgAdd": {
                        // Saves the org, marks the org list and stores the message with joinWay;
                        // no GroupApply or message-tab row is made.
                        Org orgAdd = entity.getOrg();
                        OrgHelper orgHelper = new OrgHelper();
                        orgHelper.saveOrUpdate(orgAdd);
                        refreshController.setOrgList(entity.getRecv());
                        JSONObject jsonAdd = new JSONObject();
                        jsonAdd.put("joinWay", entity.getJoinWay());
                        OrgMsg orgMsgAdd = new OrgMsg(me, type, orgAdd, entity.getUser(), jsonAdd.toString());
                        new OrgMsgHelper().insert(orgMsgAdd);
                        sendBroadcast("您被邀请进组织“" + orgAdd.getTitle() + "”", "org");
                        break;
                    }
                    case "OrgRoleModify": {
                        String orgId = entity.getOrgId();
                        String role = entity.getRole();
                        Org org = new OrgHelper().queryByOrgId(orgId);
                        // For an org not stored locally, this only clears the app's shown JPush
                        // notifications; no role change or message is stored.
                        if (org == null) {
                            JPushInterface.clearAllNotifications(AppContext.getInstance());
                        } else {
                            org.setRole(role);
                            OrgHelper orgHelper = new OrgHelper();
                            orgHelper.saveOrUpdate(org);
                            String tips = entity.getUser().getName() + "修改了您在组织“" + org.getTitle() + "”的角色";
                            OrgMsg roleModifyMsg = new OrgMsg(me, type, org, entity.getUser(), tips);
                            new OrgMsgHelper().insert(roleModifyMsg);
                            sendBroadcast(tips, "org");
                            refreshController.setOrgList(entity.getRecv());
                        }
                        break;
                    }
                    case "OrgModify": {
                        Org orgBean = entity.getOrg();
                        OrgHelper orgHelper = new OrgHelper();
                        orgHelper.saveOrUpdate(orgBean);
                        refreshController.setOrgList(entity.getRecv());
                        OrgMsg msg = new OrgMsg(me, type, orgBean, entity.getUser(), null);
                        new OrgMsgHelper().insert(msg);
                        sendBroadcast("组织“" + orgBean.getTitle() + "”被修改", "org");
                        break;
                    }
                    case "OrgRemove": {
                        // The org is read before the delete so its title can go into the stored
                        // message and the broadcast; if it is not stored locally, nothing beyond
                        // the red point happens.
                        Org org = new OrgHelper().queryByOrgId(entity.getOrgId());
                        if (org != null) {
                            OrgHelper orgHelper = new OrgHelper();
                            orgHelper.deleteByOrgId(entity.getOrgId());
                            OrgMsg orgMesg = new OrgMsg(me, type, org, entity.getUser(), null);
                            new OrgMsgHelper().insert(orgMesg);
                            refreshController.setOrgList(entity.getRecv());
                            sendBroadcast("您被移除组织“" + org.getTitle() + "”", "org");
                        }
                        break;
                    }
                }
            } else if (type.startsWith("Event")) {
                switch (type) {
                    case EventMsgType.EventInvite: {
                        EventMsg inviteMsg = new EventMsg(me, type, entity.getEvent().getEventId()
                                , entity.getEvent().getTitle(), entity.getEvent().getPoster(), entity.getUser());
                        new EventMsgHelper().insert(inviteMsg);
                        // The program's invitation list (ActivityInviteActivity) reads these rows,
                        // reached through the message tab's invite row.
                        bumpMessage(EventMessage.Type.TYPE_ACT_INVITE, inviteMsg.getAddTime(),
                                entity.getUser().getName() + "邀请您参加“" + inviteMsg.getTitle() + "”");
                        refreshController.setEvent(entity.getRecv());
                        sendBroadcast("收到一条事件邀请", "event");
                        break;
                    }
                    case EventMsgType.EventPraise: {
                        EventMsg eventMsg = new EventMsg(me, type, entity.getEvent().getEventId()
                                , entity.getEvent().getTitle(), entity.getEvent().getPoster(), entity.getUser());
                        new EventMsgHelper().insert(eventMsg);
                        refreshController.setEvent(entity.getRecv());
                        sendBroadcast("有人赞了您", "event");
                        break;
                    }
                    case EventMsgType.EventDiscuss: {
                        PushEntity.EventEntity eventEntity = entity.getEvent();
                        String photos;
                        // Photo lists are stored as JSON text, and null becomes an empty string;
                        // the target photos at the next line follow the same rule.
                        if (entity.getPhotos() == null) {
                            photos = "";
                        } else {
                            photos = JSON.toJSONString(entity.getPhotos());
                        }
                        String s = entity.getTargetPhotos() == null ? "" : JSON.toJSONString(entity.getTargetPhotos());
                        EventMsg eventDiscuss = new EventMsg(me, type, eventEntity.getEventId()
                                , eventEntity.getTitle(), eventEntity.getPoster(), entity.getUser()
                                , entity.getDiscussId(), entity.getContent()
                                , photos, entity.getTargetId(), entity.getTargetContent(), s);
                        new EventMsgHelper().insert(eventDiscuss);
                        // Read by the program's interaction list (InteractListActivity), reached
                        // through the message tab's interact row.
                        bumpMessage(EventMessage.Type.TYPE_INTERACT, eventDiscuss.getAddTime(),
                                entity.getUser().getName() + "评论了“" + eventDiscuss.getTitle() + "”");
                        sendBroadcast(entity.getUser().getName() + "评论了你", "event");
                        refreshController.setEvent(entity.getRecv());
                        break;
                    }
                    case "EventAdd": {
                        // Inserts only when no local event has this id, so a repeated push adds no
                        // duplicate; no message, broadcast or red point follows.
                        Event event = new EventHelper().queryByEventId(entity.getEvent().getEventId());
                        if (event == null) {
                            Event newEvent = new Event();
                            PushEntity.EventEntity eventAdd = entity.getEvent();
                            newEvent.setEventId(eventAdd.getEventId());
                            newEvent.setTitle(eventAdd.getTitle());
                            newEvent.setPoster(eventAdd.getPoster());
                            // The remind value is stored as JSON text.
                            newEvent.setRemind(JSON.toJSONString(eventAdd.getRemind()));
                            newEvent.setStatus(eventAdd.getStatus());
                            newEvent.setEndtime(eventAdd.getEndtime());
                            newEvent.setRemark(eventAdd.getRemark());
                            new EventHelper().insert(newEvent);
                            refreshController.setEventList(entity.getRecv());
                        }
                        break;
                    }
                    case EventMsgType.EventModify: {
                        // Takes the id and title from top-level entity fields, not from
                        // entity.getEvent(). The broadcast quotes the old title because it runs
                        // before setTitle, and the title is the only field changed.
                        Event event = new EventHelper().queryByEventId(entity.getEventId());
                        if (event != null) {
                            sendBroadcast("原事件“" + event.getTitle() + "”信息被修改", "event");
                            event.setTitle(entity.getTitle());
                            new EventHelper().update(event);
                            EventMsg eventModify = new EventMsg(me, type, entity.getEventId()
                                    , entity.getTitle(), null, entity.getUser(), entity.getContent());
                            new EventMsgHelper().insert(eventModify);
                            refreshController.setEvent(entity.getRecv());
                        }
                        break;
                    }
                }
            } else if ("UserInfo".equals(type)) {
                // Saves or updates the user; no refresh flag is raised.
                User userBean = entity.getUser();
                UserHelper userHelper = new UserHelper();
                userHelper.saveOrUpdate(userBean);
            } else if ("FriendApply".equals(type)) {
                // A friend request: stored for the request list, counted for the badges, and the
                // main screen is told (1001) to refresh them.
                User applier = entity.getUser();
                // The stored request uses the applier's getUser() as its id, with name and
                // profile; the last argument is null.
                new FriendApplyDao().save(new FriendApply(me, applier.getUser(), applier.getName(), applier.getProfile(), null));
                AppPreference.incrIntVariable("STR_FRIEND_APPLY_CNT");
                ConfigUtils.put("DAO_FRIEND_APPLY_UPDATE", Boolean.valueOf(true));
                AppContext.getInstance().getDataService().sendEmptyMessage(1001);
            } else if ("Effect".equals(type)) {
                AccountHelper accountHelper = new AccountHelper();
                // Stores the new effect count for recv and marks the me-effect view. The increment
                // and the sender's profile are then written to preferences, replacing any earlier
                // values.
                accountHelper.updateEffectCount(entity.getRecv(), entity.getEffectCount());
                refreshController.setMeEffect(entity.getRecv());
                AppPreference.writeIntVariable("EFFECT_ADD", entity.getIncrCount());
                AppPreference.writeStringVariable("EFFECT_PROFILE", entity.getUser().getProfile());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
