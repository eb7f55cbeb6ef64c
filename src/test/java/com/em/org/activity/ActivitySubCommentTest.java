/*
 * Robolectric tests of the discussion screen against a StubServer on a free port. Each test signs
 * in with one friend, publishes an activity, has the friend join it and post a discussion with two
 * uploaded photos, then opens that discussion from the activity's page. The tests send replies,
 * reply to a reply, delete one, show a photo full screen and save it, copy share links, and check
 * both an empty reply and a delete refused because the reply is already gone. Results are checked
 * on screen and also by querying the server as the friend through replies().
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.album.Album;
import com.em.org.util.SecretUtil;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StubServer;
import unnamed.AppConfig;
import unnamed.ConfigUtils;
import unnamed.ShareCountTask;

/** One discussion on ActivitySubComment: replies and deleting one, its photos full screen, share links, refusals. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubCommentTest {

    private StubServer server;
    /**
     * Token of the friend, set by openDiscussion; replies() and the direct posts query the server
     * with it.
     */
    private String friend;
    /**
     * Id of the published activity, set by openDiscussion and sent as the event id of every direct
     * post.
     */
    private Integer activityId;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port. BaseHttp.URL is pointed at this server before
        // any screen is built, so the app's requests reach it.
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The user's activity with a member's discussion (two photos); opens the discussion from the activity's page. */
    ActivitySubComment openDiscussion() throws Exception {
        friend = Events.signInWithFriends(server, "13800000002")[0];
        // publish hands back the intent of the screen it goes on to; the activity id is read from
        // its extra, with -1 if absent.
        activityId = Events.publish("读书会", "图书馆").getIntExtra("activityId", -1);
        // The friend joins the activity first, so the discussion comes from a member.
        Events.post(server, friend, "/auth/event/private/addEvent", activityId);
        Events.post(server, friend, "/auth/discuss/create", activityId, "content", "带相机",
                "photos", Arrays.asList(Album.upload(server, "a.jpg", 0xFFFF0000), Album.upload(server, "b.jpg", 0xFF00FF00)));
        ActivityRecord record = open(ActivityRecord.class, new Intent().putExtra("activityId", activityId)).get();
        ListView discussions = record.findViewById(R.id.member_gv);
        // Header views come first in the adapter, so the first discussion row sits at
        // getHeaderViewsCount().
        int first = discussions.getHeaderViewsCount();
        // Waiting for more than first + 1 items makes sure that row and at least one more have
        // loaded before the row is used.
        until(() -> discussions.getAdapter().getCount() > first + 1);
        // Building the row's view and clicking it starts ActivitySubComment; next captures that
        // intent and open builds the screen from it.
        discussions.getAdapter().getView(first, null, discussions).performClick();
        return open(ActivitySubComment.class, next(record)).get();
    }

    /** The replies' texts as the server lists them, oldest first. */
    List<String> replies() throws Exception {
        // The query lists newest first, so walking from the end gives oldest first. Only entries
        // with a targetId are kept as replies.
        JSONArray all = Events.post(server, friend, "/auth/discuss/query", activityId).getJSONArray("result");
        List<String> texts = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("targetId") != null) {
                texts.add(all.getJSONObject(i).getString("content"));
            }
        }
        return texts;
    }

    @Test
    public void repliesToTheDiscussionAndToAReplyAndDeletesOne() throws Exception {
        ActivitySubComment sub = openDiscussion();
        ListView list = sub.findViewById(R.id.lv_list);
        EditText input = sub.findViewById(R.id.et_comment);
        // Each send waits for exactly one more row before the next text, so the two replies reach
        // the server in this order.
        for (String text : new String[] {"我也去", "几点集合"}) {
            int before = list.getAdapter().getCount();
            input.setText(text);
            sub.findViewById(R.id.but_send).performClick();
            until(() -> list.getAdapter().getCount() == before + 1);
        }
        // Clicking row 0, the first reply, makes the next send a reply to its author. The hint
        // names who is answered, and the server stores the text with that prefix.
        list.performItemClick(null, 0, 0);
        assertEquals("回复 user0001：", input.getHint().toString());
        input.setText("九点");
        sub.findViewById(R.id.but_send).performClick();
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("我也去", "几点集合", "回复 user0001：九点"), replies());

        // Long-pressing row 1, the second reply, opens a dialog whose delete button removes it.
        // The toast shows the server has answered before the row count is checked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.but_delete).performClick();
        until(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("我也去", "回复 user0001：九点"), replies());
    }

    @Test
    public void showsThePhotosFullScreenAndSavesOne() throws Exception {
        ActivitySubComment sub = openDiscussion();
        ((AdapterView<?>) sub.findViewById(R.id.gv_photo)).performItemClick(null, 1, 1);
        ActivityCommentPic viewer = open(ActivityCommentPic.class, next(sub)).get();
        ViewFlipper pages = viewer.findViewById(R.id.comment_viewflpper);
        assertEquals(2, pages.getChildCount());
        assertEquals(1, pages.getDisplayedChild());

        pages.getCurrentView().findViewById(R.id.show_pic_download).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // The toast text after its fixed prefix is the saved file's path, which must hold bytes.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到".length()));
        assertTrue(saved.length() > 0);
        // The fling runs left to right, from x 100 to x 400, over 100 ms, and moves the viewer
        // back to page 0.
        long down = SystemClock.uptimeMillis();
        viewer.onFling(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 200, 0),
                MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 400, 200, 0), 2000, 0);
        assertEquals(0, pages.getDisplayedChild());
    }

    @Test
    public void sharesTheActivityAndTheDiscussionAsLinks() throws Exception {
        ActivitySubComment sub = openDiscussion();
        // getDiscuss exposes the screen's discussion. Its id, encrypted with SecretUtil and
        // URL-encoded as UTF-8, forms the comment link expected on the clipboard.
        String discussId = ActivitySubComment.getDiscuss(sub).getDiscussId();
        sub.findViewById(R.id.ib_rightBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        // Lets pending work run for 200 ms before the toast is read.
        TestServer.settle(200);
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertEquals(AppConfig.BASE_URL + "/ffzhong-control-web/share/comment.html?discussId="
                + URLEncoder.encode(SecretUtil.encrypt(discussId), "UTF-8"), clipboard());

        // The activity's page is opened again. Waiting for its title shows its data has loaded
        // before the share button is used.
        ActivityRecord record = open(ActivityRecord.class, new Intent().putExtra("activityId", activityId)).get();
        TextView title = record.findViewById(R.id.title_tv);
        until(() -> "读书会".equals(title.getText().toString()));
        record.findViewById(R.id.share_ib).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        assertEquals(AppConfig.BASE_URL + "/ffzhong-control-web/share/activity.html?activityId="
                + URLEncoder.encode(SecretUtil.encrypt(String.valueOf(activityId)), "UTF-8"), clipboard());
        // Sharing the activity also records a count under ShareCountTask.key(activityId); reaching
        // 1 shows a single share was counted.
        until(() -> ConfigUtils.getInt(ShareCountTask.key(activityId)) == 1);
    }

    @Test
    public void refusesAnEmptyReplyAndReloadsWhenTheServerRefusesADelete() throws Exception {
        ActivitySubComment sub = openDiscussion();
        ListView list = sub.findViewById(R.id.lv_list);
        // Sending with the input empty must show the empty-input toast and post nothing, so the
        // server lists no replies.
        sub.findViewById(R.id.but_send).performClick();
        TestServer.settle(200);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), replies());

        ((EditText) sub.findViewById(R.id.et_comment)).setText("我也去");
        sub.findViewById(R.id.but_send).performClick();
        until(() -> list.getAdapter().getCount() == 1);
        // gone already, deleted from another phone
        String reply = Events.post(server, friend, "/auth/discuss/query", activityId).getJSONArray("result")
                .getJSONObject(0).getString("discussId");
        TestServer.post(server, "/auth/discuss/remove", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("discussId", reply));
        // Deleting the stale row is refused with a not-found toast, after which the screen
        // reloads, so both the adapter and getComments end up empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.but_delete).performClick();
        until(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> list.getAdapter().getCount() == 0 && ActivitySubComment.getComments(sub).isEmpty());
    }

    /**
     * Reads the text of the first item of the application's primary clip, where the copy buttons
     * put the link.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
