/*
 * Fills ranking grid cells from a list of ShortChannelData, reusing recycled cells through a
 * ViewHolder stored in the view tag. getView writes the program name, info, time and channel name,
 * shows the rank as position plus one, and loads a picture whose URL and size suffix depend on
 * whether a program picture exists and on Constants.pingmu.
 */
package com.torsazo.talktv2hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.ShortChannelData;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class RankGridAdapter extends BaseAdapter {
	ArrayList<ShortChannelData> tyChannelData;
	Context context;
	ImageLoaderHelper imageLoaderHelper;

	public RankGridAdapter(ArrayList<ShortChannelData> typeChannelData,Context context) {
		tyChannelData = typeChannelData;
		this.context=context;
		imageLoaderHelper = new ImageLoaderHelper();			
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing instead of failing.
		return tyChannelData == null ? 0 : tyChannelData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return tyChannelData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (arg1 == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			arg1=inflater.inflate(R.layout.ranklistblock, null);
			holder = new ViewHolder();
			holder.nameTxt =(TextView)arg1.findViewById(R.id.rankblock_programname);
			holder.channelPic=(ImageView)arg1.findViewById(R.id.rankblock_channelpic);
			holder.ratings=(TextView)arg1.findViewById(R.id.rankblock_ratings);
			holder.time=(TextView)arg1.findViewById(R.id.rankblock_time);
			holder.position=(TextView)arg1.findViewById(R.id.ranklist_position);
			holder.channelName=(TextView)arg1.findViewById(R.id.rankblock_channelname);
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder) arg1.getTag();
		}
		holder.nameTxt.setText(tyChannelData.get(arg0).programName);
		holder.ratings.setText(tyChannelData.get(arg0).programInfo);
		holder.time.setText(tyChannelData.get(arg0).timeInfo);
		// Ranks are 1-based: the cell at position 0 reads "1" and position 9 reads "10".
		holder.position.setText(""+(arg0+1));
		holder.channelName.setText(tyChannelData.get(arg0).channelName);
		
		// A non-empty programPic is used; only when it is the empty string does the cell fall back
		// to channelPicUrl, with the same suffix rules.
		if (!"".equals(tyChannelData.get(arg0).programPic)) {
			// Constants.pingmu 1 appends 140.jpg and 2 appends 280.jpg, both with the 140x105
			// placeholder; any other value appends 175.jpg with default175, so programPic "p/"
			// under value 2 loads "p/280.jpg".
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(holder.channelPic,
						tyChannelData.get(arg0).programPic + "140.jpg",
						R.drawable.default140x105);
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(holder.channelPic,
						tyChannelData.get(arg0).programPic + "280.jpg",
						R.drawable.default140x105);
			} else{
				imageLoaderHelper.loadImage(holder.channelPic, tyChannelData
						.get(arg0).programPic
						+ "175.jpg",
						R.drawable.default175);
			}

		} else{
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(holder.channelPic,
						tyChannelData.get(arg0).channelPicUrl + "140.jpg",
						R.drawable.default140x105);
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(holder.channelPic,
						tyChannelData.get(arg0).channelPicUrl + "280.jpg",
						R.drawable.default140x105);
			} else{
				imageLoaderHelper.loadImage(holder.channelPic, tyChannelData
						.get(arg0).channelPicUrl
						+ "175.jpg",
						R.drawable.default175);
			}
			
		}
		
			
		return arg1;
	}

	/**
	 * Holds the six child views of one cell so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		public TextView nameTxt,ratings,time,position,channelName;
		public ImageView channelPic;
	}
}
