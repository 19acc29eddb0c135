/*
 * Shows a static screen: onCreateView only inflates the layout named
 * jd_ctrl_fragment_dynamic_view, found by name through ResourceUtils, and the fragment has no
 * other behavior.
 */
package com.alraren.control.ctrl.ui.nav;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alraren.control.sys.util.ResourceUtils;

public class DynamicFragment extends Fragment {

	private Activity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = getActivity();
        // With a null root the inflated view is returned unattached, and its root layout
        // parameters are not applied.
        return inflater.inflate(ResourceUtils.getResourceId(mActivity, ResourceUtils.layoutType, "jd_ctrl_fragment_dynamic_view"), null);
	}

}
