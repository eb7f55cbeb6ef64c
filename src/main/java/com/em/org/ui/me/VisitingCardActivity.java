package com.em.org.ui.me;

import com.em.org.R;
import com.em.org.friend.LinkCardActivity;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * The other version's profile card of a user (string extra "user"): the program's LinkCardActivity,
 * which reads the same extra. The layout is named again because the content-view annotation is
 * read from the screen's own class.
 */
@ContentView(R.layout.activity_link_card)
public class VisitingCardActivity extends LinkCardActivity {
}
