/*
 * Shows the static statement layout, with no state or network calls.
 */
package com.torsazo.talktv2hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.talktv2hd.R;

/**
 * 免责声明：只显示布局中的声明文字
 */
public class StatementFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.statement, null);
	}
}
