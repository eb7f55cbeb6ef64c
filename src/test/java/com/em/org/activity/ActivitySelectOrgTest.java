/*
 * Robolectric tests for ActivitySelectOrg. Before each test, two organisations are stored for a
 * user phone preference. One test taps the second list row and expects that row's id and title
 * back, with the SELECT_ORG result code, and the screen finishing. The other taps the
 * no-organisation view and expects Constants.INVALID_ID and the screen finishing.
 */
package com.em.org.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.entity.OrgInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Constants;
import unnamed.ImageHelper;
import unnamed.RequestCodes;

/** Picking the organisation of a new activity: views, a click and a list's item click injected by xUtils. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectOrgTest {

    @Before
    public void twoOrganisations() {
        AppPreference.writeStringVariable("STR_USER_PHONENUM", "u1");
        // Seeds ids 1 and 2, titled Org 1 and Org 2, so the list test can expect exactly two rows.
        for (int id = 1; id <= 2; id++) {
            OrgInfo org = new OrgInfo();
            org.setOrgId(id);
            org.setTitle("Org " + id);
            new ImageHelper().saveOrgInfo(org);
        }
    }

    @Test
    public void tappingAnOrganisationReturnsIt() {
        ActivitySelectOrg screen = Robolectric.buildActivity(ActivitySelectOrg.class).setup().get();
        ListView list = screen.findViewById(R.id.org_listview);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second row, so the result must carry id 2 and title Org 2. The view
        // argument is null, so the screen's listener can only go by position or id.
        list.performItemClick(null, 1, 1);

        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(RequestCodes.SELECT_ORG, shadowOf(screen).getResultCode());
        assertEquals(2, result.getIntExtra("orgId", 0));
        assertEquals("Org 2", result.getStringExtra("orgName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void choosingNoOrganisationReturnsNone() {
        ActivitySelectOrg screen = Robolectric.buildActivity(ActivitySelectOrg.class).setup().get();

        screen.findViewById(R.id.tv_org_no_assoc_org).performClick();

        assertEquals(Constants.INVALID_ID, shadowOf(screen).getResultIntent().getIntExtra("orgId", 0));
        assertTrue(screen.isFinishing());
    }
}
