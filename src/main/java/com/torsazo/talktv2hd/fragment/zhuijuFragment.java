/*
 * Populates six numbered program tiles in the zhuiju layout with each program's picture, title,
 * play count, update label and short intro. getHotList clears the shared program list and launches
 * a column list task. When the four-argument onNetEnd sees the matching method name with no
 * message, updateVodList reads the first six records and writes them into views looked up in the
 * single retained root. Pictures load asynchronously, one new AsyncImageLoader per tile, and a
 * click on a picture passes that program's id to a DataListener.
 */
package com.torsazo.talktv2hd.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.DataListener;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ColumnProgramListTask;
import com.torsazo.talktv2hd.utils.ImageAndTextView;

import java.util.ArrayList;

/**
 * Of the listener callbacks, only the four-argument onNetEnd has a body; all others are empty.
 */
public class zhuijuFragment extends Fragment implements NetConnectionListenerNew {
	/**
	 * Inflated on the first onCreateView and reused afterwards; every lookup in updateVodList goes
	 * through it, so it must be set before a refresh arrives.
	 */
	View view;
	ImageAndTextView iatv1;
	ImageAndTextView iatv2;
	ImageAndTextView iatv3;
	ImageAndTextView iatv4;
	ImageAndTextView iatv5;
	ImageAndTextView iatv6;
	private ColumnProgramListTask columnVideoListTask;
	/**
	 * Records consumed by updateVodList; replaced by a fresh empty list in getHotList before the
	 * task starts.
	 */
	ArrayList<VodProgramData> listvod;
	/**
	 * Overwritten by every loadImage call, so it refers only to the newest loader.
	 */
	AsyncImageLoader imageLoader;
	View subview;
	TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the inflated view, detaching it from its previous parent
		if (view == null) {
			// The container is not attached here because the fragment framework attaches the
			// returned view.
			view = inflater.inflate(R.layout.zhuiju, container, false);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			// Adding a view that still has a parent throws IllegalStateException in Android, so it
			// is detached first; the kept view also keeps its filled tiles.
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(String msg, String method) {
	}

	@Override
	public void onNetEnd(String msg, String method, int nosession) {
	}

	@Override
	public void onCancel(String method) {
	}

	@Override
	public void onNetEnd(int op, String msg, String method, boolean extra) {
		// The constant-first comparison skips a null method name instead of throwing.
		if ("columnVideoList".equals(method)) {
			// A non-null msg skips the refresh; op and extra are ignored.
			if (msg == null) {
				updateVodList();
			}
		}
	}

	/**
	 * Copies each program field into its own list, all sharing listvod's indices, then fills tiles
	 * 1 to 6 from indices 0 to 5.
	 */
	private void updateVodList() {
		ArrayList<String> listSubim = new ArrayList<String>();
		ArrayList<String> listName = new ArrayList<String>();
		ArrayList<Integer> listPlayTimes = new ArrayList<Integer>();
		ArrayList<String> listIntro = new ArrayList<String>();
		ArrayList<String> listUpdateName = new ArrayList<String>();
		ArrayList<String> listId = new ArrayList<String>();

		// Nothing changes unless the list holds at least six programs, since positions 0 to 5
		// are read with no size check. Programs after the sixth are ignored.
		if (listvod.size() >= 6) {
			for (int i = 0; i < listvod.size(); i++) {
				listSubim.add(listvod.get(i).pic);
				Log.i("nnn", listvod.get(i).pic);
			}
			for (int i = 0; i < listvod.size(); i++) {
				listIntro.add(listvod.get(i).shortIntro);
			}
			for (int i = 0; i < listvod.size(); i++) {
				listName.add(listvod.get(i).name);
			}
			for (int i = 0; i < listvod.size(); i++) {
				listUpdateName.add(listvod.get(i).updateName);
			}
			for (int i = 0; i < listvod.size(); i++) {
				listPlayTimes.add(listvod.get(i).playTimes);
			}
			for (int i = 0; i < listvod.size(); i++) {
				listId.add(listvod.get(i).id);
			}
			// Each progimage n gets the picture at index n - 1 and a DataListener with the same
			// index's id, so a click on progimage3 carries entry 2's id.
			ImageView im = (ImageView) view.findViewById(R.id.progimage1);
			loadImage(im, listSubim.get(0));
			im.setOnClickListener(new DataListener(listId.get(0), getActivity()));
			ImageView im1 = (ImageView) view.findViewById(R.id.progimage2);
			loadImage(im1, listSubim.get(1));
			im1.setOnClickListener(new DataListener(listId.get(1), getActivity()));
			ImageView im2 = (ImageView) view.findViewById(R.id.progimage3);
			loadImage(im2, listSubim.get(2));
			im2.setOnClickListener(new DataListener(listId.get(2), getActivity()));
			ImageView im3 = (ImageView) view.findViewById(R.id.progimage4);
			loadImage(im3, listSubim.get(3));
			im3.setOnClickListener(new DataListener(listId.get(3), getActivity()));
			ImageView im4 = (ImageView) view.findViewById(R.id.progimage5);
			loadImage(im4, listSubim.get(4));
			im4.setOnClickListener(new DataListener(listId.get(4), getActivity()));
			ImageView im5 = (ImageView) view.findViewById(R.id.progimage6);
			loadImage(im5, listSubim.get(5));
			im5.setOnClickListener(new DataListener(listId.get(5), getActivity()));
			TextView tv = (TextView) view.findViewById(R.id.progname1);
			tv.setText(listName.get(0));
			TextView tv1 = (TextView) view.findViewById(R.id.progname2);
			tv1.setText(listName.get(1));
			TextView tv2 = (TextView) view.findViewById(R.id.progname3);
			tv2.setText(listName.get(2));
			TextView tv3 = (TextView) view.findViewById(R.id.progname4);
			tv3.setText(listName.get(3));
			TextView tv4 = (TextView) view.findViewById(R.id.progname5);
			tv4.setText(listName.get(4));
			TextView tv5 = (TextView) view.findViewById(R.id.progname6);
			tv5.setText(listName.get(5));

			// Each play count is turned into a string by appending an empty string, for example 87
			// becomes "87", and is drawn in the tabhostdown color.
			TextView tv6 = (TextView) view.findViewById(R.id.progscore1);
			tv6.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv6.setText(listPlayTimes.get(0) + "");
			TextView tv7 = (TextView) view.findViewById(R.id.progscore2);
			tv7.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv7.setText(listPlayTimes.get(1) + "");
			TextView tv8 = (TextView) view.findViewById(R.id.progscore3);
			tv8.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv8.setText(listPlayTimes.get(2) + "");
			TextView tv9 = (TextView) view.findViewById(R.id.progscore4);
			tv9.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv9.setText(listPlayTimes.get(3) + "");
			tv9.setTextColor(getResources().getColor(R.color.tabhostdown));
			TextView tv10 = (TextView) view.findViewById(R.id.progscore5);
			tv10.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv10.setText(listPlayTimes.get(4) + "");
			TextView tv11 = (TextView) view.findViewById(R.id.progscore6);
			tv11.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv11.setText(listPlayTimes.get(5) + "");
			// Update labels and intros follow the same index mapping as the pictures and titles
			// above.
			TextView tv12 = (TextView) view.findViewById(R.id.progupdate1);
			tv12.setText(listUpdateName.get(0));
			TextView tv13 = (TextView) view.findViewById(R.id.progupdate2);
			tv13.setText(listUpdateName.get(1));
			TextView tv14 = (TextView) view.findViewById(R.id.progupdate3);
			tv14.setText(listUpdateName.get(2));
			TextView tv15 = (TextView) view.findViewById(R.id.progupdate4);
			tv15.setText(listUpdateName.get(3));
			TextView tv16 = (TextView) view.findViewById(R.id.progupdate5);
			tv16.setText(listUpdateName.get(4));
			TextView tv17 = (TextView) view.findViewById(R.id.progupdate6);
			tv17.setText(listUpdateName.get(5));
			TextView tv18 = (TextView) view.findViewById(R.id.progintro1);
			tv18.setText(listIntro.get(0));
			TextView tv19 = (TextView) view.findViewById(R.id.progintro2);
			tv19.setText(listIntro.get(1));
			TextView tv20 = (TextView) view.findViewById(R.id.progintro3);
			tv20.setText(listIntro.get(2));
			TextView tv21 = (TextView) view.findViewById(R.id.progintro4);
			tv21.setText(listIntro.get(3));
			TextView tv22 = (TextView) view.findViewById(R.id.progintro5);
			tv22.setText(listIntro.get(4));
			TextView tv23 = (TextView) view.findViewById(R.id.progintro6);
			tv23.setText(listIntro.get(5));
		}
	}

	/**
	 * A new list replaces the old one before the request, so earlier programs cannot reappear; the
	 * task receives the activity and three fixed numbers unchanged.
	 */
	private void getHotList() {
		listvod = new ArrayList<VodProgramData>();
		columnVideoListTask.execute(getActivity(), 36, 0, 7);
	}

	/**
	 * Shows the picture at URL demo in two ways: a drawable returned directly by loadDrawable is
	 * set at once, and the callback sets the drawable the loader supplies later.
	 */
	private void loadImage(final ImageView imageView, String demo) {
		final ImageView local = imageView;
		imageLoader = new AsyncImageLoader();
		Drawable cachedImage = imageLoader.loadDrawable(demo,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						local.setImageDrawable(imageDrawable);
					}
				});
		// A null result sets nothing here, leaving the view to the callback.
		if (cachedImage != null) {
			local.setImageDrawable(cachedImage);
		}
	}
}
