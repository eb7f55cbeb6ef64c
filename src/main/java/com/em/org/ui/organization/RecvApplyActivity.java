/*
 * Shows one received request to join an organization and lets the user accept it. fillView reads
 * the requester and organization from the intent and parses the "extra" JSON for message, joinWay
 * and gremark. A joinWay ending in "Add" marks the request as already accepted. On a successful
 * accept, joinWay switches from "Apply" to "Add", the updated JSON is saved through OrgMsgHelper
 * under the message id, and OrgMsgActivity.REFRESH is set before the screen closes.
 */
package com.em.org.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppVariables;
import com.em.org.R;
import com.em.org.db.OrgMsgHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.ImgService;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecvApplyActivity extends BaseTitleActivity implements View.OnClickListener, BaseHttp.HttpCallback {

    @Bind(R.id.btn_accept)
    Button btnAccept;
    @Bind(R.id.iv_header)
    CircleImageView ivHeader;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.tv_description)
    TextView tvDescription;

    /**
     * Id of the stored message; acceptApply uses it to update that record.
     */
    long id;
    String name, profile, user, orgName, orgId;
    String message, joinWay, gremark;
    /**
     * Parsed form of "extra"; it is modified and saved again after an accept.
     */
    JSONObject json;
    LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recv_apply);
        setTitle("组织申请");
        ButterKnife.bind(this);
        fillView();
    }

    void fillView() {
        Intent data = getIntent();
        id = data.getLongExtra("id", AppVariables.DEFAULT_EXP_CODE);
        name = data.getStringExtra("name");
        profile = data.getStringExtra("profile");
        ImgService.displaySize100(ivHeader, profile);
        user = data.getStringExtra("user");
        orgName = data.getStringExtra("orgName");
        orgId = data.getStringExtra("orgId");
        String extra = data.getStringExtra("extra");

        // A parse failure is caught and printed. message, joinWay and gremark then stay null, so
        // the description is empty and the button gets neither new text nor a listener.
        try {
            json = JSON.parseObject(extra);
            message = json.getString("message");
            joinWay = json.getString("joinWay");
            gremark = json.getString("gremark");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvName.setText(name);
        tvTip.setText("申请加入组织“" + orgName + "”");
        tvDescription.setText(message);

        if (!TextUtils.isEmpty(joinWay)) {
            // For example, a joinWay of "abcAdd" disables the button as already accepted, while
            // "abcApply" enables it.
            if (joinWay.endsWith("Add")) {
                btnAccept.setText("已同意");
                btnAccept.setEnabled(false);
            } else {
                btnAccept.setText("同意");
                btnAccept.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        // ext 0 is passed because this screen sends only one kind of request.
        new OrgHttp().accept(orgId, user, joinWay, gremark, 0, this);
    }

    @Override
    public void onHttpResponse(final String res, int ext) {
        loadingDialog.dismiss();

        ResultModel rm = JSON.parseObject(res, ResultModel.class);
        if (rm.getErrorId() != ResultModel.SUCCESS) {
            showText(rm.getMessage());
        } else {
            // replaceFirst turns "abcApply" into "abcAdd". Once stored, the message shows as
            // accepted the next time it is opened, through the endsWith check in fillView.
            joinWay = joinWay.replaceFirst("Apply", "Add");
            json.put("joinWay", joinWay);
            new OrgMsgHelper().acceptApply(id, JSON.toJSONString(json));
            OrgMsgActivity.REFRESH = true;
            finish();
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // On failure only the dialog is hidden; the button keeps its listener, so the user can tap
        // it again.
        loadingDialog.dismiss();
    }
}
