/*
 * Fills a fixed grid of six program tiles (picture, name, play count, update label and short
 * intro) from a shared list of program records. getHotList resets that list and starts a column
 * list task. Later, the four-argument onNetEnd checks the method name and a null message and calls
 * updateVodList, which copies the first six records into views found inside the one inflated root.
 * Each picture loads through its own AsyncImageLoader, and each picture gets a click listener
 * carrying that program's id.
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
 * Only the four-argument onNetEnd reacts to network events; the begin, cancel and shorter end
 * callbacks do nothing.
 */
public class midNightFragment extends Fragment implements
		NetConnectionListenerNew {
	/**
	 * Root inflated once by onCreateView and kept; updateVodList finds every tile inside it, so it
	 * must exist before any refresh.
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
	 * Program records read by updateVodList; getHotList swaps in a new empty list before each
	 * request.
	 */
	ArrayList<VodProgramData> listvod;
	/**
	 * Holds only the loader from the most recent loadImage call, because each call creates a new
	 * one.
	 */
	AsyncImageLoader imageLoader;
	View subview;
	TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuse the inflated view, detaching it from its previous parent
		if (view == null) {
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			view = inflater.inflate(R.layout.midnight, container, false);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			// Android throws IllegalStateException if a view that still has a parent is added
			// again, so the old parent must drop it first; reusing it also keeps tiles already
			// filled.
			parent.removeView(view);
		}
		return view;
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
		// Putting the constant first means a null method name is skipped instead of throwing.
		if ("columnVideoList".equals(method)) {
			// Any non-null msg leaves the tiles as they were; op and extra are not read.
			if (msg == null) {
				updateVodList();
			}
		}
	}

	/**
	 * Builds six parallel lists, one per program field, so index i in each list belongs to listvod
	 * entry i, then writes entries 0 to 5 into the six numbered tiles.
	 */
	private void updateVodList() {
		ArrayList<String> listSubim = new ArrayList<String>();
		ArrayList<String> listName = new ArrayList<String>();
		ArrayList<Integer> listPlayTimes = new ArrayList<Integer>();
		ArrayList<String> listIntro = new ArrayList<String>();
		ArrayList<String> listUpdateName = new ArrayList<String>();
		ArrayList<String> listId = new ArrayList<String>();

		// A list of fewer than six programs leaves every tile as it was, because indices 0 to 5
		// are read unconditionally. Entries past the sixth are never shown.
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
			// Tile n reads index n - 1: mprogimage1 shows entry 0's picture and, when clicked,
			// hands entry 0's id to a DataListener.
			ImageView im = (ImageView) view.findViewById(R.id.mprogimage1);
			loadImage(im, listSubim.get(0));
			im.setOnClickListener(new DataListener(listId.get(0), getActivity()));
			ImageView im1 = (ImageView) view.findViewById(R.id.mprogimage2);
			loadImage(im1, listSubim.get(1));
			im1.setOnClickListener(new DataListener(listId.get(1), getActivity()));
			ImageView im2 = (ImageView) view.findViewById(R.id.mprogimage3);
			loadImage(im2, listSubim.get(2));
			im2.setOnClickListener(new DataListener(listId.get(2), getActivity()));
			ImageView im3 = (ImageView) view.findViewById(R.id.mprogimage4);
			loadImage(im3, listSubim.get(3));
			im3.setOnClickListener(new DataListener(listId.get(3), getActivity()));
			ImageView im4 = (ImageView) view.findViewById(R.id.mprogimage5);
			loadImage(im4, listSubim.get(4));
			im4.setOnClickListener(new DataListener(listId.get(4), getActivity()));
			ImageView im5 = (ImageView) view.findViewById(R.id.mprogimage6);
			loadImage(im5, listSubim.get(5));
			im5.setOnClickListener(new DataListener(listId.get(5), getActivity()));
			TextView tv = (TextView) view.findViewById(R.id.mprogname1);
			tv.setText(listName.get(0));
			TextView tv1 = (TextView) view.findViewById(R.id.mprogname2);
			tv1.setText(listName.get(1));
			TextView tv2 = (TextView) view.findViewById(R.id.mprogname3);
			tv2.setText(listName.get(2));
			TextView tv3 = (TextView) view.findViewById(R.id.mprogname4);
			tv3.setText(listName.get(3));
			TextView tv4 = (TextView) view.findViewById(R.id.mprogname5);
			tv4.setText(listName.get(4));
			TextView tv5 = (TextView) view.findViewById(R.id.mprogname6);
			tv5.setText(listName.get(5));

			// Play counts become text through concatenation with an empty string, so 1520 shows as
			// "1520", in the tabhostdown color.
			TextView tv6 = (TextView) view.findViewById(R.id.mprogscore1);
			tv6.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv6.setText(listPlayTimes.get(0) + "");
			TextView tv7 = (TextView) view.findViewById(R.id.mprogscore2);
			tv7.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv7.setText(listPlayTimes.get(1) + "");
			TextView tv8 = (TextView) view.findViewById(R.id.mprogscore3);
			tv8.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv8.setText(listPlayTimes.get(2) + "");
			TextView tv9 = (TextView) view.findViewById(R.id.mprogscore4);
			tv9.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv9.setText(listPlayTimes.get(3) + "");
			tv9.setTextColor(getResources().getColor(R.color.tabhostdown));
			TextView tv10 = (TextView) view.findViewById(R.id.mprogscore5);
			tv10.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv10.setText(listPlayTimes.get(4) + "");
			TextView tv11 = (TextView) view.findViewById(R.id.mprogscore6);
			tv11.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv11.setText(listPlayTimes.get(5) + "");
			// Update labels and intros use the same n to n - 1 mapping as pictures and names.
			TextView tv12 = (TextView) view.findViewById(R.id.mprogupdate1);
			tv12.setText(listUpdateName.get(0));
			TextView tv13 = (TextView) view.findViewById(R.id.mprogupdate2);
			tv13.setText(listUpdateName.get(1));
			TextView tv14 = (TextView) view.findViewById(R.id.mprogupdate3);
			tv14.setText(listUpdateName.get(2));
			TextView tv15 = (TextView) view.findViewById(R.id.mprogupdate4);
			tv15.setText(listUpdateName.get(3));
			TextView tv16 = (TextView) view.findViewById(R.id.mprogupdate5);
			tv16.setText(listUpdateName.get(4));
			TextView tv17 = (TextView) view.findViewById(R.id.mprogupdate6);
			tv17.setText(listUpdateName.get(5));
			TextView tv18 = (TextView) view.findViewById(R.id.mprogintro1);
			tv18.setText(listIntro.get(0));
			TextView tv19 = (TextView) view.findViewById(R.id.mprogintro2);
			tv19.setText(listIntro.get(1));
			TextView tv20 = (TextView) view.findViewById(R.id.mprogintro3);
			tv20.setText(listIntro.get(2));
			TextView tv21 = (TextView) view.findViewById(R.id.mprogintro4);
			tv21.setText(listIntro.get(3));
			TextView tv22 = (TextView) view.findViewById(R.id.mprogintro5);
			tv22.setText(listIntro.get(4));
			TextView tv23 = (TextView) view.findViewById(R.id.mprogintro6);
			tv23.setText(listIntro.get(5));
		}
	}

	/**
	 * Discarding the old list means a later refresh never sees earlier programs; the activity and
	 * three fixed numbers are passed to the task as they are.
	 */
	private void getHotList() {
		listvod = new ArrayList<VodProgramData>();
		columnVideoListTask.execute(getActivity(), 49, 0, 7);
	}

	/**
	 * Sets the picture at URL demo by two routes: a drawable returned at once by loadDrawable is
	 * applied immediately, and the callback applies whatever drawable the loader delivers later
	 * for that URL.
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
		// On a null return nothing is set here, and the view waits for the callback.
		if (cachedImage != null) {
			local.setImageDrawable(cachedImage);
		}
	}
}
