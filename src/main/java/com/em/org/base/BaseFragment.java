package com.em.org.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Base of the program's fragments. */
public abstract class BaseFragment extends Fragment {

    /** The activity this fragment is attached to. */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This class never clears it, so after detach it still points to the old activity.
        this.context = context;
    }
}
