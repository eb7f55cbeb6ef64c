/*
 * Lists the user's organisations in an expandable list grouped into built, managed and joined, and
 * shows a badge for unread organisation messages. onCreateView binds the views and attaches the
 * adapter over the shared groupList and childList. It fills them through refreshListView, then
 * creates and updates the badge. Button and child clicks open screens only when trigger.toggle()
 * allows, and the static needRefresh flag makes the next onResume reload the lists.
 */
package com.em.org.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.db.OrgHelper;
import com.em.org.ui.PointContainer;
import com.em.org.ui.adapter.LinkAdapter;
import com.em.org.ui.organization.ContactActivity;
import com.em.org.ui.organization.LinkSearchActivity;
import com.em.org.ui.organization.OrgActivity;
import com.em.org.ui.organization.OrgCreateActivity;
import com.em.org.ui.organization.OrgMsgActivity;
import com.em.org.ui.widget.BadgeView;
import com.em.org.ui.widget.Trigger;
import com.jalranor.me.database.Org;

import java.util.ArrayList;
import java.util.List;

public class LinkFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    /**
     * The adapter holds groupList and childList by reference, so refreshListView refills these
     * same lists in place and then notifies it; childList.get(i) holds the orgs of
     * groupList.get(i).
     */
    LinkAdapter adapter = null;
    List<String> groupList = new ArrayList<>();
    List<List<Org>> childList = new ArrayList<>();
    Trigger trigger = new Trigger();
    /**
     * Static, so it can be set without a fragment reference; onResume clears it and reloads.
     */
    public static boolean needRefresh = false;
    @Bind(R.id.elv_org)
    ExpandableListView elvOrg;
    @Bind(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @Bind(R.id.rl_red_point)
    RelativeLayout rl_red_point;
    BadgeView badgeView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.activity_fragment_linkbook, container, false);
        ButterKnife.bind(this, vRoot);
        initExpandableListView();
        badgeView = new BadgeView(getActivity(), rl_red_point);
        refreshMsgBadge();
        return vRoot;
    }

    /**
     * 刷新列表
     */
    public void refreshListView() {
        // Does nothing until initExpandableListView has created the adapter.
        if (adapter != null) {
            groupList.clear();
            childList.clear();

            List<Org> listTmp = new OrgHelper().queryAllMyBuild();

            // A group is added only when its query returns orgs, so indices shift. With no built
            // orgs, 3 managed and 2 joined, group 0 is managed (3) and group 1 is joined (2).
            if (listTmp != null && listTmp.size() > 0) {
                groupList.add("我创建的组织（" + listTmp.size() + "）");
                childList.add(listTmp);
            }

            listTmp = new OrgHelper().queryAllMyManage();

            if (listTmp != null && listTmp.size() > 0) {
                groupList.add("我管理的组织（" + listTmp.size() + "）");
                childList.add(listTmp);
            }

            listTmp = new OrgHelper().queryAllMyAttend();
            if (listTmp != null && listTmp.size() > 0) {
                groupList.add("我加入的组织（" + listTmp.size() + "）");
                childList.add(listTmp);
            }

            adapter.notifyDataSetChanged();

            // Only the first two present groups are expanded; a third stays collapsed.
            if (groupList.size() > 0) {
                elvOrg.expandGroup(0);
            }
            if (groupList.size() > 1) {
                elvOrg.expandGroup(1);
            }

            // With no group at all, the list is hidden and the empty view is shown instead.
            if (groupList.size() > 0) {
                elvOrg.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.GONE);
            } else {
                elvOrg.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查找相关组织
     */
    private void initExpandableListView() {
        adapter = new LinkAdapter(getActivity().getApplicationContext(), groupList, childList);
        elvOrg.setAdapter(adapter);
        elvOrg.setOnChildClickListener(this);
        // The adapter must be set before this call, since refreshListView skips all work while
        // adapter is null.
        refreshListView();
    }

    @OnClick({R.id.rl_create_org, R.id.rl_add, R.id.rl_org_message, R.id.rl_relation})
    void click(View v) {
        // The action runs only when trigger.toggle() returns true; otherwise the click is dropped.
        if (trigger.toggle()) {
            switch (v.getId()) {
                case R.id.rl_create_org:
                    startActivity(new Intent(getActivity(), OrgCreateActivity.class));
                    break;
                case R.id.rl_add:
                    startActivity(new Intent(getActivity(), LinkSearchActivity.class));
                    break;
                case R.id.rl_org_message:
                    // The stored message count is removed and the badge is re-read before the
                    // message screen opens.
                    AppPreference.removeVariable("REDPOINT_ORG");
                    refreshMsgBadge();
                    startActivity(new Intent(getActivity(), OrgMsgActivity.class));
                    break;
                case R.id.rl_relation:
                    startActivity(new Intent(getActivity(), ContactActivity.class));
                    break;
            }
        }
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (trigger.toggle()) {
            // groupPosition indexes childList directly because refreshListView fills both lists
            // together.
            Org orgInfo = childList.get(groupPosition).get(childPosition);
            startActivity(new Intent(getActivity(), OrgActivity.class).putExtra("orgId", orgInfo.getOrgId()));
        }
        // Returning false reports the click to the list as not handled.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            refreshListView();
        }
    }

    public void refreshMsgBadge() {
        if (badgeView != null) {
            // A null or non-positive count hides both this badge and the point for ll_commu. A
            // positive count is shown as text, so a count of 4 shows "4".
            Integer cnt = AppPreference.readIntVariable("REDPOINT_ORG");
            if (cnt != null && cnt > 0) {
                badgeView.setText(cnt.toString());
                badgeView.show();
                PointContainer.show(R.id.ll_commu);
            } else {
                badgeView.hide();
                PointContainer.hide(R.id.ll_commu);
            }
        }
    }
}
