/*
 * Binds a list of ColumnProgramData to grid cells inflated from hotgriditem, reusing recycled
 * cells through a ViewHolder kept in the view tag. getView picks the poster URL suffix and
 * placeholder from Constants.pingmu, then shows or hides the intro, score and update labels
 * depending on whether each field holds text.
 */
package com.torsazo.talktv2hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

public class HotItemAdapter extends BaseAdapter {

	ArrayList<ColumnProgramData>listvod;
	Context context;
	ImageLoaderHelper imageLoaderHelper;
	
	public HotItemAdapter(ArrayList<ColumnProgramData>listvod,Context context){
		this.listvod=listvod;
		this.context=context;
		imageLoaderHelper = new ImageLoaderHelper();	
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, giving zero cells instead of failing on size().
		return listvod == null ? 0 : listvod.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listvod.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		View view = arg1;
		// Only a freshly inflated cell looks up its child views; a recycled cell gets them back
		// from the tag set below, so every cell passed in must have come from this branch.
		if (view == null){
			holder = new ViewHolder();
			view =  LayoutInflater.from(context).inflate(R.layout.hotgriditem, null);
			holder.pic = (ImageView)view.findViewById(R.id.tvshowpic1);
			holder.name = (TextView)view.findViewById(R.id.tvshowname1);
			holder.score = (TextView)view.findViewById(R.id.tvshowscore1);
			holder.update = (TextView)view.findViewById(R.id.tvshowupdate1);
			holder.intro = (TextView)view.findViewById(R.id.tvshowintro1);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}
		
		// Constants.pingmu selects the image variant: 1 appends 240.jpg, 2 appends m.jpg, and any
		// other value appends 300.jpg with the larger placeholder, so pic "x/" under value 2 loads
		// "x/m.jpg".
		if(Constants.pingmu==1)
		{
			imageLoaderHelper.loadImage(holder.pic,listvod.get(arg0).pic+"240.jpg", R.drawable.default240);	
		}
		else if(Constants.pingmu==2)
		{
			imageLoaderHelper.loadImage(holder.pic,listvod.get(arg0).pic+"m.jpg", R.drawable.default240);	
		}
		else
		{
			imageLoaderHelper.loadImage(holder.pic,listvod.get(arg0).pic+"300.jpg", R.drawable.default300x225);
		}

		holder.name.setText(listvod.get(arg0).name);
		holder.intro.setText(listvod.get(arg0).intro);
		// An empty intro hides the label with INVISIBLE, so it keeps its space and the cell layout
		// does not shift.
		if(!"".equals(listvod.get(arg0).intro))
		{
			holder.intro.setText(listvod.get(arg0).intro);
			holder.intro.setVisibility(View.VISIBLE);
		}	
		else
		{
		holder.intro.setVisibility(View.INVISIBLE);
		}
		//======================豆瓣评分或更新状态==========
		holder.score.setTextColor(Color.RED);
		if(!"".equals(listvod.get(arg0).doubanPoint))
		{
			// A score of "0" or " 0" counts as no score and its label is removed with GONE; any
			// other text gets the 分 suffix, so "8.5" shows as "8.5分".
			if(listvod.get(arg0).doubanPoint.equals(" 0")||listvod.get(arg0).doubanPoint.equals("0"))
			{
				holder.score.setVisibility(View.GONE);
			}
			else
			{
				holder.score.setText(listvod.get(arg0).doubanPoint+"分");
				holder.score.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder.score.setVisibility(View.GONE);
		}
		if(listvod.get(arg0).updateName!=null&&!listvod.get(arg0).updateName.equals(""))
		{
			holder.update.setText(listvod.get(arg0).updateName);
			holder.update.setVisibility(View.VISIBLE);
		}	
		else
		{
			holder.update.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	class ViewHolder {
	  public ImageView pic;
	  public TextView name;
	  public TextView score;
	  public TextView update;
	  public TextView intro;
	}
	
	


}
