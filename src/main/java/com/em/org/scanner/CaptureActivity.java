package com.em.org.scanner;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.em.org.AppContext;
import com.em.org.activity.ActivityRecord;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.organization.OrgMainActivity;
import com.em.org.set.WebViewActivity;

import unnamed.ActivityDataHelper;

/**
 * The program's QR scanner: the capture screen (com.jalranor.me.capture.CaptureActivity) with
 * what a scanned code opens. A user's code (URL + /b/u/USER) opens their card, an activity's
 * (/b/e/ID) the activity, an organisation's (/b/o/ID) its home (the server's ids are paired with
 * the program's numbers by ActivityDataHelper); any other text opens as a web page. An empty
 * result says the code is invalid.
 */
public class CaptureActivity extends com.jalranor.me.capture.CaptureActivity {

    @Override
    public void onCaptureCallback(Activity activity, String text) {
        if (TextUtils.isEmpty(text)) {
            AppContext.getInstance().showText("二维码无效");
            return;
        }
        String userUrl = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_USER;
        String orgUrl = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_ORG;
        String eventUrl = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_EVENT;
        Intent intent = null;
        // Each test also needs text past the prefix, so a bare prefix falls through to the web
        // page instead of opening a screen with an empty key.
        if (text.startsWith(userUrl) && text.length() > userUrl.length()) {
            intent = new Intent(activity, LinkCardActivity.class);
            intent.putExtra(LinkCardActivity.EXTRA_USER, text.substring(userUrl.length()));
        } else if (text.startsWith(eventUrl) && text.length() > eventUrl.length()) {
            intent = new Intent(activity, ActivityRecord.class);
            // The id from the code is turned into the program's activity number before it is
            // passed.
            intent.putExtra("activityId", ActivityDataHelper.toActivityId(text.substring(eventUrl.length())));
        } else if (text.startsWith(orgUrl) && text.length() > orgUrl.length()) {
            intent = new Intent(activity, OrgMainActivity.class);
            intent.putExtra("orgId", ActivityDataHelper.localId(ActivityDataHelper.KIND_ORG,
                    text.substring(orgUrl.length())));
        }
        // Any text that matches none of the prefixes, even text that is not an address, opens in
        // the web page screen.
        if (intent == null) {
            intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", text);
            intent.putExtra("title", "扫描结果");
        }
        activity.startActivity(intent);
        // Finishing the scanner means back from the opened screen skips it.
        activity.finish();
    }
}
