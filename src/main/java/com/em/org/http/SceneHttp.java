/*
 * Adds or removes event scenes by posting a string-valued map, serialized as JSON, to the event
 * scene paths.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class SceneHttp extends BaseHttp {
    /**
     * 添加场景
     */
    public void addScene(String eventId, String picture, String description, int requestCode, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eventId", eventId);
        // picture is sent under title and description under link, and the map holds only strings.
        params.put("title", picture);
        params.put("link", description);
        post("/auth/event/addScene", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 删除场景
     */
    public void delScene(String sceneId, int requestCode, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Removal needs only the scene id.
        params.put("sceneId", sceneId);
        post("/auth/event/removeScene", JSON.toJSONString(params), requestCode, callback);
    }

}
