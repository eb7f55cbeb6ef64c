/*
 * Thin request wrappers over BaseHttp for update checks, fetching and acknowledging push entities,
 * and place suggestions.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.List;

public class AppHttp extends BaseHttp {

    public void checkUpdate(int ext, HttpCallback callback) {
        // An empty json string means no request body, so BaseHttp sends this as a GET.
        post(HTTP_URL.CHECK_UPDATE, "", ext, callback);
    }

    public void queryAddress(String query, int ext, HttpCallback httpCallback) {
        try {
            String ak = "YOUR_BAIDU_MAP_AK";
            String url = PLACE_URL + "/place/v2/suggestion?query=" +
                    "\"" + URLEncoder.encode(query, "utf8") + "\"" +
                    "&region=%22%E4%B8%AD%E5%9B%BD%22&output=json&ak=" + ak;
            // This overload uses the URL as built here, with no base prefix and no headers. An
            // encoding failure is only printed, and the callback never runs.
            post(url, ext, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reqPushEntities(int ext, HttpCallback callback) {
        post(HTTP_URL.PUSH_REQ, "", ext, callback);
    }

    public void ackPushEntities(List<String> longs, int ext, HttpCallback callback) {
        // fastjson serialises the list into a JSON array that becomes the POST body.
        post(HTTP_URL.PUSH_ACK, JSON.toJSONString(longs), ext, callback);
    }

}
