/*
 * Lets the user pick members from a list passed in the "targets" intent extra, then returns that
 * same list with each member's status rewritten. loadTargets turns every MemberInfo into an
 * AdapterModel, remembers which target each model came from, and sorts the models. initViews hands
 * the models to a MemberListAdapter alongside a letter side bar and a selected-count view. When
 * the user taps the title's right button, onConfirmClick copies each model's type back to its
 * target as status 1 or 2, and finishes with RESULT_OK if at least one member is selected.
 */
package com.em.org.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import unnamed.LetterChangedListener;
import unnamed.MemberInfo;
import unnamed.MemberListAdapter;

/**
 * 筛选成员的主界面
 * 
 * 
 */
public class FilterMemActivity extends BaseTitleActivity {

    public static final String MODE_CREATE = "create";
    public static final String MODE_SELECT = "select";

    @ViewInject(R.id.filter_select_count)
    private TextView countView;

    @ViewInject(R.id.filter_listView)
    private ListView listView;

    @ViewInject(R.id.sideBar)
    private SideBar sideBar;

    /**
     * The list received from the caller is also the object sent back, so status changes made
     * through modelTargets reach the result.
     */
    private ArrayList<MemberInfo> targets;
    private List<AdapterModel> models;
    /**
     * An identity map lets each model find its own target by reference, even if two models compare
     * equal; onConfirmClick therefore needs the adapter to return these same model instances.
     */
    private Map<AdapterModel, MemberInfo> modelTargets;
    private MemberListAdapter adapter;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_member_activity);
        AppContext.getInstance().addActivity(this);
        ViewUtils.inject(this);

        setRightTvText("完成");
        setTitleBgColor(R.color.orangered);

        loadTargets();
        initViews();
    }

    public void loadTargets() {

        // Callers must supply this extra, because the loop below reads its size directly.
        targets = getIntent().getParcelableArrayListExtra("targets");

        models = new ArrayList<AdapterModel>();
        modelTargets = new IdentityHashMap<AdapterModel, MemberInfo>();

        for (int i = 0; i < targets.size(); i++) {
            MemberInfo info = targets.get(i);

            AdapterModel model = new AdapterModel();
            model.setMid(info.mid);
            model.setName(info.name);
            model.setProfile(info.profile);
            // The member status becomes the model type, which countSelected and onConfirmClick
            // read as 1 for picked.
            model.setType(info.status);

            models.add(model);
            modelTargets.put(model, info);
        }

        // 排序
        models = AdapterModel.sort(models);
    }

    private void initViews() {
        sideBar.setOnTouchingLetterChangedListener(new LetterChangedListener(this));

        adapter = new MemberListAdapter(this, models);

        // The title and the count view both start from the members whose status is already 1
        // (picked) when the screen opens.
        Integer count = countSelected(models);
        setTitle("已选" + count + "人");
        adapter.bindCountView(count, countView, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.rootright)
    public void onConfirmClick(View v) {
        switch (v.getId()) {
            case R.id.rootright:
                models = adapter.getModels();
                int selected = 0;
                // Writes each model's state back into its own target, status 1 for selected and 2
                // for everything else (as SendNoticeActivity reads it), and counts the selected ones.
                for (int i = 0; i < models.size(); i++) {
                    if (1 != models.get(i).getType().intValue()) {
                        modelTargets.get(models.get(i)).status = 2;
                    } else {
                        modelTargets.get(models.get(i)).status = 1;
                        selected++;
                    }
                }

                // Example: if all three targets are deselected, selected is 0, so only the toast
                // shows and the screen stays open; the statuses have already been rewritten to 2
                // either way.
                if (selected == 0) {
                    AppContext.getInstance().showToast("请至少选取1位成员");
                } else {
                    Intent data = new Intent();
                    // 回传brief list
                    data.putExtra("targets", targets);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    private Integer countSelected(List<AdapterModel> models) {
        int count = 0;
        // Each type is unboxed, so every model must carry a non-null type; for example, types 1,
        // 2, 1 count as 2.
        for (int i = 0; i < models.size(); i++)
            if (models.get(i).getType().intValue() == 1)
                count++;

        return count;
    }

    /**
     * These static accessors let code holding a FilterMemActivity reference reach its private list
     * view and adapter.
     */
    public static ListView getListView(FilterMemActivity activity) {
        return activity.listView;
    }

    public static MemberListAdapter getAdapter(FilterMemActivity activity) {
        return activity.adapter;
    }
}
