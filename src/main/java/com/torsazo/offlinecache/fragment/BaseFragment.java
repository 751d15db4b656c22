/*
 * Gives each cache-centre page the layout named by its "resId" argument. onCreateView inflates
 * that layout and passes it to the subclass's initViews before returning it, so views exist when
 * initViews runs. Arguments must be set before the page is shown, because resId is read from
 * getArguments().
 */
package com.torsazo.offlinecache.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A cache-centre page: inflates the layout given as the "resId" argument and hands it to
 * initViews. mActivity is the activity it is attached to.
 */
public abstract class BaseFragment extends Fragment {
	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getArguments().getInt("resId"), container, false);
		initViews(view);
		return view;
	}

	protected abstract void initViews(View view);
}
