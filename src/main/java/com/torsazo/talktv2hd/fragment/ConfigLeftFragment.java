/*
 * Builds a left-hand menu of four text items and swaps the fragment shown in the R.id.myright
 * container when one is tapped. onCreateView inflates the menu once, stores the items in tvs in a
 * fixed order and highlights the first. onClick resets every item to its unselected drawable,
 * highlights the tapped one and replaces the right pane. The view and tvs are kept between view
 * recreations, so the highlight stays until the next click.
 */
package com.torsazo.talktv2hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.utils.Constants;

import java.util.ArrayList;

public class ConfigLeftFragment extends Fragment implements android.view.View.OnClickListener{

	/**
	 * Inflated once and reused; later onCreateView calls return this same instance.
	 */
	View view;
	TextView update,advice,softrcmd,statement,baseconfig,help;
	
	/**
	 * Items by index are 0 softrcmd, 1 advice, 2 update and 3 statement. onClick relies on this
	 * order to pair each item with its drawable suffix (3, 4, 5, 7).
	 */
	ArrayList<TextView> tvs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvs = new ArrayList<TextView>();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// When the view already exists, it is detached from its previous parent before being
		// returned, because Android will not add a view that already has a parent.
		if (view == null) {
			if(tvs != null){
				// Emptied before refilling so that indexes 0 to 3 refer to the freshly inflated
				// views.
				tvs.clear();
			}
			view = inflater.inflate(R.layout.configleft, null);
			update = (TextView) view.findViewById(R.id.update);
			advice = (TextView) view.findViewById(R.id.advice);
			softrcmd = (TextView)view.findViewById(R.id.softrcmd);
			statement = (TextView)view.findViewById(R.id.statement);
			update.setOnClickListener(this);
			advice.setOnClickListener(this);
			softrcmd.setOnClickListener(this);
			statement.setOnClickListener(this);
			tvs.add(softrcmd);
			tvs.add(advice);
			tvs.add(update);
			tvs.add(statement);
			
			// The first item, softrcmd, starts highlighted. Left padding depends on
			// Constants.pingmu: 1 gives 20, 2 gives 40, and any other value gives 25 when
			// Constants.isPad is true and 40 otherwise. For example, pingmu 0 on a pad gives 25.
			tvs.get(0).setBackgroundResource(R.drawable.mycenterselectdown3);
				if(Constants.pingmu == 1){
					tvs.get(0).setPadding(20, 0, 0, 0);
					tvs.get(1).setPadding(20, 0, 0, 0);
					tvs.get(2).setPadding(20, 0, 0, 0);
					tvs.get(3).setPadding(20, 0, 0, 0);
				}else if(Constants.pingmu == 2){
					tvs.get(0).setPadding(40, 0, 0, 0);
					tvs.get(1).setPadding(40, 0, 0, 0);
					tvs.get(2).setPadding(40, 0, 0, 0);
					tvs.get(3).setPadding(40, 0, 0, 0);
				}else{
					if (Constants.isPad) {
						tvs.get(0).setPadding(25, 0, 0, 0);
						tvs.get(1).setPadding(25, 0, 0, 0);
						tvs.get(2).setPadding(25, 0, 0, 0);
						tvs.get(3).setPadding(25, 0, 0, 0);
					} else {
						tvs.get(0).setPadding(40, 0, 0, 0);
						tvs.get(1).setPadding(40, 0, 0, 0);
						tvs.get(2).setPadding(40, 0, 0, 0);
						tvs.get(3).setPadding(40, 0, 0, 0);
					}
				}
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	/**
	 * commitAllowingStateLoss lets the replacement go through even after the activity has saved
	 * its state, but the change is then missing if that saved state is restored.
	 */
	public void switchFragment(Fragment f){
		getFragmentManager().beginTransaction().replace(R.id.myright, f).commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		// Every item is first reset to its unselected drawable; the matching case below then
		// switches only the tapped item to its down drawable.
		tvs.get(0).setBackgroundResource(R.drawable.mycenterselect3);
		tvs.get(1).setBackgroundResource(R.drawable.mycenterselect4);
		tvs.get(2).setBackgroundResource(R.drawable.mycenterselect5);
		tvs.get(3).setBackgroundResource(R.drawable.mycenterselect7);
		
		// Padding is set again after the background change because setBackgroundResource can
		// replace a view's padding with the drawable's own. In the isPad branch the unselected
		// items get 20, while the case below gives the selected one 25.
		if(Constants.pingmu == 1){
			tvs.get(0).setPadding(20, 0, 0, 0);
			tvs.get(1).setPadding(20, 0, 0, 0);
			tvs.get(2).setPadding(20, 0, 0, 0);
			tvs.get(3).setPadding(20, 0, 0, 0);
		}else if(Constants.pingmu == 2){
			tvs.get(0).setPadding(40, 0, 0, 0);
			tvs.get(1).setPadding(40, 0, 0, 0);
			tvs.get(2).setPadding(40, 0, 0, 0);
			tvs.get(3).setPadding(40, 0, 0, 0);
		}else{
			if (Constants.isPad) {
				tvs.get(0).setPadding(20, 0, 0, 0);
				tvs.get(1).setPadding(20, 0, 0, 0);
				tvs.get(2).setPadding(20, 0, 0, 0);
				tvs.get(3).setPadding(20, 0, 0, 0);
			} else {
				tvs.get(0).setPadding(40, 0, 0, 0);
				tvs.get(1).setPadding(40, 0, 0, 0);
				tvs.get(2).setPadding(40, 0, 0, 0);
				tvs.get(3).setPadding(40, 0, 0, 0);
			}
		}
		
		// Each case pairs a view id with its tvs index and fragment type. A new fragment instance
		// replaces the right pane on every click, even when the item is already selected.
		switch (v.getId()) {
		case R.id.softrcmd:
			SoftrcmdFragment srf = new SoftrcmdFragment();
			tvs.get(0).setBackgroundResource(R.drawable.mycenterselectdown3);
			if(Constants.pingmu == 1){
				tvs.get(0).setPadding(20, 0, 0, 0);
			}else if(Constants.pingmu == 2){
				tvs.get(0).setPadding(40, 0, 0, 0);
			}else{
				if (Constants.isPad) {
					tvs.get(0).setPadding(25, 0, 0, 0);
				} else {
					tvs.get(0).setPadding(40, 0, 0, 0);
				}
			}
			switchFragment(srf);
			break;
		case R.id.advice:
			AdviceFragment ad = new AdviceFragment();
			tvs.get(1).setBackgroundResource(R.drawable.mycenterselectdown4);
			if(Constants.pingmu == 1){
				tvs.get(1).setPadding(20, 0, 0, 0);
			}else if(Constants.pingmu == 2){
				tvs.get(1).setPadding(40, 0, 0, 0);
			}else{
				if (Constants.isPad) {
					tvs.get(1).setPadding(25, 0, 0, 0);
				} else {
					tvs.get(1).setPadding(40, 0, 0, 0);
				}
			}
			switchFragment(ad);
			break;
		case R.id.update:
			UpdateFragment uf = new UpdateFragment();
			tvs.get(2).setBackgroundResource(R.drawable.mycenterselectdown5);
			if(Constants.pingmu == 1){
				tvs.get(2).setPadding(20, 0, 0, 0);
			}else if(Constants.pingmu == 2){
				tvs.get(2).setPadding(40, 0, 0, 0);
			}else{
				if (Constants.isPad) {
					tvs.get(2).setPadding(25, 0, 0, 0);
				} else {
					tvs.get(2).setPadding(40, 0, 0, 0);
				}
			}
			switchFragment(uf);
			break;
		case R.id.statement:
			StatementFragment sf = new StatementFragment();
			tvs.get(3).setBackgroundResource(R.drawable.mycenterselectdown7);
			if(Constants.pingmu == 1){
				tvs.get(3).setPadding(20, 0, 0, 0);
			}else if(Constants.pingmu == 2){
				tvs.get(3).setPadding(40, 0, 0, 0);
			}else{
				if (Constants.isPad) {
					tvs.get(3).setPadding(25, 0, 0, 0);
				} else {
					tvs.get(3).setPadding(40, 0, 0, 0);
				}
			}
			switchFragment(sf);
			break;
		}
	}
	
}
