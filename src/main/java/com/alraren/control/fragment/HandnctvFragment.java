/*
 * Support-library fragment with no members of its own.
 */
package com.alraren.control.fragment;

import android.support.v4.app.Fragment;

public class HandnctvFragment extends Fragment {
}
