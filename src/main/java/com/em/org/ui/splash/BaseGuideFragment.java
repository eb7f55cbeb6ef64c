/*
 * Requires each guide page to report a root view id and a set of child view ids.
 */
package com.em.org.ui.splash;

import android.support.v4.app.Fragment;

public abstract class BaseGuideFragment extends Fragment {
    public abstract int getRootViewId();
    public abstract int[] getChildViewIds();
}
