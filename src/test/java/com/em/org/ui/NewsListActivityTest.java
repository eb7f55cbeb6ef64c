/*
 * Tests the news list that the push cycle stores in EventMsgHelper. Setup signs in and registers a
 * second account, which invites this account to its own activity, then likes and comments on an
 * activity of this account. It triggers a push poll and waits until three news rows are stored.
 * The tests read the list through rows(), open an activity from a row, and clear the list through
 * a confirm dialog.
 */
package com.em.org.ui;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.db.EventMsgHelper;
import com.em.org.push.PushHelper;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StubServer;

/** The news of the account's activities (invites, likes, comments) that the push cycle stored. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    StubServer server;
    String token;
    /**
     * Token of the second account, which produces all three pieces of news.
     */
    String other;
    /**
     * Id of the other account's activity that this account was invited to; the third row opens it.
     */
    String invitedTo;

    @Before
    public void newsArrive() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
        other = TestServer.register(server, "13800000002", "pass1234");
        invitedTo = EventScreens.event(server, other, "周末爬山");
        // Transmitting the activity to a list containing this account's id is what makes the
        // invite news.
        api(server, "/auth/event/transmit", other, "eventId", invitedTo, "targets", Collections.singletonList(AppContext.me()));
        String mine = EventScreens.event(server, token, "读书会");
        api(server, "/auth/event/praise", other, "eventId", mine);
        api(server, "/auth/discuss/create", other, "eventId", mine, "content", "我也去");
        // Starts a push poll, so the server's pending news is fetched and stored without waiting
        // for the normal cycle.
        PushHelper.getInstance().notifyDrag();
        until(() -> new EventMsgHelper().queryAll().size() == 3, "news stored");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Binds each position into a freshly created holder through the adapter, so no layout pass is
     * needed. It takes the content text when that view is visible and the title otherwise.
     */
    static List<String> rows(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Every position is bound into a holder of view type 0.
            RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(holder, i);
            TextView content = holder.itemView.findViewById(R.id.tv_content);
            TextView title = holder.itemView.findViewById(R.id.tv_title);
            texts.add(content.getVisibility() == View.VISIBLE ? content.getText().toString() : title.getText().toString());
        }
        return texts;
    }

    @Test
    public void readsTheNewsNewestFirstAndOpensAnActivity() throws Exception {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView rv = news.findViewById(R.id.rv_news_list);
        // Newest first: the comment shows its content, while the like and the invite show their
        // titles.
        assertEquals(Arrays.asList("我也去", "读书会", "邀请你加入“周末爬山”"), rows(rv));

        // Position 2 is the oldest row, the invite, so the started EventActivity carries the
        // invited activity's id.
        news.onItemClickListener(rv, 2);
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(invitedTo, opened.getStringExtra("eventId"));
    }

    @Test
    public void clearingEmptiesTheNewsForGood() throws Exception {
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        // The tv_next label is the clear action, and clearing asks for confirmation first.
        tap(news.findViewById(R.id.tv_next));
        Screens.tapDialog("确定");
        assertEquals(0, ((RecyclerView) news.findViewById(R.id.rv_news_list)).getAdapter().getItemCount());
        assertTrue(new EventMsgHelper().queryAll().isEmpty());

        NewsListActivity again = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        // Once cleared, a new screen shows an empty tv_next label, because there is no news left
        // to clear.
        assertEquals("", ((TextView) again.findViewById(R.id.tv_next)).getText().toString());
    }
}
