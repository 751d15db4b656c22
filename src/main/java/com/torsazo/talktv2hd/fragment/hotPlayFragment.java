/*
 * Shows six featured programs in fixed slots of the hotplay layout. The view is inflated once and
 * reused across view recreation. When onNetEnd gets a columnVideoList result with a null response,
 * updateVodList copies the picture, intro, name, update name, play count and id of each program in
 * listvod into parallel lists. It then fills six slots, each with an image, a name, a play count,
 * an update name and an intro. Each image gets a DataListener carrying that program's id. Images
 * go through loadImage: a drawable returned at once is shown immediately, and otherwise the
 * loader's callback sets it later.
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

public class hotPlayFragment extends Fragment implements
		NetConnectionListenerNew {
	View view,subview;;
	private ColumnProgramListTask columnVideoListTask;
	ImageAndTextView iatv1, iatv2, iatv3, iatv4, iatv5, iatv6;
	TextView tv;
	/**
	 * Reset by getHotList and read by updateVodList.
	 */
	ArrayList<VodProgramData> listvod;
	/**
	 * Replaced by a new loader on every loadImage call.
	 */
	AsyncImageLoader imageLoader;
	
	 @Override  
	    public void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
      }  

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates; the cached view is detached from its old parent before it
		// is returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.hotplay, container, false);
		} else {
			// the cached view is still attached to its previous parent
			((ViewGroup) view.getParent()).removeView(view);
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
	public void onNetEnd(String responseData, String method, int streamFlag) {

	}

	@Override
	public void onNetEnd(String response, String method) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(int code, String response, String method,
			boolean isLoadMore) {
		// Only this method name triggers a refresh of the slots.
		if ("columnVideoList".equals(method)) {
			if (response == null) {
				updateVodList();
			}
		}
	}

	/**
	 * Slots 0 to 5 are indexed directly, so a list of fewer than six programs leaves the slots
	 * untouched. Entries past the sixth are ignored.
	 */
	private void updateVodList() {
		// Each of these lists is built over the whole of listvod in the same order, so index i in
		// every list refers to the same program.
		ArrayList<String> listSubim = new ArrayList<String>();
		ArrayList<String> listName = new ArrayList<String>();
		ArrayList<Integer> listPlayTimes = new ArrayList<Integer>();
		ArrayList<String> listIntro = new ArrayList<String>();
		ArrayList<String> listUpdateName = new ArrayList<String>();
		ArrayList<String> listId = new ArrayList<String>();
		if (listvod.size() >= 6) {
			for (int i = 0; i < listvod.size(); i++) {
				listSubim.add(listvod.get(i).pic);
				// Logs each picture URL under the tag "nnn".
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
			// Each slot pairs its image view with a DataListener built from the id at the same
			// index, so slot 1 opens the program whose picture it shows.
			ImageView im = (ImageView) view.findViewById(R.id.hprogimage1);
			loadImage(im, listSubim.get(0));
			im.setOnClickListener(new DataListener(listId.get(0), getActivity()));

			ImageView im1 = (ImageView) view.findViewById(R.id.hprogimage2);
			loadImage(im1, listSubim.get(1));
			im1.setOnClickListener(new DataListener(listId.get(1), getActivity()));

			ImageView im2 = (ImageView) view.findViewById(R.id.hprogimage3);
			loadImage(im2, listSubim.get(2));
			im2.setOnClickListener(new DataListener(listId.get(2), getActivity()));

			ImageView im3 = (ImageView) view.findViewById(R.id.hprogimage4);
			loadImage(im3, listSubim.get(3));
			im3.setOnClickListener(new DataListener(listId.get(3), getActivity()));

			ImageView im4 = (ImageView) view.findViewById(R.id.hprogimage5);
			loadImage(im4, listSubim.get(4));
			im4.setOnClickListener(new DataListener(listId.get(4), getActivity()));

			ImageView im5 = (ImageView) view.findViewById(R.id.hprogimage6);
			loadImage(im5, listSubim.get(5));
			im5.setOnClickListener(new DataListener(listId.get(5), getActivity()));

			TextView tv = (TextView) view.findViewById(R.id.hprogname1);
			tv.setText(listName.get(0));
			TextView tv1 = (TextView) view.findViewById(R.id.hprogname2);
			tv1.setText(listName.get(1));
			TextView tv2 = (TextView) view.findViewById(R.id.hprogname3);
			tv2.setText(listName.get(2));
			TextView tv3 = (TextView) view.findViewById(R.id.hprogname4);
			tv3.setText(listName.get(3));
			TextView tv4 = (TextView) view.findViewById(R.id.hprogname5);
			tv4.setText(listName.get(4));
			TextView tv5 = (TextView) view.findViewById(R.id.hprogname6);
			tv5.setText(listName.get(5));

			TextView tv6 = (TextView) view.findViewById(R.id.hprogscore1);
			// Play counts are drawn in the tabhostdown color and shown as plain numbers, so a
			// count of 1520 reads "1520".
			tv6.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv6.setText("" + String.valueOf(listPlayTimes.get(0)));
			TextView tv7 = (TextView) view.findViewById(R.id.hprogscore2);
			tv7.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv7.setText("" + String.valueOf(listPlayTimes.get(1)));
			TextView tv8 = (TextView) view.findViewById(R.id.hprogscore3);
			tv8.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv8.setText("" + String.valueOf(listPlayTimes.get(2)));
			TextView tv9 = (TextView) view.findViewById(R.id.hprogscore4);
			tv9.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv9.setText("" + String.valueOf(listPlayTimes.get(3)));
			tv9.setTextColor(getResources().getColor(R.color.tabhostdown));
			TextView tv10 = (TextView) view.findViewById(R.id.hprogscore5);
			tv10.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv10.setText("" + String.valueOf(listPlayTimes.get(4)));
			TextView tv11 = (TextView) view.findViewById(R.id.hprogscore6);
			tv11.setTextColor(getResources().getColor(R.color.tabhostdown));
			tv11.setText("" + String.valueOf(listPlayTimes.get(5)));

			// The update names and intros below follow the same slot order, 0 to 5.
			TextView tv12 = (TextView) view.findViewById(R.id.hprogupdate1);
			tv12.setText(listUpdateName.get(0));
			TextView tv13 = (TextView) view.findViewById(R.id.hprogupdate2);
			tv13.setText(listUpdateName.get(1));
			TextView tv14 = (TextView) view.findViewById(R.id.hprogupdate3);
			tv14.setText(listUpdateName.get(2));
			TextView tv15 = (TextView) view.findViewById(R.id.hprogupdate4);
			tv15.setText(listUpdateName.get(3));
			TextView tv16 = (TextView) view.findViewById(R.id.hprogupdate5);
			tv16.setText(listUpdateName.get(4));
			TextView tv17 = (TextView) view.findViewById(R.id.hprogupdate6);
			tv17.setText(listUpdateName.get(5));

			TextView tv18 = (TextView) view.findViewById(R.id.hprogintro1);
			tv18.setText(listIntro.get(0));
			TextView tv19 = (TextView) view.findViewById(R.id.hprogintro2);
			tv19.setText(listIntro.get(1));
			TextView tv20 = (TextView) view.findViewById(R.id.hprogintro3);
			tv20.setText(listIntro.get(2));
			TextView tv21 = (TextView) view.findViewById(R.id.hprogintro4);
			tv21.setText(listIntro.get(3));
			TextView tv22 = (TextView) view.findViewById(R.id.hprogintro5);
			tv22.setText(listIntro.get(4));
			TextView tv23 = (TextView) view.findViewById(R.id.hprogintro6);
			tv23.setText(listIntro.get(5));
		}
	}

	private void getHotList() {
		// A fresh list is made before the request, so updateVodList sees only the new results.
		listvod = new ArrayList<VodProgramData>();
		columnVideoListTask.execute(getActivity(), 54, 0, 7);
	}

	private void loadImage(ImageView imageView, String imageurl) {
		// Captured in a final local so the anonymous callback can reach it.
		final ImageView local = imageView;
		imageLoader = new AsyncImageLoader();
		// A non-null return is applied at once; otherwise the image view is filled when
		// imageLoaded fires.
		Drawable cacheImage = imageLoader.loadDrawable(imageurl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						local.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage != null) {
			local.setImageDrawable(cacheImage);
		}
	}
}
