/*
 * Tests OrgEditActivity, opened from an organisation's OrgActivity page, both for the user who
 * created the organisation and for a member. card opens the page and waits until the organisation
 * is in the local OrgHelper table, which shows the page has loaded it. It then taps tv_info and
 * builds the card from the intent the page started. For the creator the fields start disabled, and
 * tv_edit first enables them and then sends the change; for a member tv_edit is hidden and the
 * fields stay disabled.
 */
package com.em.org.ui.organization;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.db.OrgHelper;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.StubServer;

/** The organisation's card, reached from its page: its builder edits it, a member only reads it. */
@RunWith(RobolectricTestRunner.class)
public class OrgEditActivityTest {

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

    /** Opens the org's page, waits for it to load and taps its card. */
    OrgEditActivity card(String orgId) throws Exception {
        OrgActivity page = Robolectric.buildActivity(OrgActivity.class, new Intent().putExtra("orgId", orgId)).setup().get();
        // Waiting for the local row makes sure the page has fetched the organisation before its
        // info link is tapped.
        until(() -> new OrgHelper().queryByOrgId(orgId) != null, "org loaded");
        tap(page.findViewById(R.id.tv_info));
        return Robolectric.buildActivity(OrgEditActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theBuilderEditsTheOrganisation() throws Exception {
        String orgId = api(server, "/auth/org/create", token, "title", "读书会", "content", "每周一本")
                .getJSONObject("data").getString("orgId");
        OrgEditActivity card = card(orgId);
        EditText title = card.findViewById(R.id.et_title);
        assertEquals("读书会", title.getText().toString());
        assertFalse(title.isEnabled());

        // The first tap on tv_edit enables the fields; the second tap sends the edit.
        tap(card.findViewById(R.id.tv_edit));
        assertTrue(title.isEnabled());
        // The surrounding spaces are dropped before saving, since the server returns 读书俱乐部 without
        // them.
        title.setText(" 读书俱乐部 ");
        ((EditText) card.findViewById(R.id.et_description)).setText("每月两本");
        tap(card.findViewById(R.id.tv_edit));
        until(card::isFinishing, "edit sent");

        assertEquals("读书俱乐部", api(server, "/auth/org/query", token, "orgId", orgId).getJSONObject("data").getString("title"));
        // The new description is also written to the local row.
        assertEquals("每月两本", new OrgHelper().queryByOrgId(orgId).getContent());
        // The card raises the static OrgActivity.refreshOrgInfo flag, which stays set for anything
        // that runs later in the same process.
        assertTrue(OrgActivity.refreshOrgInfo);
    }

    @Test
    public void aMemberOnlyReadsTheCard() throws Exception {
        String other = TestServer.register(server, "13800000002", "pass1234");
        String orgId = api(server, "/auth/org/create", other, "title", "棋社").getJSONObject("data").getString("orgId");
        // The other user creates the organisation and adds the signed-in user by AppContext.me(),
        // so that user is a member and not the builder.
        api(server, "/auth/org/addMember", other, "orgId", orgId, "targets", Collections.singletonList(AppContext.me()));

        OrgEditActivity card = card(orgId);
        assertEquals("棋社", ((EditText) card.findViewById(R.id.et_title)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_edit).getVisibility());
        assertFalse(card.findViewById(R.id.et_title).isEnabled());
        // The id line begins with the label 组织ID： followed by the id, which starts with 100 here.
        assertTrue(((TextView) card.findViewById(R.id.tv_org_id)).getText().toString().startsWith("组织ID：100"));
    }
}
