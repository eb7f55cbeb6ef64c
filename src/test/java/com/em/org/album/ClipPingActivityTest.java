/*
 * Robolectric test of choosing an activity poster. From ActivityPublish, the poster area opens a
 * dialog whose first item opens ImgDisplayAllActivity over two pictures from Album; tapping the
 * second opens ClipPingActivity, and saving the crop returns a path to ActivityPublish. When that
 * intent is redelivered, the publish screen must upload the file, and the bytes then served at the
 * poster address must equal the cropped file. Each screen is followed by taking the intent started
 * and building the next activity from it.
 */
package com.em.org.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.AdapterView;
import android.widget.GridView;

import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.activity.ActivityPublish;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Picking a poster from the album (ImgDisplayAllActivity) and cropping it (ClipPingActivity) for a new activity. */
@RunWith(RobolectricTestRunner.class)
public class ClipPingActivityTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        MainScreen.signInWithData(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 300 times with 50 ms settles, about 15 s in all, then fails if the condition
     * still does not hold.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            TestServer.settle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits with peek so the intent stays queued, then takes it off the queue with get.
     */
    private static Intent next(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void picksAPictureCropsItAndUploadsItAsThePoster() throws Exception {
        Album.pictures(2);
        ActivityController<ActivityPublish> publish = Robolectric.buildActivity(ActivityPublish.class).setup();
        publish.get().findViewById(R.id.actPosterArea).performClick();
        ((AdapterView<?>) publish.get().findViewById(R.id.lv_dialog_items)).performItemClick(null, 0, 0);
        ImgDisplayAllActivity album = Robolectric.buildActivity(ImgDisplayAllActivity.class, next(publish.get()))
                .setup().get();
        GridView grid = album.findViewById(R.id.gridView);
        until(() -> grid.getAdapter().getCount() == 2);
        // Building the second cell's view and clicking it picks that picture; the next started
        // intent must be the crop screen.
        grid.getAdapter().getView(1, null, grid).performClick();

        Intent toClip = next(album);
        assertEquals(ClipPingActivity.class.getName(), toClip.getComponent().getClassName());
        // The crop screen is made visible so its views are laid out and shown. Its save button is
        // enabled only later, hence the wait.
        ClipPingActivity clip = Robolectric.buildActivity(ClipPingActivity.class, toClip).setup().visible().get();
        until(() -> clip.findViewById(R.id.titlebar_save).isEnabled());
        clip.findViewById(R.id.titlebar_save).performClick();
        // Saving starts ActivityPublish with the cropped file's path in the path extra; that file
        // must decode as a bitmap.
        Intent back = next(clip);
        assertEquals(ActivityPublish.class.getName(), back.getComponent().getClassName());
        String cropped = back.getStringExtra("path");
        assertNotNull(BitmapFactory.decodeFile(cropped));

        // newIntent delivers the result to the existing publish screen. getHaibaoPath turning into
        // an address on this server marks the upload done, and String.valueOf keeps a null from
        // failing the check.
        publish.newIntent(back);
        until(() -> String.valueOf(ActivityPublish.getHaibaoPath(publish.get())).startsWith(server.url()));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(ActivityPublish.getHaibaoPath(publish.get())).openStream()) {
            in.transferTo(served);
        }
        // The server must hold exactly the cropped file's bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(cropped)), served.toByteArray());
    }
}
