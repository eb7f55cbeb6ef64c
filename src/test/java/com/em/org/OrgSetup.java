package com.em.org;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Test helper for the organisation screens: organisations on the server stand-in, views by text. */
public class OrgSetup {

    /** Creates an organisation on the server as the token's user; returns the server's answer data. */
    public static JSONObject createOrg(StubServer server, String token, String title) throws Exception {
        // The token goes in the header; only the answer's data object is returned.
        return TestServer.post(server, "/auth/org/create", token, body("title", title)).getJSONObject("data");
    }

    /** Adds users (keys) to the organisation on the server, as its admin (the token's user). */
    public static void addMembers(StubServer server, String token, String orgId, String... users) throws Exception {
        // The user keys go to the server as one JSON array under targets.
        TestServer.post(server, "/auth/org/addMember", token, body("orgId", orgId, "targets", users));
    }

    /** The organisation's members on the server, as {user key: role}. */
    public static Map<String, String> members(StubServer server, String token, String orgId) throws Exception {
        // Each entry holds the user key under user.user and the role beside it.
        JSONArray result = TestServer.post(server, "/auth/org/getMember", token, body("orgId", orgId))
                .getJSONObject("data").getJSONArray("result");
        Map<String, String> members = new HashMap<>();
        for (int i = 0; i < result.size(); i++) {
            JSONObject m = result.getJSONObject(i);
            // If a key is listed twice, the last role wins.
            members.put(m.getJSONObject("user").getString("user"), m.getString("role"));
        }
        return members;
    }

    /**
     * Pairs are key, value; keys must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    public static Map<String, Object> body(Object... pairs) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /** The shown view whose text is text, or null. */
    public static View withText(View view, String text) {
        // A hidden view's whole subtree is skipped, so a view under a hidden parent never matches.
        // The search is depth-first and the first match wins.
        if (!view.isShown()) {
            return null;
        }
        // String.valueOf turns a null text into "null" rather than throwing.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button of the latest dialog that shows text. */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws NullPointerException when no shown view has the text.
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }
}
