/*
 * Posts square requests. Each request names its square by the parentId argument under the square
 * key, and getEvent adds pageNo. getHotSquare posts an empty map. No state is held between calls.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class SquareHttp extends BaseHttp {

    public void getHotSquare(int requestCode, HttpCallback callback) {
        // No parameters are set, so the body is the empty object {}.
        HashMap<String, String> params = new HashMap<>();
        post("/auth/square/hot", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 收藏广场
     */
    public void collect(String parentId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // collect and removeCollect send the same body and differ only in path.
        params.put("square", parentId);
        post("/auth/square/collect", JSON.toJSONString(params), requestCode, callback);
    }

    public void removeCollect(String parentId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("square", parentId);
        post("/auth/square/removeCollect", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 获取广场活动
     */
    public void getEvent(String parentId, int loadPage, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("square", parentId);
        // loadPage joins the square id under pageNo.
        params.put("pageNo", loadPage);
        post("/auth/square/queryEvent", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 获取广场详情
     */
    public void getDetail(String parentId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Detail lookup sends just the square id.
        params.put("square", parentId);
        post("/auth/square/query", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 根据关键字查询广场
     */
    public void search(String key, int requestCode, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null key leaves search out, giving an empty body {}.
        params.put("search", key);
        post("/auth/square/search", JSON.toJSONString(params), requestCode, callback);
    }
}
