/*
 * Collects a short reason text and sends either a request to join an organisation or a friend
 * request, chosen by the "type" extra. readIntent stores the type, "orgId" and "user" extras, and
 * setupView sets the title to match and attaches a ReasonTextWatcher. Tapping the right title text
 * submits the matching task to the shared executor; the tasks reach the reason field, the count
 * label, orgId and userName through the static accessors.
 */
package com.em.org.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.ActivityHelper;
import unnamed.Constants;
import unnamed.ReasonTextWatcher;
import unnamed.SendFriendRequestTask;
import unnamed.SendOrgRequestTask;

public class ApplyReasonActivity extends BaseTitleActivity
{
    /**
     * Exposed via getMaxReasonLength rather than enforced here.
     */
    private static int maxReasonLength = 90;

    public static final Integer TYPE_ORG = 1;

    public static final Integer TYPE_FRIEND = 2;

    @ViewInject(R.id.et_reason)
    private EditText reasonEdit;

    @ViewInject(R.id.tv_count)
    private TextView countText;

    private Integer requestType = 0;

    private Integer orgId;

    private String userName;

    /**
     * Set at construction, so AppContext must already have its instance when the activity is
     * created.
     */
    private ExecutorService executor = AppContext.getInstance().getExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_reason);
        ActivityHelper.setStatusBarColor(this, R.color.title_blue);
        ViewUtils.inject(this);

        setRightTvText("申请");
        readIntent();
        setupView();
    }

    private void readIntent()
    {
        // The int extra is autoboxed into the Integer field.
        requestType = this.getIntent().getIntExtra("type", Constants.INVALID_ID);
        orgId = this.getIntent().getIntExtra("orgId", Constants.INVALID_ID);
        userName = this.getIntent().getStringExtra("user");
    }

    @OnClick(value = { R.id.xq_title_back, R.id.xq_title_right })
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.xq_title_back:
            finish();
            break;
        case R.id.xq_title_right:
            // This is a reference comparison between Integers. It matches because 1 and 2 are both
            // boxed from the JVM's small-Integer cache. An unknown type gives no title and makes
            // this tap do nothing.
            if (requestType == TYPE_ORG)
            {
                sendOrgRequest();
            }
            else if (requestType == TYPE_FRIEND)
            {
                sendFriendRequest();
            }
            break;
        }
    }

    private void setupView()
    {
        if (requestType == TYPE_ORG)
        {
            setTitle("申请加入组织");
        }
        else if (requestType == TYPE_FRIEND)
        {
            setTitle("申请好友");
        }

        // The watcher gets the whole activity, which lets it reach the reason and count views
        // through the static getters.
        reasonEdit.addTextChangedListener(new ReasonTextWatcher(this));
    }

    public void sendFriendRequest()
    {
        executor.submit(new SendFriendRequestTask(this));
    }

    private void sendOrgRequest()
    {
        executor.submit(new SendOrgRequestTask(this));
    }

    public static int getMaxReasonLength()
    {
        return maxReasonLength;
    }

    public static EditText getReasonEdit(ApplyReasonActivity activity)
    {
        return activity.reasonEdit;
    }

    public static TextView getCountText(ApplyReasonActivity activity)
    {
        return activity.countText;
    }

    public static Integer getOrgId(ApplyReasonActivity activity)
    {
        return activity.orgId;
    }

    public static String getUserName(ApplyReasonActivity activity)
    {
        return activity.userName;
    }
}
