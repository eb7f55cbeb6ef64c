/*
 * Posts event requests: each method gathers its arguments into a map, turns it into JSON with
 * fastjson and passes the path, body, request code and callback to the inherited post. The three
 * create methods share the title, content, poster, remind, address and position keys. They differ
 * only in the parent key (none, square or orgId) and the endpoint. No state is held between calls,
 * so they can be made in any order.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;
import com.em.org.vo.RemindTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class EventHttp extends BaseHttp {


    /**
     * The caller's map is sent as it stands, so its keys must already be the ones the modify
     * endpoint reads.
     */
    public void modifyEvent(HashMap<String,Object> modifiedInfo,int requestCode,HttpCallback callback){
        post("/auth/event/modify",JSON.toJSONString(modifiedInfo),requestCode,callback);
    }

    public void create4Private(String title, String content, String poster, ArrayList<RemindTime> remind, String address, double[] position, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("poster", poster);
        // The RemindTime list is serialized element by element as a JSON array, and a null list
        // drops the remind key.
        params.put("remind", remind);
        params.put("address", address);
        // position serializes as a JSON number array, for example {1.5, 2.5} becomes [1.5,2.5],
        // and a null array leaves the key out.
        params.put("position", position);
        post("/auth/event/private/create", JSON.toJSONString(params), requestCode, callback);
    }

    public void create4Disucss(String parentId, String title, String description, String poster, ArrayList<RemindTime> remind, String address, double[] position, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // parentId is sent under square, which ties the new event to that square.
        params.put("square", parentId);
        params.put("title", title);
        params.put("content", description);
        params.put("poster", poster);
        params.put("remind", remind);
        params.put("address", address);
        params.put("position", position);
        post("/auth/event/discover/create", JSON.toJSONString(params), requestCode, callback);
    }

    public void create4Org(String parentId, Boolean isLimit, Integer number, String title, String description, String poster, ArrayList<RemindTime> remind, String address, double[] position, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orgId", parentId);
        // isLimit goes under feedback and number under minute. Because both are boxed, passing
        // null omits the key entirely instead of sending false or 0.
        params.put("feedback", isLimit);
        params.put("minute", number);
        params.put("title", title);
        params.put("content", description);
        params.put("poster", poster);
        params.put("remind", remind);
        params.put("address", address);
        params.put("position", position);
        post("/auth/event/org/create", JSON.toJSONString(params), requestCode, callback);
    }

    public void complete(String eventId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Ending an event sends only its id, to the private end path.
        params.put("eventId", eventId);
        post("/auth/event/private/end", JSON.toJSONString(params), requestCode, callback);
    }

    public void remove(String eventId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        post("/auth/event/private/remove", JSON.toJSONString(params), requestCode, callback);
    }

    public void remind(String eventId, ArrayList<RemindTime> remindTimeList, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        // The reminder list becomes a JSON array under remind, next to the event id.
        params.put("remind", remindTimeList);
        post("/auth/event/private/remind", JSON.toJSONString(params), requestCode, callback);
    }

    public void remark(String eventId, String remark, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        params.put("remark", remark);
        post("/auth/event/private/remark", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 点赞
     */
    public void like(String eventId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        post("/auth/event/praise", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 获取活动详情
     */
    public void getDetail(String eventId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        post("/auth/event/query", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 参加活动
     */
    public void join(String eventId, ArrayList<RemindTime> remindTimes, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        // Joining posts to the private addEvent path and carries the caller's reminders in the
        // same body.
        params.put("remind", remindTimes);
        post("/auth/event/private/addEvent", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 获取评论列表
     */
    public void getComment(String eventId, int loadPage, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("eventId", eventId);
        // loadPage is passed under pageNo unchanged, with no range check here.
        params.put("pageNo", loadPage);
        post("/auth/discuss/query", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 通过邀请码获得参加活动信息
     */
    public void getByCode(String code, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        post("/auth/event/queryByCode", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 转发到私聊或者群聊
     */
    public void shareEventToLink(String eventId, Set<String> targets, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventId", eventId);
        // targets serializes as a JSON array in the set's iteration order, and an empty set sends
        // [].
        params.put("targets", targets);
        post("/auth/event/transmit", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 获取到参加此活动的人员
     */
    public void getMember(String eventId, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventId", eventId);
        post("/auth/event/users", JSON.toJSONString(params), requestCode, callback);
    }

    public void search(String search, int page, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        // A null search string leaves the search key out, so the body carries only pageNo.
        params.put("search", search);
        post("/auth/event/search", JSON.toJSONString(params), requestCode, callback);
    }
}
