/*
 * Posts organization requests. Each builds a fastjson map with the organization id under orgId,
 * plus any member set, page number or text fields, and passes it to the inherited post. Member
 * lists are Sets, so duplicate user ids collapse before they are sent. Calls hold no state, so
 * their order is left to the caller and the server.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Set;

public class OrgHttp extends BaseHttp {


    public void queryByOrgId(String orgId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        post("/auth/org/query", JSON.toJSONString(params), requestCode, callback);
    }

    public void setAdmin(String title, Set<String> users, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The title argument is sent under orgId. users becomes a JSON array under targets in the
        // set's iteration order.
        params.put("orgId", title);
        params.put("targets", users);
        post("/auth/org/setAdmin", JSON.toJSONString(params), requestCode, callback);
    }

    public void delMem(String title, Set<String> users, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same body shape as setAdmin; only the path differs.
        params.put("orgId", title);
        params.put("targets", users);
        post("/auth/org/removeMember", JSON.toJSONString(params), requestCode, callback);
    }

    public void inviteMem(String title, Set<String> users, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same body again, posted to the addMember path.
        params.put("orgId", title);
        params.put("targets", users);
        post("/auth/org/addMember", JSON.toJSONString(params), requestCode, callback);
    }

    public void create(String title, String description, String photo, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // No orgId is sent here. description goes under content and photo under poster, the same
        // keys amend uses.
        params.put("title", title);
        params.put("content", description);
        params.put("poster", photo);
        post("/auth/org/create", JSON.toJSONString(params), requestCode, callback);
    }

    public void queryAllMem(String orgId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        post("/auth/org/getMember", JSON.toJSONString(params), requestCode, callback);
    }

    public void amend(String orgId, String title, String description, String photo, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // All four keys are put, but fastjson drops null values, so a null title, description or
        // photo is left out of the body.
        params.put("orgId", orgId);
        params.put("title", title);
        params.put("content", description);
        params.put("poster", photo);
        post("/auth/org/modify", JSON.toJSONString(params), requestCode, callback);
    }

    public void quit(String orgId, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        post("/auth/org/quit", JSON.toJSONString(params), requestCode, httpCallback);
    }

    public void remark(String orgId, String remark, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        // The remark is sent under gremark, the same key accept uses for the joining member.
        params.put("gremark", remark);
        post("/auth/org/gremark", JSON.toJSONString(params), requestCode, httpCallback);
    }

    public void queryEvent(String orgId, int loadPage, int requestCode, HttpCallback httpCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        // loadPage is sent under pageNo alongside the organization id.
        params.put("pageNo", loadPage);
        post("/auth/org/getEvent", JSON.toJSONString(params), requestCode, httpCallback);
    }

    /**
     * 获取组织成员摘要
     */
    public void queryMemDigest(String orgId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Carries only orgId, like queryByOrgId and queryAllMem, but goes to the getMemberInfo
        // path.
        params.put("orgId", orgId);
        post("/auth/org/getMemberInfo", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 申请加入组织
     */
    public void apply(String orgId, String message, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", orgId);
        // The applicant's message travels under message, and a null message leaves the key out.
        params.put("message", message);
        post("/auth/org/apply", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 同意入群申请
     */
    public void accept(String orgId, String singleCode, String joinWay, String gremark, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // singleCode goes under target, together with joinWay and gremark. Any of them that is
        // null is left out of the body.
        params.put("target", singleCode);
        params.put("joinWay", joinWay);
        params.put("gremark", gremark);
        params.put("orgId", orgId);
        post("/auth/org/agreeApply", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 移除组织活动
     */
    public void unlink(String orgId, String eventId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Both eventId and orgId are sent, so the request names the event and the organization it
        // is removed from.
        params.put("eventId", eventId);
        params.put("orgId", orgId);
        post("/auth/org/unlink", JSON.toJSONString(params), requestCode, callback);
    }
}
