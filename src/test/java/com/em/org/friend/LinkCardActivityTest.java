/*
 * Exercises a friend's card in LinkCardActivity. Setup signs the device in as A, has A follow B
 * through the server, then opens B's card and waits until the card has stored B locally. The tests
 * use menu() to press the card's more button and click a dialog entry by index: 0 edits the remark
 * and 1 deletes the friend. answerRemark returns an editor result through the shadow activity
 * instead of running InputMoreActivity. Results are checked on the screen, on the server through
 * onServer(), and in RelationDao.
 */
package com.em.org.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.Screens;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;
import com.em.org.widget.InputMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.StubServer;
import unnamed.RelationDao;

/** A friend's card: setting my remark for them and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class LinkCardActivityTest {

    private StubServer server;
    /**
     * B's encrypted key serves both as the server target and as the card's EXTRA_USER.
     */
    private final String b = SecretUtil.encrypt("13800000002");
    private LinkCardActivity card;

    /** A has added B; A's phone opens B's card, which stores B as A's friend. */
    @Before
    public void openFriendsCard() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.register(server, "13800000002", "secret2");
        TestServer.signIn(server, "13800000001", "secret1");
        // The follow is posted straight to the server with A's token, not made through the app.
        TestServer.post(server, "/auth/relation/focus", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("target", b));
        card = Robolectric.buildActivity(LinkCardActivity.class,
                new Intent().putExtra(LinkCardActivity.EXTRA_USER, b)).setup().get();
        // Opening the card is what stores B locally, so the tests start only after that write has
        // happened.
        Screens.settleUntil(() -> !new RelationDao().getFriendModels().isEmpty());
        assertEquals(b, new RelationDao().getFriendModels().get(0).getMid());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the data object of A's relation to B, which holds the "remark" and "relationType"
     * fields checked by the tests.
     */
    private JSONObject onServer() throws Exception {
        return TestServer.post(server, "/auth/relation/query", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("target", b)).getJSONObject("data");
    }

    private void menu(int item) {
        card.findViewById(R.id.card_more_btn).performClick();
        // The menu dialog is reached through the static getMenuDialog, and an entry is clicked by
        // its index in the dialog's list.
        ListView menu = LinkCardActivity.getMenuDialog(card).getListView();
        menu.performItemClick(null, item, item);
    }

    private void answerRemark(String remark) throws Exception {
        menu(0);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InputMoreActivity.class.getName(), editor.getComponent().getClassName());
        // Delivers RESULT_OK with a "content" extra, as the editor would on return, without the
        // editor ever running.
        shadowOf(card).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", remark));
        // Both an accepted and a refused remark end in a toast, so waiting for one covers both
        // outcomes.
        Screens.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void setsARemark() throws Exception {
        // A saved remark replaces the card's shown name, the server's remark and the local
        // friend's name alike.
        answerRemark("老B");

        assertEquals("备注已修改", ShadowToast.getTextOfLatestToast());
        assertEquals("老B", ((TextView) card.findViewById(R.id.card_name)).getText().toString());
        assertEquals("老B", onServer().getString("remark"));
        assertEquals("老B", new RelationDao().getFriendModels().get(0).getName());
    }

    @Test
    public void aBlankRemarkIsNotSent() throws Exception {
        answerRemark("  ");

        assertEquals("目前备注不能为空", ShadowToast.getTextOfLatestToast());
        // A blank remark is refused before sending: the server's remark stays empty and the card
        // keeps the server name.
        assertEquals("", onServer().getString("remark"));
        assertEquals("user0002", ((TextView) card.findViewById(R.id.card_name)).getText().toString());
    }

    @Test
    public void deletesAFriend() throws Exception {
        menu(1);
        // Entry 1 opens a confirm dialog, and deleting happens only after the button with this
        // text is tapped.
        Screens.tapDialog("删除好友");
        Screens.settleUntil(card::isFinishing);

        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        // After deleting, the server reports no relation and the local friend list is empty.
        assertEquals("NoRelation", onServer().getString("relationType"));
        assertTrue(new RelationDao().getFriendModels().isEmpty());
    }
}
