/*
 * Builds the JSON request bodies for account calls (registration, password recovery, SMS and voice
 * verification codes, login, logout, session setup, relation lookup, and third-party login and
 * binding) and hands each one to a BaseHttp send method. Every method puts its string arguments
 * into a HashMap under fixed keys, turns the map into a JSON string with fastjson, and passes that
 * string along with a path, the caller's requestId and the callback. Nothing is kept between
 * calls. Registration, password recovery, their code requests and plain login go through
 * postNoToken, and the rest go through post.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class UserHttp extends BaseHttp {
    public UserHttp() {
    }

    /**
     * The code argument is the one requested through getRegisterSmsCode or getRegisterVoiceCode
     * for the same user. The map is a HashMap, so the key order in the JSON is not fixed.
     */
    public void regist(String user, String password, String name, String profile, String gender, String code, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("password", password);
        map.put("name", name);
        map.put("profile", profile);
        map.put("gender", gender);
        map.put("code", code);
        postNoToken("/register", JSON.toJSONString(map), requestId, callback);
    }

    /**
     * Pairs with getFindPwdSmsCode or getFindPwdVoiceCode: the code they trigger is sent here
     * together with the new password under the key password.
     */
    public void findpwd(String user, String password, String code, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("password", password);
        map.put("code", code);
        postNoToken("/retrpass", JSON.toJSONString(map), requestId, callback);
    }

    public void getFindPwdSmsCode(String user, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        postNoToken("/retrpass/getCode", JSON.toJSONString(map), requestId, callback);
    }

    public void getFindPwdVoiceCode(String user, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        postNoToken("/retrpass/getVoiceCode", JSON.toJSONString(map), requestId, callback);
    }

    //获取注册的短信验证码,需要在注册提交的时候携带上
    public void getRegisterSmsCode(String user, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        postNoToken("/register/getCode", JSON.toJSONString(map), requestId, callback);
    }

    //获取注册的语音验证码,需要在注册提交的时候携带上
    public void getRegisterVoiceCode(String user, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        postNoToken("/register/getVoiceCode", JSON.toJSONString(map), requestId, callback);
    }

    //登陆接口
    public void login(String user, String password, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("password", password);
        postNoToken("/login", JSON.toJSONString(map), requestId, callback);
    }

    //用户退出
    public void logout(int requestId, final HttpCallback callback) {
        // Sends an empty map, which becomes {}, so the body is an empty JSON object rather than no
        // body at all. Unlike login, this goes through post.
        post("/logout", JSON.toJSONString(new HashMap()), requestId, callback);
    }

    //初始化用户信息
    public void init(int requestId, final HttpCallback callback) {
        post("/auth/init/v2", JSON.toJSONString(new HashMap()), requestId, callback);
    }

    //查询与目标用户的关系信息
    public void queryUser(String userKey, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        // The argument is sent under the key target, not userKey.
        map.put("target", userKey);
        post("/auth/relation/query", JSON.toJSONString(map), requestId, callback);
    }

    //第三方登陆
    public void thirdLogin(String third, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("third", third);
        post("/login/thirdlogin", JSON.toJSONString(map), requestId, callback);
    }

    //第三方登陆获取语音验证码
    public void thirdVoiceCode(String user, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        // Unlike getRegisterVoiceCode, which sends the same single user field, this code request
        // is sent with post instead of postNoToken.
        post("/login/third/getVoiceCode", JSON.toJSONString(map), requestId, callback);
    }

    //第三方登陆获取短信验证码
    public void thirdSMSCode(String user, int requestId, final HttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        post("/login/third/getCode", JSON.toJSONString(map), requestId, callback);
    }

    //第三方账号绑定手机号
    public void thirdBind(String user, String third, String code, String name, String gender, String profile, int requestId, final HttpCallback callback) {
        // Six fields are sent. With fastjson's default settings, a null argument is left out of
        // the JSON rather than written as null.
        Map<String, String> map = new HashMap<>();
        map.put("user", user);
        map.put("third", third);
        map.put("name", name);
        map.put("gender", gender);
        map.put("code", code);
        map.put("profile", profile);
        post("/login/third/create", JSON.toJSONString(map), requestId, callback);
    }
}
