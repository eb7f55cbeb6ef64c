/*
 * Fetches discover event lists page by page. Each method posts a JSON body with pageNo to its own
 * discover path, and the nearby query adds position to that body.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class FindHttp extends BaseHttp {

    /**
     * 获取所有活动
     */
    public void getAllEvent(int page, int requestCode, HttpCallback callback){
        HashMap<String,Object> params=new HashMap<>();
        params.put("pageNo",page);
        post("/auth/discover/event/all",JSON.toJSONString(params),requestCode,callback);
    }

    /**
     * 获取所有收藏的活动
     */
    public void getCollectEvent(int page, int requestCode, HttpCallback callback){
        HashMap<String,Object> params=new HashMap<>();
        params.put("pageNo",page);
        post("/auth/discover/event/collect",JSON.toJSONString(params),requestCode,callback);
    }

    /**
     * 获取附近活动
     */
    public void getNearEvent(int page, double[] position, int requestCode, HttpCallback callback){
        HashMap<String,Object> params=new HashMap<>();
        params.put("pageNo",page);
        // The position array becomes a JSON number array next to pageNo, for example {1.5, 2.5}
        // gives [1.5,2.5].
        params.put("position",position);
        post("/auth/discover/event/near",JSON.toJSONString(params),requestCode,callback);
    }

}
