package com.alraren.control.fragment;

import android.support.v4.app.Fragment;

/**
 * Put over the interactive tab's pager under the tag "expiry" (TabInteractiveFragment, message
 * 2013) until the categories load again. Like TabEmptyFragment it shows nothing of its own.
 */
public class ExpiryFragment extends Fragment {
}
