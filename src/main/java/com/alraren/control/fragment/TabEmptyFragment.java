/*
 * Fragment with no overrides, so it creates no view of its own.
 */
package com.alraren.control.fragment;

import android.support.v4.app.Fragment;

public class TabEmptyFragment extends Fragment {
	
}
