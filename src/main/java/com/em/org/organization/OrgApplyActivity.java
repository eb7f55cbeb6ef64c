/*
 * Shows an organisation's cover, logo, name and description and offers a button to apply to join
 * it. initData needs either a serialized "orgInfo" extra or a valid "orgId". Without either it
 * finishes; otherwise it sizes the cover block and starts a LoadOrgTask on the shared executor.
 * That task, through the static accessors, can read orgId, replace orgInfo and fill the views
 * using mainHandler and bitmapUtils. The add button opens ApplyReasonActivity as an organisation
 * request.
 */
package com.em.org.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.OrgInfo;
import com.em.org.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.ActivityHelper;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.LoadOrgTask;

/**
 * Function: 申请加入组织界面 <br/>
 */
public class OrgApplyActivity extends Activity
{
    @ViewInject(R.id.tv_name)
    private TextView nameText;

    @ViewInject(R.id.tv_desc)
    private TextView descText;

    @ViewInject(R.id.fl_cover)
    private FrameLayout coverLayout;

    @ViewInject(R.id.iv_org_logo)
    private RoundImageView avatarView;

    @ViewInject(R.id.iv_verified)
    private ImageView verifiedIcon;

    /**
     * Both fields are set at construction, so AppContext must be ready before this activity is
     * instantiated.
     */
    private DataService mainHandler = AppContext.getInstance().getDataService();

    private ExecutorService executor = AppContext.getInstance().getExecutor();

    /**
     * May start as the object passed in the intent and can be replaced by setOrgInfo.
     */
    private OrgInfo orgInfo;

    /**
     * Holds Constants.INVALID_ID when the extra is absent.
     */
    private Integer orgId;

    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_apply);
        ActivityHelper.setStatusBarColor(this, R.color.title_blue);
        ViewUtils.inject(this);
        initData();
    }

    private void initData()
    {
        orgInfo = (OrgInfo) this.getIntent().getSerializableExtra("orgInfo");
        orgId = this.getIntent().getIntExtra("orgId", Constants.INVALID_ID);
        // The screen closes only when both sources are missing; either one on its own is enough to
        // go on.
        if (orgInfo == null && Constants.INVALID_ID == orgId)
        {
            this.finish();
        }
        else
        {
            // The cover takes the full screen width at a 4:3 ratio. A width of 1080 gives a height
            // of 810.
            ViewGroup.LayoutParams lp = coverLayout.getLayoutParams();
            lp.width = AppContext.getInstance().getScreenWidth();
            lp.height = (int) (lp.width * 0.75f);
            coverLayout.setLayoutParams(lp);

            // Created before the load starts, because the loading task reaches it through
            // getBitmapUtils.
            bitmapUtils = new BitmapUtils(this);
            loadOrgDetail();
        }
    }

    private void loadOrgDetail()
    {
        executor.submit(new LoadOrgTask(this));
    }

    @OnClick(value = { R.id.xq_title_back, R.id.btn_add })
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.xq_title_back:
            finish();
            break;
        case R.id.btn_add:
            // This uses orgInfo when present and falls back to the id the screen was opened with
            // until the load has set it.
            startActivity(new Intent(this, ApplyReasonActivity.class).putExtra(
                    "type", ApplyReasonActivity.TYPE_ORG).putExtra("orgId",
                    orgInfo != null ? orgInfo.getOrgId() : orgId));
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    public static OrgInfo getOrgInfo(OrgApplyActivity activity)
    {
        return activity.orgInfo;
    }

    public static void setOrgInfo(OrgApplyActivity activity, OrgInfo info)
    {
        activity.orgInfo = info;
    }

    public static Integer getOrgId(OrgApplyActivity activity)
    {
        return activity.orgId;
    }

    public static DataService getMainHandler(OrgApplyActivity activity)
    {
        return activity.mainHandler;
    }

    public static TextView getNameText(OrgApplyActivity activity)
    {
        return activity.nameText;
    }

    public static TextView getDescText(OrgApplyActivity activity)
    {
        return activity.descText;
    }

    public static BitmapUtils getBitmapUtils(OrgApplyActivity activity)
    {
        return activity.bitmapUtils;
    }

    public static RoundImageView getAvatarView(OrgApplyActivity activity)
    {
        return activity.avatarView;
    }

    public static ImageView getVerifiedIcon(OrgApplyActivity activity)
    {
        return activity.verifiedIcon;
    }
}
