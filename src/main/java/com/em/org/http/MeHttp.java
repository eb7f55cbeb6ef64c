/*
 * Posts requests about the user's own comments and account. modify compares a new Account with the
 * old one field by field and sends only the fields that differ. It also sets the static
 * MeFragment.REFRESH_SELF_EVENT flag when the name or profile changes. resetPwd posts the password
 * pair to the same modify path.
 */
package com.em.org.http;

import com.alibaba.fastjson.JSON;
import com.em.org.ui.fragment.MeFragment;
import com.jalranor.me.database.Account;

import java.util.HashMap;

public class MeHttp extends BaseHttp {

    /**
     * 获取自己发出去的评论
     */
    public void getSentComment(int loadPage, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The body holds only pageNo, and the same shape is used for received comments.
        params.put("pageNo", loadPage);
        post("/auth/discuss/querySend", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 获取收到的评论
     */
    public void getRecvComment(int loadPage, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", loadPage);
        post("/auth/discuss/queryRecive", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 修改账号信息
     */
    public void modify(Account newAccount, Account oldAccount, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // equals is called on the new account's value, so every compared field of newAccount must
        // be non-null.
        if (!newAccount.getName().equals(oldAccount.getName())) {
            // Only name and profile changes raise the flag; motto, birthday, school, star and
            // gender changes leave it as it was.
            MeFragment.REFRESH_SELF_EVENT = true;
            params.put("name", newAccount.getName());
        }
        if (!newAccount.getProfile().equals(oldAccount.getProfile())) {
            MeFragment.REFRESH_SELF_EVENT = true;
            params.put("profile", newAccount.getProfile());
        }
        if (!newAccount.getMotto().equals(oldAccount.getMotto())) {
            params.put("motto", newAccount.getMotto());
        }
        if (!newAccount.getBirthday().equals(oldAccount.getBirthday())) {
            params.put("birthday", newAccount.getBirthday());
        }
        if (!newAccount.getSchool().equals(oldAccount.getSchool())) {
            params.put("school", newAccount.getSchool());
        }
        if (!newAccount.getStar().equals(oldAccount.getStar())) {
            params.put("star", newAccount.getStar());
        }
        if (!newAccount.getGender().equals(oldAccount.getGender())) {
            params.put("gender", newAccount.getGender());
        }
        // If no field differs, the body is {} and the request is still posted. Changing only
        // school sends {"school":...}.
        post("/auth/user/modify", JSON.toJSONString(params), requestCode, callback);
    }

    /**
     * 重置密码
     */
    public void resetPwd(String oldPwd, String newPwd, int requestCode, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("password", newPwd);
        params.put("oldPassword", oldPwd);
        // Shares the modify endpoint with modify; the server checks the old password before it
        // takes the new one.
        post("/auth/user/modify", JSON.toJSONString(params), requestCode, callback);
    }
}
