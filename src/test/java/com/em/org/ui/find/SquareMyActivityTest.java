/*
 * Robolectric test for the account's saved squares. Setup signs in user A and has a second,
 * registered user create one discover event in each of two squares, so that both squares exist on
 * the server. The test saves each square from its page, then uses the saved-squares grid to check
 * its order, opening and deleting. Each result is checked on the grid, in the local SquareHelper
 * list and in the server's hasCollect flag.
 */
package com.em.org.ui.find;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.db.SquareHelper;
import com.em.org.ui.SquareMainActivity;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StubServer;

/** The squares the account saved: kept from each square's page, listed, opened and dropped. */
@RunWith(RobolectricTestRunner.class)
public class SquareMyActivityTest {

    StubServer server;
    String token;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
        // The second phone is registered but not signed in, so A stays the current user on the
        // screens.
        String other = TestServer.register(server, "13800000002", "pass1234");
        for (String square : new String[] {"棋社广场", "读书角"}) {
            api(server, "/auth/event/discover/create", other, "square", square, "title", square + "活动");
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads whether the current user has saved the square, as the server records it.
     */
    boolean collected(String square) throws Exception {
        return api(server, "/auth/square/query", token, "square", square).getJSONObject("data").getBooleanValue("hasCollect");
    }

    @Test
    public void savedSquaresAreListedOpenedAndDropped() throws Exception {
        for (String square : new String[] {"棋社广场", "读书角"}) {
            SquareMainActivity page = Robolectric.buildActivity(SquareMainActivity.class, new Intent().putExtra("squareName", square)).setup().get();
            TestServer.settle(600);
            tap(page.findViewById(R.id.tv_next));
            // Saving is confirmed by a toast; reset clears it so the second loop cannot match the
            // first square's toast.
            until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()), "saved");
            ShadowToast.reset();
        }

        SquareMyActivity mine = Robolectric.buildActivity(SquareMyActivity.class).setup().get();
        GridView grid = mine.findViewById(R.id.gv_my);
        // The grid lists the squares in the order they were saved.
        assertEquals(Arrays.asList("棋社广场", "读书角"), Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)));
        // Clicking position 1 opens that square's page, named by the "squareName" extra.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(SquareMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("读书角", opened.getStringExtra("squareName"));

        // The long click is sent straight to the listener for position 0; the dialog's delete
        // option then drops that square.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Screens.tapDialog("删除");
        TestServer.settle(600);
        assertEquals(1, grid.getAdapter().getCount());
        // The deletion reaches the local list and the server, while the other square stays saved.
        assertEquals(Arrays.asList("读书角"), new SquareHelper().queryString());
        assertFalse(collected("棋社广场"));
        assertEquals(true, collected("读书角"));
    }
}
