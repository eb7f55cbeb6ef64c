/*
 * Wraps the contact endpoints. Each method packs its arguments into a JSON body with fastjson and
 * passes the path, body, request code and callback to the inherited post. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

public class ContactHttp extends BaseHttp {


    /**
     * 上传联系人: each entry has the contact's name and user key. (Its element type was the
     * other version's ContactActivity.UploadBO, a copy that stays out of the build.)
     */
    public void upload(List<?> mUploadBOList, int requestCode, HttpCallback callback) {
        // The list itself is the body, so it serializes as a JSON array rather than an object, and
        // an empty list sends [].
        post("/auth/relation/upload", JSON.toJSONString(mUploadBOList), requestCode, callback);
    }

    /**
     * 同步好友备注
     */

    public void remark(String target, String remark, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // fastjson leaves out a map key whose value is null, so a null remark sends only target.
        params.put("target", target);
        params.put("remark", remark);
        post("/auth/relation/remark", JSON.toJSONString(params), requestCode, callback);
    }



    /**
     * 搜索查找人或者组织
     */
    public void searchOrgOrPeople(String search,int requestCode,HttpCallback callback){
        HashMap<String,Object> params=new HashMap<>();
        params.put("search",search);
        post("/auth/search/orguser",JSON.toJSONString(params),requestCode,callback);
    }

    /**
     * 添加好友
     */
    public void add(String addContactId,int requestCode,HttpCallback callback){
        HashMap<String,Object> params=new HashMap<>();
        // The added contact's id goes under the key target, the same key remove uses for the
        // contact it drops.
        params.put("target",addContactId);
        post("/auth/relation/focus",JSON.toJSONString(params),requestCode,callback);
    }

    /**
     * 移除联系人
     */
    public void remove(String removeContactId,int requestCode,HttpCallback callback){
        HashMap<String,Object> params=new HashMap<>();
        params.put("target",removeContactId);
        post("/auth/relation/remove",JSON.toJSONString(params),requestCode,callback);
    }


}
