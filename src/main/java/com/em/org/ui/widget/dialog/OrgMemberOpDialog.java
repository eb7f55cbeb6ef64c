/*
 * Shows a title-less, cancellable popup of member actions and passes each tapped row to one of the
 * five callbacks of MemOpClickListener, then closes the popup. The constructor inflates the layout
 * and makes this object the click handler of all six rows. canDel and canSetAdmin may then hide
 * rows before show is called. Every tap, including one on the cancel row, which has no callback,
 * ends in dismiss.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.em.org.R;

public class OrgMemberOpDialog implements View.OnClickListener {

    TextView tvSetAdmin;//设置为管理员
    TextView tvDelMem;//删除成员
    TextView tvQuit;//退出部门
    TextView tvCancel;//取消操作
    TextView tvInviteMem;//邀请成员
    TextView tvAmendTitle;//修改部门名称
    /**
     * These dividers are hidden together with their rows, so no stray separator is left behind.
     */
    View vDelMem,vSetAdmin;//删除成员,设置为管理员对应的分割线

    Dialog dialog = null;
    MemOpClickListener listener = null;

    /**
     * listener must not be null, because onClick calls it without a check whenever an action row
     * is tapped.
     */
    public OrgMemberOpDialog(Context context, MemOpClickListener listener) {
        this.listener = listener;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_org_mem_op);

        tvAmendTitle = (TextView) dialog.findViewById(R.id.tv_amend_title);
        tvInviteMem = (TextView) dialog.findViewById(R.id.tv_invite_mem);
        tvSetAdmin = (TextView) dialog.findViewById(R.id.tv_set_admin);
        tvDelMem = (TextView) dialog.findViewById(R.id.tv_del_mem);
        tvQuit = (TextView) dialog.findViewById(R.id.tv_quit);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);

        vDelMem = dialog.findViewById(R.id.v_del_mem);
        vSetAdmin = dialog.findViewById(R.id.v_set_admin);

        tvCancel.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
        tvDelMem.setOnClickListener(this);
        tvSetAdmin.setOnClickListener(this);
        tvInviteMem.setOnClickListener(this);
        tvAmendTitle.setOnClickListener(this);
    }

    /**
     * This method only hides: passing true leaves the row as it is, so a row hidden once stays
     * hidden for the life of this dialog. The click handler is removed as well, so the hidden row
     * cannot fire delMem.
     */
    public void canDel(boolean can){
        if(!can){
            tvDelMem.setOnClickListener(null);
            tvDelMem.setVisibility(View.GONE);
            vDelMem.setVisibility(View.GONE);
        }
    }

    /**
     * This applies the same one-way hiding as canDel to the set-admin row and its divider.
     */
    public void canSetAdmin(boolean can){
        if(!can){
            tvSetAdmin.setOnClickListener(null);
            tvSetAdmin.setVisibility(View.GONE);
            vSetAdmin.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The cancel row matches no case, so a tap on it goes straight to dismiss.
        switch (v.getId()){
            case R.id.tv_amend_title:
                listener.amendAlias();
                break;

            case R.id.tv_invite_mem:
                listener.inviteMem();
                break;

            case R.id.tv_del_mem:
                listener.delMem();
                break;

            case R.id.tv_set_admin:
                listener.setAdmin();
                break;

            case R.id.tv_quit:
                listener.quitOrg();
                break;
        }
        // This runs after the callback, so any callback work happens while this popup is still
        // showing.
        dismiss();
    }

    public interface MemOpClickListener {
        void inviteMem();
        void amendAlias();
        void delMem();
        void setAdmin();
        void quitOrg();
    }
}
