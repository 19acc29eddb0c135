/*
 * Shows one guide page: newInstance stores a drawable resource id, which onCreateView sets on the
 * layout's icon ImageView, and the second argument is kept in mConut.
 */
package com.alraren.control.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alraren.control.R;

public final class GuideFragment extends Fragment {
	
	public static GuideFragment newInstance(int icon,int conut) {
		GuideFragment fragment = new GuideFragment();
		fragment.icon = icon;
		fragment.mConut = conut;
		return fragment;
	}
	private int icon;
	private int mConut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView;
		mainView = inflater.inflate(R.layout.adapter_home_item, null,true);
		ImageView imageView =(ImageView)mainView.findViewById(R.id.icon);
		// The id comes only from newInstance; the field starts at 0 otherwise.
		imageView.setImageResource(icon);
		return mainView;
	}



}
