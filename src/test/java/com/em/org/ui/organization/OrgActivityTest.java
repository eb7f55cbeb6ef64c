/*
 * Builds an organisation through the server's API, then opens OrgActivity on its id and follows
 * the member link to OrgManageMem. orgWith names the signed-in user, registers and names one
 * member for each given name, creates the organisation and adds them. grid binds each adapter
 * position into a fresh view holder and reads one text per cell, so it yields letters and names in
 * adapter order. The test checks the page's title and event list, then checks that members appear
 * in letter sections with # last.
 */
package com.em.org.ui.organization;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.ui.event.EventScreens;
import com.em.org.util.SecretUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

/** An organisation's page (the other version): its title, events and the member grid grouped by letter. */
@RunWith(RobolectricTestRunner.class)
public class OrgActivityTest {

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

    /** The texts of a sectioned grid, row by row: letters and names. */
    static List<String> grid(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound directly instead of reading laid-out children, so rows off
            // the screen are read as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View cell = holder.itemView;
            // A cell that is itself a TextView is read as is. Otherwise its tv_alphabet is read if
            // it has one, else its tv_name.
            TextView text = cell instanceof TextView ? (TextView) cell
                    : (TextView) cell.findViewById(cell.findViewById(R.id.tv_alphabet) != null ? R.id.tv_alphabet : R.id.tv_name);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** An organisation of the signed-in user with members of these names (phones 138000001NN). */
    static String orgWith(StubServer server, String token, String title, String myName, String... names) throws Exception {
        // The creator is named as well, so they appear in the grid under that name.
        api(server, "/auth/user/modify", token, "name", myName);
        List<String> members = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            // Phones follow the index: the first name gets 13800000110 and the third gets
            // 13800000112. From index 90 on, the phone gains a twelfth digit.
            String phone = "138000001" + (10 + i);
            // register returns the new member's token, used at once so the member names
            // themselves.
            api(server, "/auth/user/modify", TestServer.register(server, phone, "pass1234"), "name", names[i]);
            // Members are added by encrypted phone, the same form AppContext.me() holds.
            members.add(SecretUtil.encrypt(phone));
        }
        String orgId = api(server, "/auth/org/create", token, "title", title).getJSONObject("data").getString("orgId");
        api(server, "/auth/org/addMember", token, "orgId", orgId, "targets", members);
        return orgId;
    }

    @Test
    public void showsThePageAndTheMembersByLetter() throws Exception {
        String orgId = orgWith(server, token, "读书会", "张三", "李四", "Anna", "王五", "3号", "赵六");
        api(server, "/auth/event/org/create", token, "orgId", orgId, "title", "读书分享", "content", "", "poster", "");

        OrgActivity page = Robolectric.buildActivity(OrgActivity.class, new Intent().putExtra("orgId", orgId)).setup().get();
        ListView events = page.findViewById(R.id.lv_event);
        // With the single org event created above loaded, the list's adapter reports a count of 2.
        until(() -> events.getAdapter().getCount() == 2, "the org's event");
        assertEquals("读书会", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        tap(page.findViewById(R.id.tv_member));
        Intent toMembers = shadowOf(page).getNextStartedActivity();
        OrgManageMem members = Robolectric.buildActivity(OrgManageMem.class, toMembers).setup().get();
        RecyclerView rv = members.findViewById(R.id.rv_org_mem);
        // The count of 11 is six people (the creator and five members) plus five letter headers:
        // A, L, W, Z and #.
        until(() -> rv.getAdapter().getItemCount() == 11, "members and letters");
        // Latin and Chinese names share letter sections, and 3号 falls under #, which comes last.
        assertEquals(Arrays.asList("A", "Anna", "L", "李四", "W", "王五", "Z", "张三", "赵六", "#", "3号"), grid(rv));
        assertEquals("添加", ((TextView) members.findViewById(R.id.tv_next)).getText().toString());
    }
}
