/*
 * Drives ActivityComment against a stub server in two cases. The first signs in with a friend and
 * has the friend join a published activity. It then picks that friend on ActivityCommentAbout and
 * two of three album pictures, and checks the server's discussion list, that each photo URL
 * answers 200 under /upload/, and that the friend's received list holds the same discussion. The
 * second case checks the limits: an empty comment is refused, only six of seven pictures are kept,
 * and the grid's extra cell opens nothing.
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.album.Album;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import server.StubServer;

/** A comment on ActivityComment with pictures from the album and an @-mention of a member. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCommentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new server is started for each test, so users and activities from one case do not
        // carry into the other.
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void postsTwoPicturesAndMentionsAMember() throws Exception {
        // The first returned value is passed as the friend's token in the direct server calls
        // below.
        String friend = Events.signInWithFriends(server, "13800000002")[0];
        Integer activityId = Events.publish("读书会", "图书馆").getIntExtra("activityId", -1);
        // The friend joins on the server, so the mention list has exactly one member to pick.
        Events.post(server, friend, "/auth/event/private/addEvent", activityId);
        ActivityRecord record = open(ActivityRecord.class, new Intent().putExtra("activityId", activityId)).get();
        TextView title = record.findViewById(R.id.title_tv);
        until(() -> "读书会".equals(title.getText().toString()));
        record.findViewById(R.id.discuss_ll).performClick();
        ActivityController<ActivityComment> controller = open(ActivityComment.class, next(record));
        ActivityComment comment = controller.get();

        comment.findViewById(R.id.comment_about_container).performClick();
        ActivityCommentAbout about = open(ActivityCommentAbout.class, next(comment)).get();
        ListView members = about.findViewById(R.id.country_lvcountry);
        until(() -> members.getAdapter().getCount() == 1);
        members.getAdapter().getView(0, null, members).performClick();
        about.findViewById(R.id.tv_right_button).performClick();
        // Delivers next(about) to the comment screen that is already open through newIntent, so
        // the selection lands on the same instance instead of a new one.
        controller.newIntent(next(about));

        // Prepares the album with three pictures, which the grid count check below relies on.
        Album.pictures(3);
        comment.findViewById(R.id.tv_add_img_hint).performClick();
        ImgDisplayAllActivity album = open(ImgDisplayAllActivity.class, next(comment)).get();
        GridView grid = album.findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 3);
        // Positions 0 and 2 are picked, so two of the three pictures reach the comment and the
        // photo count below is 2.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        album.findViewById(R.id.btn_submit).performClick();
        controller.newIntent(next(album));

        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("大家记得带书");
        comment.findViewById(R.id.tv_right_button).performClick();
        until(comment::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        JSONArray listed = Events.post(server, friend, "/auth/discuss/query", activityId).getJSONArray("result");
        assertEquals(1, listed.size());
        // The content starts with the mention of the picked member; register names users "user"
        // plus the phone's last four digits, so 13800000002 gives user0002.
        assertEquals("@user0002 大家记得带书", listed.getJSONObject(0).getString("content"));
        JSONArray photos = listed.getJSONObject(0).getJSONArray("photos");
        assertEquals(2, photos.size());
        for (int i = 0; i < photos.size(); i++) {
            assertEquals(200, ((HttpURLConnection) new URL(photos.getString(i)).openConnection()).getResponseCode());
        }
        // The friend's received list must carry the same discussId, which shows that the mention
        // reached that member.
        JSONObject mentioned = TestServer.post(server, "/auth/discuss/queryRecive", friend, new HashMap<>())
                .getJSONObject("data").getJSONArray("result").getJSONObject(0);
        assertEquals(listed.getJSONObject(0).getString("discussId"), mentioned.getString("discussId"));
        assertTrue(photos.getString(0).startsWith(server.url() + "/upload/"));
    }

    @Test
    public void refusesAnEmptyCommentAndMoreThanSixPictures() throws Exception {
        MainScreen.signInWithData(server, "13800000001");
        Integer activityId = Events.publish("读书会", "图书馆").getIntExtra("activityId", -1);
        ActivityController<ActivityComment> controller = open(ActivityComment.class,
                new Intent().putExtra("activityId", activityId));
        ActivityComment comment = controller.get();
        comment.findViewById(R.id.tv_right_button).performClick();
        // settle(200) runs 10 rounds, each a 10 ms sleep plus 20 ms of main looper time, so the
        // toast is shown before it is read.
        TestServer.settle(200);
        assertEquals("请输入评论文字或者至少选一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());

        Album.pictures(7);
        comment.findViewById(R.id.tv_add_img_hint).performClick();
        ImgDisplayAllActivity album = open(ImgDisplayAllActivity.class, next(comment)).get();
        GridView grid = album.findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 7);
        // All seven cells are tapped; only six are kept, as the toast and the upload key count
        // below show.
        for (int i = 0; i < 7; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        TestServer.settle(200);
        assertEquals("最多只能选择6张图片", ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.btn_submit).performClick();
        controller.newIntent(next(album));
        assertEquals(6, ActivityComment.getUploadKeys(comment).size());

        ((GridView) comment.findViewById(R.id.gv_comment_images)).performItemClick(null, 6, 6);
        TestServer.settle(200);
        assertEquals("最多只能添加6张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(comment).getNextStartedActivity());
    }
}
