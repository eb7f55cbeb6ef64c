/*
 * Wraps a parsed server reply. The constructor copies errorId, message and the data text out of
 * the JSON, and the getters read them back, parsing the data text again each time one of its keys
 * is asked for. When the reply is null or lacks a key, that field keeps its default. A missing
 * reply therefore reads as errorId 400 with the connection-failure message.
 */
package com.em.org.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class HttpResultModel {
    private Integer errorId = SERVER_CONNECT_FAILURE;
    private String message = "服务连接失败";
    private JSONObject json;
    /**
     * Holds data as JSON text, since getString on a nested object yields its JSON form. The data
     * getters below parse this text again on each call.
     */
    private String dataStr;
    public static final int SERVER_CONNECT_FAILURE = 400;

    //请求状态码
    public static final int SUCCESS = 1000;
    public static final int WEIXIN_NOT_BIND = 995, TOKEN_EXPIRE = 994;
    //域对象
    public static final int ORGANIZATION_NOT_EXIST = 1012, ACTIVITY_NOT_EXIST = 1014;

    //HTTP返回结果
    public static final String ERRORID = "errorId", MESSAGE = "message", DATA = "data", EXT = "ext", RESULT = "result";


    public HttpResultModel(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        if (json.containsKey(ERRORID)) {
            errorId = json.getInteger(ERRORID);
        }
        if (json.containsKey(MESSAGE)) {
            message = json.getString(MESSAGE);
        }
        if (json.containsKey(DATA)) {
            dataStr = json.getString(DATA);
        }
    }

    public HttpResultModel(String json) {
        // When parsing yields null, the null branch above runs and the failure defaults stay in
        // place.
        this(JSONObject.parseObject(json));
    }


    public JSONObject getJson() {
        return json;
    }


    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getListString() {
        return getByDataKey(RESULT);
    }

    public String getByDataKey(String key) {
        String value = null;
        if (!TextUtils.isEmpty(dataStr)) {
            JSONObject dataJson = JSON.parseObject(dataStr);
            // hasDataKey parses the same text again. With data {"result":[1]} and key result,
            // value becomes "[1]", and a missing key gives null.
            if (hasDataKey(key)) {
                value = dataJson.getString(key);
            }
        }
        return value;
    }

    public boolean hasDataKey(String key) {
        boolean hasKey = false;
        if (!TextUtils.isEmpty(dataStr)) {
            JSONObject dataJson = JSON.parseObject(dataStr);
            hasKey = dataJson.containsKey(key);
        }
        return hasKey;
    }

    public Integer getErrorId() {
        return errorId;
    }


    public String getMessage() {
        return message;
    }


    public JSONObject getDataJson() {
        return json.getJSONObject("data");
    }

    public String getDataString() {
        return dataStr;
    }

    public String getResultString() {
        // Returns null when data is empty, and otherwise the text under result, which is null if
        // data has no result key.
        return !TextUtils.isEmpty(dataStr) ? JSON.parseObject(dataStr).getString(RESULT) : null;
    }

    public JSONObject getResult() {
        if (!TextUtils.isEmpty(dataStr)) {
            JSONObject dataJson = JSON.parseObject(dataStr);
            // Yields null rather than throwing when data is empty or has no result key.
            if (dataJson.containsKey(RESULT)) {
                return dataJson.getJSONObject(RESULT);
            }
        }
        return null;
    }
}
