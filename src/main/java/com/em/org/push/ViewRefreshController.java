/*
 * Collects which screens need updating during a push round and then signals each once. Every set
 * method raises its flag only when recv is non-empty and equals AppContext.me(). setOrg and
 * setEvent also increment a stored red-point counter on each matching call. refresh clears each
 * raised flag and passes one message for it to AppContext's THandler, in a fixed order.
 */
package com.em.org.push;

import android.os.Message;
import android.text.TextUtils;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.THandler;

public class ViewRefreshController {

    /**
     * Each flag maps to one handler code in refresh: 10, 11, 12, 13 and 14 in declaration-check
     * order. Several sets before one refresh produce a single message.
     */
    private boolean ORG_RED_POINT = false, ORG_LIST = false, EVENT_RED_POINT = false, ME_EFFECT = false, EVENT_LIST = false;

    /**
     * handleMessage is called directly, so the handler's code runs synchronously on the caller's
     * thread rather than being queued on its looper.
     */
    public void refresh() {
        THandler handler = AppContext.getInstance().getHandler();
        if (ORG_RED_POINT) {
            ORG_RED_POINT = false;
            Message orgRedPointMsg = new Message();
            orgRedPointMsg.what = 10;
            handler.handleMessage(orgRedPointMsg);
        }
        if (ORG_LIST) {
            ORG_LIST = false;
            Message orgListMsg = new Message();
            orgListMsg.what = 11;
            handler.handleMessage(orgListMsg);
        }
        if (EVENT_RED_POINT) {
            EVENT_RED_POINT = false;
            Message eventRedPointMsg = new Message();
            eventRedPointMsg.what = 12;
            handler.handleMessage(eventRedPointMsg);
        }
        if (ME_EFFECT) {
            ME_EFFECT = false;
            Message eventRedPointMsg = new Message();
            eventRedPointMsg.what = 13;
            handler.handleMessage(eventRedPointMsg);
        }
        if (EVENT_LIST) {
            EVENT_LIST = false;
            Message eventListMsg = new Message();
            eventListMsg.what = 14;
            handler.handleMessage(eventListMsg);
        }
    }

    public void setEventList(String recv) {
        if (!TextUtils.isEmpty(recv) && recv.equals(AppContext.me())) {
            EVENT_LIST = true;
        }
    }

    public void setMeEffect(String recv) {
        if (!TextUtils.isEmpty(recv) && recv.equals(AppContext.me())) {
            ME_EFFECT = true;
        }
    }

    /**
     * Example: three Org pushes for the current user raise REDPOINT_ORG by 3, yet refresh sends
     * one code-10 message.
     */
    public void setOrg(String recv) {
        if (!TextUtils.isEmpty(recv) && recv.equals(AppContext.me())) {
            ORG_RED_POINT = true;
            AppPreference.incrIntVariable("REDPOINT_ORG");
        }
    }

    public void setEvent(String recv) {
        if (!TextUtils.isEmpty(recv) && recv.equals(AppContext.me())) {
            EVENT_RED_POINT = true;
            AppPreference.incrIntVariable("REDPOINT_EVENT");
        }
    }

    public void setOrgList(String recv) {
        if (!TextUtils.isEmpty(recv) && recv.equals(AppContext.me())) {
            ORG_LIST = true;
        }
    }
}
