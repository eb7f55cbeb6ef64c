/*
 * Tests choosing which organisation a notice is sent to from EventEditActivity. Organisations are
 * created on the server and also saved locally, because OrgListActivity lists only those stored on
 * the phone. The test starts the list for a result, routes the list's result code and intent back
 * to the editor, and reads the "发送给：" label. It then sends the notice and asks the server for the
 * chosen organisation's events.
 */
package com.em.org.ui;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.db.OrgHelper;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.ui.event.EventScreens;
import com.jalranor.me.database.Org;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Picking the organisation a notice goes to, from the organisations kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class OrgListActivityTest {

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

    /**
     * Parses the created organisation from the response's data and saves it through OrgHelper, so
     * the list screen can show it.
     */
    Org org(String title) throws Exception {
        Org org = JSON.parseObject(api(server, "/auth/org/create", token, "title", title).getString("data"), Org.class);
        new OrgHelper().saveOrUpdate(org);
        return org;
    }

    @Test
    public void picksTheOrganisationANoticeGoesTo() throws Exception {
        Org first = org("读书会");
        Org second = org("棋社");
        // The intent preselects the first organisation by its id and name.
        EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class, new Intent()
                .putExtra(EventEditActivity.EVENT_TYPE, 2).putExtra(EventEditActivity.ACTION_TYPE, 0)
                .putExtra(EventEditActivity.ENTITY_ID, first.getOrgId()).putExtra(EventEditActivity.ENTITY_NAME, "读书会")).setup().get();
        TextView to = edit.findViewById(R.id.tv_org_name);

        // backing out of the list keeps the organisation
        tap(to);
        // Taken as a for-result start so the list's answer can be delivered back with
        // receiveResult.
        Intent toList = shadowOf(edit).getNextStartedActivityForResult().intent;
        OrgListActivity list = Robolectric.buildActivity(OrgListActivity.class, toList).setup().get();
        // Backing out returns without picking a row, and the editor keeps the first organisation.
        list.onBackPressed();
        shadowOf(edit).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("发送给：读书会", to.getText().toString());

        tap(to);
        toList = shadowOf(edit).getNextStartedActivityForResult().intent;
        list = Robolectric.buildActivity(OrgListActivity.class, toList).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // Measuring and laying out at 1080 × 1920 makes the RecyclerView create its child views;
        // without this getChildCount would be 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, rv.getChildCount());
        assertEquals("棋社", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rv.getChildAt(1).performClick();
        // Tapping a row sets RESULT_OK with the picked organisation in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(edit).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("发送给：棋社", to.getText().toString());

        ((EditText) edit.findViewById(R.id.et_title)).setText("下棋");
        tap(edit.findViewById(R.id.tv_next));
        until(edit::isFinishing, "notice sent");
        // The notice is listed under the second organisation, so sending used the picked id rather
        // than the preselected one.
        assertEquals("下棋", api(server, "/auth/org/getEvent", token, "orgId", second.getOrgId())
                .getJSONObject("data").getJSONArray("result").getJSONObject(0).getString("title"));
    }
}
