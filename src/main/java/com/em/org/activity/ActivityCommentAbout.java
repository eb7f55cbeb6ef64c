/*
 * Lists the activity's group members with a side bar of index letters, and chooses what the "完成"
 * button does from a tag intent extra. In add mode it submits AddMembersTask, and in list mode
 * LoadMembersTask. Each time the page resumes, including right after onCreate, RefreshMembersTask
 * runs. All three tasks go to the shared executor, and the adapter is built over the same members
 * list.
 */
package com.em.org.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.AddMembersTask;
import unnamed.DataService;
import unnamed.LetterChangedListener;
import unnamed.LoadMembersTask;
import unnamed.MemberListAdapter;
import unnamed.RefreshMembersTask;

public class ActivityCommentAbout extends BaseTitleActivity {

    @ViewInject(R.id.country_lvcountry)
    private ListView listView;
    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    
    private MemberListAdapter adapter;
    
    /**
     * tag stays null if the intent has no tag extra, and then the right button does nothing.
     */
    private String tag = null;
    private Integer activityId = null;
    private Integer discussId = null;
    
    private ArrayList<AdapterModel> members = new ArrayList<AdapterModel>();
    private ExecutorService executor = AppContext.getInstance().getExecutor();
    private DataService requestManager = AppContext.getInstance().getDataService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_title_member_list);
        ViewUtils.inject(this);
        setTitle("活动群成员");
        setRightTvText("完成");
        readIntentExtras();
        initAdapter();
        initSideBar();
    }
    private void readIntentExtras(){
    	if(this.getIntent() != null){
    		this.tag = this.getIntent().getStringExtra("tag");
    		// A missing activityId or discussId becomes -1, which the tasks receive as the
    		// "absent" value.
    		this.activityId = this.getIntent().getIntExtra("activityId", -1);
    		this.discussId = this.getIntent().getIntExtra("discussId", -1);
    	}
    }
    private void initAdapter(){
        // The adapter wraps the members list itself, so the tasks and the list view see the same
        // entries.
        adapter = new MemberListAdapter(context, members);
        listView.setAdapter(adapter);
    }
    
    private void initSideBar(){
    	// Touching a letter on the side bar is handled by LetterChangedListener, which gets this
    	// activity.
    	sideBar.setOnTouchingLetterChangedListener(new LetterChangedListener(this));
    }
    @OnClick({R.id.tv_right_button})
	public void onViewClick(View v){
		switch (v.getId()) {
			case R.id.tv_right_button:
				// The tag decides the action. "TAG_ACTIVITY_ADD_ABOUT" adds the selected members,
				// "TAG_ACTIVITY_LIST_ABOUT" loads them, and any other value is ignored.
				if("TAG_ACTIVITY_ADD_ABOUT".equals(this.tag)){
					this.addMembersToActivity();
				}else if("TAG_ACTIVITY_LIST_ABOUT".equals(this.tag)){
					this.loadMembers();
				}
				
				break;
		}
    }
    
    public void loadMembers(){
    	executor.submit(new LoadMembersTask(this));
    }
    
    public void addMembersToActivity(){
    	executor.submit(new AddMembersTask(this));
    }
    
    private void refreshMembers(){
    	executor.submit(new RefreshMembersTask(this));
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the member list is reloaded each time the
		// page comes back to the front.
		this.refreshMembers();
	}

}
