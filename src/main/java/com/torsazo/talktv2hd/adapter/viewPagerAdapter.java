/*
 * Pages a ViewPager through Fragments held in the caller's list, using one FragmentManager. The
 * pager's add and remove calls for a single update are gathered into one FragmentTransaction.
 * finishUpdate commits that transaction and runs it at once. getItemPosition and destroyItem both
 * check whether a fragment is still in the list: fragments still there are only detached, and the
 * rest are removed from the manager.
 */
package com.torsazo.talktv2hd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages are the fragments of the caller's list itself: after the caller clears or refills that list
 * and calls notifyDataSetChanged, the pager shows exactly the fragments now in it. A page that
 * scrolls away is detached and kept; a fragment no longer in the list is removed.
 */
public class viewPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private final ArrayList<Fragment> fragments;
	/**
	 * The transaction shared by all instantiateItem and destroyItem calls between two finishUpdate
	 * calls. It is null when nothing is pending, and the first call of a batch starts it.
	 */
	private FragmentTransaction transaction;

	public viewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = fragments.get(position);
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// A detached fragment is one that scrolled away earlier, so it is re-attached and keeps
		// its state. A fragment the manager has never seen is added into the pager's container.
		// One already added and attached is left alone.
		if (f.isDetached()) {
			transaction.attach(f);
		} else if (!f.isAdded()) {
			transaction.add(container.getId(), f);
		}
		return f;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null) {
			transaction = fm.beginTransaction();
		}
		// Scrolling away only detaches a fragment that is still in the list, so coming back is
		// cheap. A fragment the caller dropped from the list is removed outright.
		if (fragments.contains(object)) {
			transaction.detach((Fragment) object);
		} else {
			transaction.remove((Fragment) object);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		int i = fragments.indexOf(object);
		// Returning POSITION_NONE for a fragment no longer in the list makes the pager destroy
		// that page after notifyDataSetChanged, which sends it to the remove branch of
		// destroyItem.
		return i < 0 ? POSITION_NONE : i;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			// Running the committed transaction right away means each fragment's view exists
			// before the pager calls isViewFromObject, which compares against getView().
			fm.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
