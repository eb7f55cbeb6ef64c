/*
 * Searches for a user by typed text. The search button calls doSearch, which ignores blank input
 * and opens MyInfoActivity when the encoded text equals the current user id. Otherwise it runs
 * SearchRunnable on the shared executor.
 */
package com.em.org.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.set.MyInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.SearchEditorListener;
import unnamed.SearchRunnable;
import unnamed.ActivityHelper;
import unnamed.FileUtils;

@ContentView(R.layout.activity_friend_search)
public class FriendSearchActivity extends Activity {

    @ViewInject(R.id.search_input) private EditText searchInput;
    private ExecutorService executor = AppContext.getInstance().getExecutorService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        ActivityHelper.init(this, 2131165188);
        setupSearchInput();
    }

    public void setupSearchInput() {
        // Editor actions on the input, such as the keyboard's action key, go to
        // SearchEditorListener.
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
    }

    @OnClick({R.id.cancel_btn, R.id.search_btn})
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.search_btn:
                doSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Blank or whitespace-only text does nothing, and the method returns false in every case.
     */
    public boolean doSearch() {
        String key = searchInput.getText().toString();
        if (!StringUtils.isBlank(key)) {
            // searching for oneself opens the own profile instead
            if (!(key.length() >= 1 && FileUtils.encode(key).equals(AppContext.getCurrentUserId()))) {
                // The search runs on AppContext's executor, off the calling thread, with the raw
                // key.
                executor.submit(new SearchRunnable(this, key));
            } else {
                Intent intent = new Intent(this.getApplicationContext(), MyInfoActivity.class);
                startActivity(intent);
            }
        }
        return false;
    }
}
