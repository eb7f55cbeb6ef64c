/*
 * Runs one of two searches, chosen by which constructor built the task: the platform-screen
 * constructor sets platformSearch, the friend-screen one sets friendSearch and key. Only the
 * friend branch talks to the server. It posts a JSON body {"search": trimmed text} and acts only
 * inside the HTTP callback. The callback either opens LinkCardActivity with one user key or ends
 * with a toast, so no path leaves both undone.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.find.PlatformSearchActivity;
import com.em.org.friend.FriendSearchActivity;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import java.util.HashMap;

/**
 * A search started by a screen, off the UI thread.
 * <ul>
 * <li>Friend search (FriendSearchActivity, with the typed text): asks the server for users
 * (/auth/search/orguser) and opens the card of the user whose phone number is the text, else of the
 * first user found; when none is found a toast says so.</li>
 * <li>Platform search (PlatformSearchActivity): runs the screen's search with what its search box
 * holds.</li>
 * </ul>
 */
public class SearchRunnable implements Runnable {

    private FriendSearchActivity friendSearch;
    private String key;
    private PlatformSearchActivity platformSearch;

    public SearchRunnable(FriendSearchActivity activity, String key) {
        this.friendSearch = activity;
        this.key = key;
    }

    public SearchRunnable(PlatformSearchActivity activity) {
        this.platformSearch = activity;
    }

    @Override
    public void run() {
        // A non-null platformSearch means the second constructor was used; otherwise friendSearch
        // and key come from the first.
        if (platformSearch != null) {
            PlatformSearchActivity.runSearch(platformSearch,
                    PlatformSearchActivity.getSearchInput(platformSearch).getText().toString());
        } else {
            searchUser();
        }
    }

    private void searchUser() {
        // The trimmed text is sent as the query, and its FileUtils.encode form is what users are
        // matched against below.
        final String phone = key.trim();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("search", phone);
        new BaseHttp().post(BaseHttp.HTTP_URL.CONTACT_SEARCH, JSON.toJSONString(params), 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpFailure(int ext) {
                        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
                    }

                    @Override
                    public void onHttpResponse(String res, int ext) {
                        HttpResultModel result = new HttpResultModel(res);
                        // Any error id other than SUCCESS shows the server's message, and no
                        // screen is opened.
                        if (result.getErrorId() != HttpResultModel.SUCCESS) {
                            AppContext.getInstance().showToast(result.getMessage());
                            return;
                        }
                        String users = result.getByDataKey("users");
                        // A response with no "users" key leaves found null, which takes the same
                        // "not found" path as an empty array.
                        JSONArray found = users == null ? null : JSON.parseArray(users);
                        if (found == null || found.size() == 0) {
                            AppContext.getInstance().showToast("没有找到该用户");
                            return;
                        }
                        // The first user found is the default. The loop replaces it only on an
                        // exact match of the encoded text. For example, with users [A, B] where
                        // B's "user" equals the encoded text, the target becomes B; with no match
                        // it stays A.
                        String target = found.getJSONObject(0).getString("user");
                        String wanted = FileUtils.encode(phone);
                        for (int i = 0; i < found.size(); i++) {
                            JSONObject user = found.getJSONObject(i);
                            if (wanted.equals(user.getString("user"))) {
                                target = wanted;
                                break;
                            }
                        }
                        // friendSearch is the launching context and can only be set here, because
                        // searchUser is reached only when platformSearch is null.
                        Intent intent = new Intent(friendSearch, LinkCardActivity.class);
                        intent.putExtra(LinkCardActivity.EXTRA_USER, target);
                        friendSearch.startActivity(intent);
                    }
                });
    }
}
