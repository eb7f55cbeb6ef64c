package com.em.org.base;

import android.support.v4.app.Fragment;

/** Base of the program's fragments. */
public abstract class BaseFragment extends Fragment {
}
