/*
 * Wraps a title-less, cancelable Dialog built from dialog_barcode that shows a title, a header
 * image loaded by ImageLoader, a tip, and a QR code. The org, user and event setters each build a
 * server URL and pass it to setBarcode, which renders the QR code into iv_barcode. show() and
 * dismiss() only act when the dialog's showing state needs to change.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.util.BarcodeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 自定义对话框：显示二维码
 *
 */
public class BarcodeDialog implements View.OnClickListener {

    Dialog dialog = null;

    TextView tvTitle;
    ImageView ivHeader;
    ImageView ivBarcode;
    TextView tvTip;

    public BarcodeDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_barcode);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        ivHeader = (ImageView) dialog.findViewById(R.id.iv_header);
        ivBarcode = (ImageView) dialog.findViewById(R.id.iv_barcode);
        tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
    }

    /**
     * 设置标题
     */
    public void setTitle(String str) {
        tvTitle.setText(str);
    }

    /**
     * 设置缩略图
     */
    public void setImage(String url) {
        ImageLoader.getInstance().displayImage(url, ivHeader);
    }

    /**
     * 设置注释
     */
    public void setTip(String str) {
        tvTip.setText(str);
    }

    /**
     * 设置组织二维码
     */
    public void setOrgBarcode(String orgID) {
        // The id is appended directly to BaseHttp.URL and the path constant with no separator or
        // encoding; the user and event variants build their URLs the same way.
        String url = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_ORG + orgID;
        setBarcode(url);
    }

    /**
     * 设置用户二维码
     */
    public void setUserBarcode(String username) {
        String url = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_USER + username;
        setBarcode(url);
    }

    /**
     * 设置事件二维码
     */
    public void setEventBarcode(String eventID) {
        String url = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_EVENT + eventID;
        setBarcode(url);
    }


    /**
     * 生成二维码
     */
    public void setBarcode(final String url) {
        // Taken from the layout params, so iv_barcode needs a fixed pixel width in the layout; the
        // QR bitmap is a square of that size.
        final int qrcodeWidth = ivBarcode.getLayoutParams().width;
        // The pool task only posts back to the app handler, and both QR generation and
        // setImageBitmap run inside that posted runnable.
        AppContext.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        BarcodeUtil codeUtil = new BarcodeUtil();
                        Bitmap bitmap = codeUtil.qrcode(url, qrcodeWidth, qrcodeWidth);
                        ivBarcode.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }


    /**
     * 显示对话框
     */
    public void show() {
        // Guarded by isShowing, so calling show or dismiss again does nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any view that has this object as its click listener closes the dialog.
        dismiss();
    }
}
