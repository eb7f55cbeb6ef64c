/*
 * Drives the OrgInviteMember screen in Robolectric against a StubServer. Setup signs one account
 * in, registers three more phones, saves them as that account's friends and creates an
 * organisation. open launches the screen with that organisation and a mode, then waits for the
 * contact grid to fill. tapName lays the grid out and taps a cell by its name. Each test ticks
 * contacts, confirms, and checks the membership through the server's getMember call and the screen
 * that follows.
 */
package com.em.org.ui.organization;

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

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.User;
import com.em.org.ui.event.EventScreens;
import com.em.org.util.SecretUtil;
import com.jalranor.me.database.Org;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import server.StubServer;
import unnamed.RelationDao;

/** Inviting the account's contacts (its friends) into an organisation, right after creating it or later. */
@RunWith(RobolectricTestRunner.class)
public class OrgInviteMemberTest {

    /**
     * Started before each test and stopped after it, so each test gets its own server.
     */
    StubServer server;
    String token;
    Org org;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
        // three friends on the phone, as the friend list keeps them
        String[] names = {"李四", "王五", "Anna"};
        for (int i = 0; i < names.length; i++) {
            // The phones run from 13800000002 to 13800000004, so 李四 gets …02, 王五 gets …03 and Anna
            // gets …04. The membership assertions below rely on this pairing.
            String phone = "1380000000" + (2 + i);
            TestServer.register(server, phone, "pass1234");
            // The friend record stores the encrypted phone, which is the same form the membership
            // checks later search for with SecretUtil.encrypt.
            new RelationDao().save(new User(AppContext.me(), SecretUtil.encrypt(phone), names[i], "", 1, 0), AppContext.me());
        }
        // The data field of the create answer is parsed into an Org, so it can be passed as the
        // "org" extra and its id reused in later api calls.
        org = JSON.parseObject(api(server, "/auth/org/create", token, "title", "读书会").getString("data"), Org.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    OrgInviteMember open(int type) throws Exception {
        OrgInviteMember invite = Robolectric.buildActivity(OrgInviteMember.class,
                new Intent().putExtra("org", org).putExtra("type", type)).setup().get();
        RecyclerView rv = invite.findViewById(R.id.rv_member);
        // The adapter fills asynchronously, so the test polls until at least one item exists
        // before anything reads the grid.
        until(() -> rv.getAdapter().getItemCount() > 0, "contacts shown");
        return invite;
    }

    /** Taps the contact showing this name in the grid. */
    static void tapName(RecyclerView rv, String name) throws Exception {
        // Without an explicit measure and layout pass, the RecyclerView creates no child views in
        // a test. getChildCount would then be zero and no name could be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.tv_name);
            // Children with no tv_name view are skipped by the null check.
            if (text != null && name.equals(text.getText().toString())) {
                // The tap goes to the cell's ll_root view, not to the name text.
                tap(rv.getChildAt(i).findViewById(R.id.ll_root));
                return;
            }
        }
        // Failing here stops a test from going on quietly with nothing ticked.
        throw new AssertionError("no contact " + name);
    }

    @Test
    public void invitesTwoContactsAfterCreating() throws Exception {
        OrgInviteMember invite = open(OrgInviteMember.CREATE);
        RecyclerView rv = invite.findViewById(R.id.rv_member);
        // Contacts are grouped under index letters in letter order, each letter followed by its
        // names: Anna under A, 李四 under L and 王五 under W.
        assertEquals(Arrays.asList("A", "Anna", "L", "李四", "W", "王五"), OrgActivityTest.grid(rv));
        TextView next = invite.findViewById(R.id.tv_next);
        // With nothing ticked, the next button shows one label. After the two ticks below, it must
        // switch to another.
        assertEquals("跳过", next.getText().toString());

        tapName(rv, "李四");
        tapName(rv, "Anna");
        assertEquals("确定", next.getText().toString());
        tap(next);
        // Confirming sends the invitation and then finishes the screen, so polling isFinishing
        // waits out the server round trip.
        until(invite::isFinishing, "invited");

        String members = api(server, "/auth/org/getMember", token, "orgId", org.getOrgId()).toJSONString();
        // The ticked contacts were 李四 (…02) and Anna (…04), so both encrypted phones must be among
        // the members. 王五's phone (…03) must not be.
        assertTrue(members.contains(SecretUtil.encrypt("13800000002")) && members.contains(SecretUtil.encrypt("13800000004")));
        assertTrue(!members.contains(SecretUtil.encrypt("13800000003")));
        // In CREATE mode the screen goes on to OrgActivity for the new organisation, passing its
        // id as "orgId".
        Intent page = shadowOf(invite).getNextStartedActivity();
        assertEquals(OrgActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(org.getOrgId(), page.getStringExtra("orgId"));
    }

    @Test
    public void addingLaterLeavesOutMembersAndATapTwiceUnticks() throws Exception {
        // Makes 王五 (…03) a member before the screen opens, so SELECT mode has to leave that
        // contact out of the grid.
        api(server, "/auth/org/addMember", token, "orgId", org.getOrgId(),
                "targets", Collections.singletonList(SecretUtil.encrypt("13800000003")));
        OrgInviteMember invite = open(OrgInviteMember.SELECT);
        RecyclerView rv = invite.findViewById(R.id.rv_member);
        // Only the A and L groups remain, because the W group goes away along with its only name.
        assertEquals(Arrays.asList("A", "Anna", "L", "李四"), OrgActivityTest.grid(rv));

        tapName(rv, "李四");
        tapName(rv, "Anna");
        // A second tap on Anna clears her tick, so only 李四's encrypted phone is left in inviteMap.
        tapName(rv, "Anna");
        assertEquals(Collections.singleton(SecretUtil.encrypt("13800000002")), invite.inviteMap);
        tap(invite.findViewById(R.id.tv_next));
        until(invite::isFinishing, "added");
        // Adding in SELECT mode also sets OrgManageMem.refreshMem.
        assertTrue(OrgManageMem.refreshMem);
        // The count is three: the creator, 王五 added directly above, and 李四 added through the
        // screen.
        assertEquals(3, api(server, "/auth/org/getMember", token, "orgId", org.getOrgId())
                .getJSONObject("data").getJSONArray("result").size());
    }
}
