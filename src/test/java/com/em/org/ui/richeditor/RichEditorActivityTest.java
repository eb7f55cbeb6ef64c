/*
 * Exercises RichEditorActivity, opened from the content row of EventEditActivity, against a
 * StubServer. write fills the editor's column with a text field, then a picture picked from the
 * album through a received activity result, then a second text field. Tapping next uploads the
 * picture and returns HTML under RichEditorActivity.CONTENT. The first test feeds that result back
 * to the event editor, creates the event and checks that the server keeps the same HTML. The
 * second test stops the server first and checks that the editor stays open with no result.
 */
package com.em.org.ui.richeditor;

import static com.em.org.ui.event.EventScreens.detail;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.db.EventHelper;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import server.StubServer;

/** Writing an activity's details as rich text (text and pictures) and getting them back in the event editor. */
@RunWith(RobolectricTestRunner.class)
public class RichEditorActivityTest {

    StubServer server;
    String token;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The editor's column: text fields and pictures. */
    static ViewGroup column(RichEditorActivity rich) {
        // The richEditor view wraps one column, and its first child is the container holding the
        // text fields and pictures.
        return (ViewGroup) ((ViewGroup) rich.findViewById(R.id.richEditor)).getChildAt(0);
    }

    /** Writes text, a picture from the album, more text. */
    static void write(RichEditorActivity rich) throws Exception {
        ((EditText) column(rich).getChildAt(0)).setText("第一段\n第二 行");
        tap(rich.findViewById(R.id.ib_pic));
        // The picture button opens a dialog. Choosing the album starts an activity for result,
        // which is answered below with a file URI from EventScreens.photo.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent toAlbum = shadowOf(rich).getNextStartedActivityForResult().intent;
        shadowOf(rich).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(EventScreens.photo("detail"))));
        // Inserting the picture places it after the first field and adds a new text field after
        // it. That gives three children: text, picture, text.
        until(() -> column(rich).getChildCount() == 3, "picture inserted");
        ((EditText) column(rich).getChildAt(2)).setText("结尾");
    }

    @Test
    public void richTextComesBackToTheEventEditor() throws Exception {
        EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class, new Intent()
                .putExtra(EventEditActivity.EVENT_TYPE, 0).putExtra(EventEditActivity.ACTION_TYPE, 0)).setup().get();
        // Lets the editor's pending startup work run before the content row is tapped.
        TestServer.settle(600);
        tap(edit.findViewById(R.id.tv_action_content));
        Intent toRich = shadowOf(edit).getNextStartedActivityForResult().intent;
        RichEditorActivity rich = Robolectric.buildActivity(RichEditorActivity.class, toRich).setup().get();
        write(rich);

        tap(rich.findViewById(R.id.tv_next));
        // The screen finishes only once the picture upload has answered, so isFinishing marks the
        // upload as done.
        until(rich::isFinishing, "pictures uploaded");
        String html = shadowOf(rich).getResultIntent().getStringExtra(RichEditorActivity.CONTENT);
        // The server chooses the picture's URL, so the test pulls it out of the single img tag.
        String picture = html.replaceAll(".*<img src='([^']*)' />.*", "$1");
        // Newlines become <br> and spaces become &nbsp;, so "第一段\n第二 行" turns into
        // "第一段<br>第二&nbsp;行". The img tag follows, then the last field's text, with no separators
        // between them.
        assertEquals("第一段<br>第二&nbsp;行<img src='" + picture + "' />结尾", html);
        // A 200 answer shows that the URL points at a file the server actually holds.
        assertEquals(200, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());

        // Hands the editor's result back to the event editor as if returning from the started
        // activity. The content row then shows its edited label.
        shadowOf(edit).receiveResult(toRich, shadowOf(rich).getResultCode(), shadowOf(rich).getResultIntent());
        assertEquals("已编辑", ((TextView) edit.findViewById(R.id.tv_info_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("读书会");
        tap(edit.findViewById(R.id.tv_next));
        until(edit::isFinishing, "event created");
        // The only event in local storage is the one just created, and its detail on the server
        // carries the HTML unchanged.
        assertEquals(html, detail(server, token, new EventHelper().queryAll().get(0).getEventId()).getString("content"));
    }

    @Test
    public void aFailedUploadKeepsTheEditorOpen() throws Exception {
        RichEditorActivity rich = Robolectric.buildActivity(RichEditorActivity.class).setup().get();
        write(rich);
        // Stopping the server after writing means the upload fails while the picture is already in
        // the column.
        server.stop();

        tap(rich.findViewById(R.id.tv_next));
        // Gives the failed request time to answer before the checks run.
        TestServer.settle(2000);
        assertFalse(rich.isFinishing());
        // A null result intent means nothing was returned to a caller.
        assertTrue(shadowOf(rich).getResultIntent() == null);
    }
}
