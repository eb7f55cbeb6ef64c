package unnamed;

import com.em.org.set.ManageLifeScrollView;

/** Told of each scroll change of a ManageLifeScrollView (its new and old scroll positions). */
public interface ScrollViewListener {

    /**
     * x and y are the new scroll offsets; oldx and oldy are the offsets before this change.
     */
    void onScrollChanged(ManageLifeScrollView scrollView, int x, int y, int oldx, int oldy);
}
