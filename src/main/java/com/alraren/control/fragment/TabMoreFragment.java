/*
 * Shows a fixed layout inflated from activity_home_menu and writes each lifecycle callback to
 * LogUtils.logError under its TAG. The attaching activity is kept in mActivity, but nothing else
 * in the class reads it.
 */
package com.alraren.control.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alraren.control.R;
import com.alraren.control.sys.util.LogUtils;

public class TabMoreFragment extends Fragment{
	
	private final static String TAG = "TabMoreFragment";
	/**
	 * Set in onAttach and not cleared in onDetach.
	 */
	private Activity mActivity ;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.logError(TAG, "onAttach");
		this.mActivity = activity ;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.logError(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.logError(TAG, "onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_home_menu, container, false);
	}
	@Override
	public void onStart() {
		LogUtils.logError(TAG, "onStart");
		super.onStart();
	}
	@Override
	public void onResume() {
		LogUtils.logError(TAG, "onResume");
		super.onResume();
	}
	@Override
	public void onPause() {
		LogUtils.logError(TAG, "onPause");
		super.onPause();
	}
	@Override
	public void onStop() {
		LogUtils.logError(TAG, "onStop");
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		LogUtils.logError(TAG, "onDestroyView");
		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		LogUtils.logError(TAG, "onDestroy");
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		LogUtils.logError(TAG, "onDetach");
		super.onDetach();
	}

	
}
