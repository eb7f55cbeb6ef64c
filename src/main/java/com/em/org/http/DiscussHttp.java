/*
 * Builds and posts the create and remove requests for discussions, each as a fastjson-serialized
 * map handed to the inherited post.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

public class DiscussHttp extends BaseHttp {

    /**
     * 创建讨论
     */
    public void create(String eventId, String content, List<String> picture, String target, final int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventId", eventId);
        params.put("content", content);
        // The picture list serializes as a JSON array under photos, and a null list drops the key
        // because fastjson omits null map values.
        params.put("photos", picture);
        params.put("targetId", target);
        post("/auth/discuss/create", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 删除评论
     */
    public void del(String comId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The comId argument is sent under the key discussId.
        params.put("discussId", comId);
        post("/auth/discuss/remove", JSON.toJSONString(params), requestCode, callback);
    }

}
