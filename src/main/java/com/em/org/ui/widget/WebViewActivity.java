package com.em.org.ui.widget;

import android.content.Intent;
import android.os.Bundle;

/**
 * The other version's web page screen, joined to the program's com.em.org.set.WebViewActivity:
 * its "NAME" (title) and "LINK" (address) extras are handed on as the program's "title" and "url"
 * (a caller that already gives "url" keeps it).
 */
public class WebViewActivity extends com.em.org.set.WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are copied before super.onCreate so that the base screen finds url and title
        // when it reads them.
        Intent intent = getIntent();
        if (intent.getStringExtra("url") == null && intent.getStringExtra("LINK") != null) {
            intent.putExtra("url", intent.getStringExtra("LINK"));
        }
        if (intent.getStringExtra("title") == null && intent.getStringExtra("NAME") != null) {
            intent.putExtra("title", intent.getStringExtra("NAME"));
        }
        super.onCreate(savedInstanceState);
    }
}
