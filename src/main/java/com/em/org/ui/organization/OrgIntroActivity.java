/*
 * Shows a read-only card for an organization and opens an application form for it. The Org either
 * arrives whole in the "org" extra or is fetched with queryByOrgId using the "orgId" extra, with a
 * loading dialog shown during the fetch. With neither extra, the activity logs an error and
 * finishes. onHttpResponse converts the response data into an Org and fills the views only on
 * success. The apply button passes the org id on and closes this card.
 */
package com.em.org.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.OrgQueryResult;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.ImgService;
import com.jalranor.me.database.Org;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrgIntroActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    @Bind(R.id.iv_pic)
    CircleImageView ivPic;
    @Bind(R.id.tv_org_title)
    TextView tvTitle;
    @Bind(R.id.tv_description)
    TextView tvDescription;

    Org orgInfo = null;
    /**
     * Created only on the query path; both HTTP callbacks dismiss it, so they must only follow
     * that query.
     */
    LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_intro);
        // Sets the text shown in the title bar.
        setTitle("组织名片");
        ButterKnife.bind(this);
        getOrgInfo();
    }

    @OnClick(R.id.btn_apply)
    void click(View v) {
        // Only the org id goes to the application form, and this card closes so Back skips it.
        // Until the query has set orgInfo, the id the card was opened with is used.
        startActivity(new Intent(this, FillApplicationActivity.class)
                .putExtra("orgId", orgInfo != null ? orgInfo.getOrgId() : getIntent().getStringExtra("orgId")));
        finish();
    }

    private void getOrgInfo() {
        orgInfo = (Org) getIntent().getSerializableExtra("org");
        if (orgInfo != null) {
            showOrgInfo();
        } else {
            String orgId = getIntent().getStringExtra("orgId");

            // A missing or empty id ends here, with no request sent.
            if (!TextUtils.isEmpty(orgId)) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                new OrgHttp().queryByOrgId(orgId, 0, this);
            } else {
                Log.e("OrgIntroActivity", "参数有误");
                finish();
            }
        }
    }

    private void showOrgInfo() {
        // Appending "" turns a null title into the text "null" instead of passing null.
        tvTitle.setText(orgInfo.getTitle() + "");
        tvDescription.setText(orgInfo.getContent());
        ImgService.displaySize100(ivPic, orgInfo.getPoster(), ImgService.littlePicOptions);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        loadingDialog.dismiss();
        OrgQueryResult rm = JSON.parseObject(res, OrgQueryResult.class);
        // The generic data is serialized back to JSON and parsed as an Org; when the data is
        // missing, orgInfo is null and the else branch shows the server message.
        orgInfo = JSON.parseObject(JSON.toJSONString(rm.getData()), Org.class);

        if (orgInfo != null && rm.getErrorId() == ResultModel.SUCCESS) {
            showOrgInfo();
        } else {
            showText(rm.getMessage());
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // A failure only hides the loading dialog; the card stays open with empty views.
        loadingDialog.dismiss();
    }
}
