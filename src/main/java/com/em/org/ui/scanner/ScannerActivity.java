/*
 * Takes a decoded QR string from the capture screen and opens the matching screen. A string
 * starting with the server's user, organisation or event barcode prefix is cut down to the id
 * after that prefix and routed to the card, organisation or event screen. Any other string is
 * opened in the web view. Empty input or an empty id shows an invalid-code message and keeps the
 * scanner open; otherwise the scanner finishes after launching the target.
 */
package com.em.org.ui.scanner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.em.org.AppContext;
import com.em.org.db.OrgHelper;
import com.em.org.http.BaseHttp;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.ui.organization.OrgActivity;
import com.em.org.ui.organization.OrgIntroActivity;
import com.em.org.ui.widget.WebViewActivity;
import com.jalranor.me.capture.CaptureActivity;
import com.jalranor.me.database.Org;

public class ScannerActivity extends CaptureActivity {

    @Override
    public void onCaptureCallback(Activity activity, String obj) {

        if (TextUtils.isEmpty(obj)) {
            AppContext.getInstance().showText("二维码无效");
        } else {
            Intent intent = new Intent();
            Log.e("url", obj);
            String userUrl = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_USER;
            String orgUrl = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_ORG;
            String eventUrl = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_EVENT;
            String user;
            String orgId;
            String eventId;
            // Prefixes are tested in this order, and only the first one the string starts with is
            // used.
            if (obj.startsWith(userUrl)) { // 找到用户的名片
                // lastIndexOf finds the prefix's last occurrence, and the id is whatever follows
                // it; e.g. the prefix followed by 42 gives 42.
                user = obj.substring(obj.lastIndexOf(userUrl) + userUrl.length());
                Log.e("user", user + "");
                if (TextUtils.isEmpty(user)) {
                    AppContext.getInstance().showText("二维码无效");
                    return;
                } else if (AppContext.me().equals(user)) {
                    AppContext.getInstance().showText("查看自己的名片");
                    return;
                }
                intent.setClass(activity, VisitingCardActivity.class);
                intent.putExtra("user", user);

            } else if (obj.startsWith(orgUrl)) {    // 找到组织机构
                orgId = obj.substring(obj.lastIndexOf(orgUrl) + orgUrl.length());
                Log.e("orgId", orgId + "");
                if (TextUtils.isEmpty(orgId)) {
                    AppContext.getInstance().showText("二维码无效");
                    return;
                }
                // An org found in the local database opens the organisation screen, and an unknown
                // one opens the introduction screen; both get the same orgId extra.
                Org org = new OrgHelper().queryByOrgId(orgId);
                if (org == null) {
                    intent.setClass(activity, OrgIntroActivity.class);
                    intent.putExtra("orgId", orgId);
                } else {
                    intent.setClass(activity, OrgActivity.class);
                    intent.putExtra("orgId", orgId);
                }
            } else if (obj.startsWith(eventUrl)) {  // 找到活动
                eventId = obj.substring(obj.lastIndexOf(eventUrl) + eventUrl.length());
                Log.e("eventId", eventId + "");
                if (TextUtils.isEmpty(eventId)) {
                    AppContext.getInstance().showText("二维码无效");
                    return;
                }
                intent.setClass(activity, EventActivity.class);
                intent.putExtra("eventId", eventId);
            } else {
                // Any other content, including plain text, is handed to the web view as its url.
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("url", obj);
            }

            activity.startActivity(intent);
            // Every invalid case returns before this point, so only a routed code closes the
            // scanner.
            activity.finish();
        }

    }
}
