/*
 * Opens PicViewPagerActivity on two uploaded photos with a starting index. It then checks the
 * pager position, the "n/total" counter, the save button's toast and the file it names. Before
 * each test the server is started and signed into, so Album.upload can reach it.
 */
package com.em.org.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.album.Album;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import server.StubServer;

/** The photo viewer: pages through the photos it is given, counts them and saves the one shown. */
@RunWith(RobolectricTestRunner.class)
public class PicViewPagerActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000001", "secret1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensAtThePhotoGivenPagesAndSavesTheOneShown() throws Exception {
        // Each upload returns the string the viewer takes in its "photos" list.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(Album.upload(server, "a.jpg", 0xFFFF0000),
                Album.upload(server, "b.jpg", 0xFF0000FF)));
        PicViewPagerActivity viewer = Robolectric.buildActivity(PicViewPagerActivity.class,
                new Intent().putStringArrayListExtra("photos", photos).putExtra("index", 1)).setup().get();
        TextView counter = viewer.findViewById(R.id.tv_counter);
        ViewPager pager = viewer.findViewById(R.id.vp_viewer);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", counter.getText().toString());

        viewer.findViewById(R.id.btn_save).performClick();
        // Polls up to 100 times at 50 ms, about 5 s, for a toast starting with 已保存到;
        // String.valueOf turns a missing toast into "null", so startsWith never sees null.
        for (int i = 0; i < 100 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到"); i++) {
            TestServer.settle(50);
        }
        // The text after the 已保存到 prefix is the saved file's path, and a length above zero shows
        // bytes were written there.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("已保存到".length()));
        assertTrue(saved.length() > 0);

        // Paging back to item 0 must move the counter to 1/2.
        pager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());
    }
}
