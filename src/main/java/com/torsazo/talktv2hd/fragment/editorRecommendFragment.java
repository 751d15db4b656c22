/*
 * Shows a recommendation page built from RecommendPageData.current(). The top is an auto-advancing
 * GuideGallery of focus items, with a row of star indicators and a title that follow the selected
 * item. Below it are two mixed tiles and four program tiles. onCreateView inflates and binds the
 * layout once: updateUI fills the gallery and updateVodList fills the tiles. Later calls reuse
 * that same view. The shared intent and bundle fields serve every click handler, and the pause
 * flag couples the lifecycle callbacks to the gallery's selection listener.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.DataListener;
import com.torsazo.talktv2hd.activitives.GuideGallery;
import com.torsazo.talktv2hd.activitives.ImageAdapter;
import com.torsazo.talktv2hd.activitives.NewActivityDetailActivity;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.activitives.WebBrowserActivity;
import com.torsazo.talktv2hd.data.FocusData;
import com.torsazo.talktv2hd.data.MixData;
import com.torsazo.talktv2hd.data.RecomProgData;
import com.torsazo.talktv2hd.data.RecommendPageData;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class editorRecommendFragment extends Fragment{
	
	/**
	 * Cached root view, so the layout is inflated and its data bound only on the first
	 * onCreateView of this fragment instance.
	 */
	View view;
	boolean isClicked=false;
	int size=0;
	public GuideGallery images_ga;
	/**
	 * listGaId, listText and listType are parallel to the focus list, with the same index in each,
	 * and are rebuilt on every updateUI call.
	 */
	ArrayList<String> listGaId;
	ArrayList<String> listText;
	ArrayList<Integer> listType;
	/**
	 * Holds one star frame per focus item, each tagged with its Integer index so changeItemSelect
	 * can find it with findViewWithTag.
	 */
	LinearLayout pic_star;
	ImageView imageView;
	private int bigPicSize;
    private TextView picTitleTextView;
    AsyncImageLoader imageLoader;
	ArrayList<MixData> listmix;
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * intent and bundle are shared by every click handler, so keys put by an earlier click stay in
	 * the bundle and are copied again by later putExtras calls.
	 */
	Intent intent;
	Bundle bundle;
	
	/**
	 * Must run before updateVodList, which loads every tile image through imageLoaderHelper;
	 * onCreate calls it before the view is created.
	 */
	public void initother()
	{
		imageLoaderHelper=new ImageLoaderHelper();
	}
	
	
	ArrayList<FocusData> list;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent=new Intent();
		bundle=new Bundle();
		list=new ArrayList<FocusData>();
		// Records an analytics event with this id each time the fragment is created.
		MobclickAgent.onEvent(getActivity(), "tj bianjituijian");
		initother();
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(view==null){
		// Picks the tablet or phone layout; both must define the same view ids, because the
		// lookups below do not check which one was inflated.
		if(Constants.isPad)
		{
			view=inflater.inflate(R.layout.editor_recommend, container,false);
		}else
		{
			view=inflater.inflate(R.layout.editor_recommend_phone, container,false);
		}
			images_ga=(GuideGallery) view.findViewById(R.id.image_wall_gallery);
			picTitleTextView = (TextView) view.findViewById(R.id.pic_title);
			pic_star = (LinearLayout) view.findViewById(R.id.pic_star);
			
			// updateUI runs first, so an exception there also skips updateVodList. Any exception,
			// such as too few mix or program entries, is only printed and leaves the rest of the
			// views unbound.
			try {
			updateUI();	

			updateVodList();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			//移去父控
			((ViewGroup)view.getParent()).removeView(view);
		}
		
		
		return view;
	}
	@Override
	public void onPause() {
		Log.i("pause", "paused");
		// Set before stopping the gallery so selection callbacks arriving meanwhile leave the
		// stars and title alone.
		pause=true;
		images_ga.stopGallery();
		super.onPause();
		
	};
	@Override
	public void onResume() {
		Log.i("resume", "resume");
		// Cleared before restarting the gallery so its selections update the stars again;
		// images_ga exists by now because onCreateView precedes onResume.
		pause=false;
		images_ga.startGallery();
		super.onResume();
		
	}
	@Override
	public void onDestroy() {
		Log.i("pause", "destory");
		
		super.onDestroy();
	}
	/**
	 * Binds the first two mix entries to the first and second images and the first four programs
	 * to the third to sixth tiles. It needs at least two mix entries and four programs, otherwise
	 * get throws IndexOutOfBoundsException to onCreateView's catch. It returns early only when
	 * there are no programs.
	 */
	private void updateVodList(){
		ArrayList<String> listSubim=new ArrayList<String>();
		ArrayList<String> listName=new ArrayList<String>();
		ArrayList<String> listPlayTimes=new ArrayList<String>();
		ArrayList<String> listIntro=new ArrayList<String>();
		ArrayList<String> listUpdateName=new ArrayList<String>();
		ArrayList<String> listId=new ArrayList<String>();
		
		ArrayList<RecomProgData> listvod=(ArrayList<RecomProgData>) RecommendPageData.current().getProgram();
		listmix=(ArrayList<MixData>) RecommendPageData.current().getMix();
		if(listvod==null||listvod.size()==0)
		{
			return;
		}
		for(int i=0;i<listvod.size();i++)
		{
			// The screen class in Constants.pingmu picks the image suffix: 1 gives "s.jpg", 2
			// gives "b.jpg", and anything else gives "225.jpg". For example, pic "p/123" with
			// pingmu 1 becomes "p/123s.jpg".
			if(Constants.pingmu==1)
			{
				listSubim.add(listvod.get(i).pic+"s.jpg");
			}
			else if(Constants.pingmu==2)
			{
				listSubim.add(listvod.get(i).pic+"b.jpg");
			}else
			{
				listSubim.add(listvod.get(i).pic+"225.jpg");
			}
			
		}
		for(int i=0;i<listvod.size();i++)
		{
			listIntro.add(listvod.get(i).shortIntro);
		}
		for(int i=0;i<listvod.size();i++)
		{
			listName.add(listvod.get(i).name);
		}
		for(int i=0;i<listvod.size();i++)
		{
			listUpdateName.add(listvod.get(i).updateName);
		}
		for(int i=0;i<listvod.size();i++)
		{
			// Ids are turned into strings because DataListener takes a String id.
			listId.add(""+listvod.get(i).id);
		}
		for(int i=0;i<listvod.size();i++)
		{
			// Kept as text so the score views below can hide the value when it is empty or exactly
			// "0".
			listPlayTimes.add(""+listvod.get(i).doublePoint);
			
		}
		
		
		
		ImageView picView=(ImageView) view.findViewById(R.id.firstImage);
		// For pingmu 1 or 2 the mix image is pic plus ".jpg". Otherwise type 1 entries use
		// "172.jpg" and all others "300.jpg", both with the 300x172 placeholder.
		if(Constants.pingmu==1)
		{
			imageLoaderHelper.loadImage(picView,listmix.get(0).pic+".jpg",R.drawable.default240);
		}else
		if(Constants.pingmu==2)
		{
			imageLoaderHelper.loadImage(picView, listmix.get(0).pic+".jpg", R.drawable.default240);
		}
		else{
			if(listmix.get(0).type==1)
			{
				imageLoaderHelper.loadImage(picView, listmix.get(0).pic+"172.jpg", R.drawable.default300x172);
			}else
			{
				imageLoaderHelper.loadImage(picView, listmix.get(0).pic+"300.jpg", R.drawable.default300x172);
			}
		}
		// Type 1 mix entries open through DataListener by id. Every other type opens
		// NewActivityDetailActivity under the key "activtiyId", which the receiver must read with
		// the same spelling.
		if(listmix.get(0).type==1)
		{
			picView.setOnClickListener(new DataListener(""+listmix.get(0).id, getActivity()));
		}
		else
		{
			picView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent.setClass(getActivity(), NewActivityDetailActivity.class);
					// listmix is read when the click happens, so a later updateVodList that
					// reassigns it changes what this tile opens; the id is narrowed to int by the
					// cast.
					bundle.putInt("activtiyId", (int) listmix.get(0).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		
		picView=(ImageView) view.findViewById(R.id.secondImage);
		if(Constants.pingmu==1)
		{
			imageLoaderHelper.loadImage(picView,listmix.get(1).pic+".jpg",R.drawable.default240);
		}else 
		if(Constants.pingmu==2)
		{
			imageLoaderHelper.loadImage(picView, listmix.get(1).pic+".jpg", R.drawable.default240);
		}
		else{
			if(listmix.get(1).type==1)
			{
				imageLoaderHelper.loadImage(picView, listmix.get(1).pic+"172.jpg", R.drawable.default300x172);
			}else
			{
				imageLoaderHelper.loadImage(picView, listmix.get(1).pic+"300.jpg", R.drawable.default300x172);
			}
		}
		if(listmix.get(1).type==1)
		{
			picView.setOnClickListener(new DataListener(""+listmix.get(1).id, getActivity()));
		}else
		{
			picView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent.setClass(getActivity(), NewActivityDetailActivity.class);
					bundle.putInt("activtiyId", (int) listmix.get(1).id);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});
		}
		
		// Program tiles reuse the URLs prebuilt in listSubim; only the placeholder depends on
		// pingmu.
		picView=(ImageView) view.findViewById(R.id.thirdImage);
		if(Constants.pingmu==1)
		{
			imageLoaderHelper.loadImage(picView,listSubim.get(0),R.drawable.default240);
		}else 
		if(Constants.pingmu==2)
		{
		imageLoaderHelper.loadImage(picView, listSubim.get(0), R.drawable.default240);
		}
		else{
			imageLoaderHelper.loadImage(picView, listSubim.get(0), R.drawable.default300x225);
		}
		// Opens the program whose id sits at the same index as its image.
		picView.setOnClickListener(new DataListener(listId.get(0), getActivity()));
		

		picView=(ImageView) view.findViewById(R.id.forthImage);
		if(Constants.pingmu==1)
		{
			imageLoaderHelper.loadImage(picView,listSubim.get(1),R.drawable.default240);
		}else 
		if(Constants.pingmu==2)
		{
		imageLoaderHelper.loadImage(picView, listSubim.get(1),R.drawable.default240);
		}
		else{
			imageLoaderHelper.loadImage(picView, listSubim.get(1),  R.drawable.default300x225);
		}
		picView.setOnClickListener(new DataListener(listId.get(1), getActivity()));
		
		picView=(ImageView) view.findViewById(R.id.fifthImage);
		if(Constants.pingmu==1)
		{
			imageLoaderHelper.loadImage(picView,listSubim.get(2),R.drawable.default240);
		}else 
		if(Constants.pingmu==2)
		{
		imageLoaderHelper.loadImage(picView, listSubim.get(2),R.drawable.default240);
		}
		else{
			imageLoaderHelper.loadImage(picView, listSubim.get(2),  R.drawable.default300x225);
		}
		picView.setOnClickListener(new DataListener(listId.get(2), getActivity()));
		
		picView=(ImageView) view.findViewById(R.id.sixthImage);
		if(Constants.pingmu==1)
		{
		imageLoaderHelper.loadImage(picView,listSubim.get(3),R.drawable.default240);
		}
		else if(Constants.pingmu==2)
		{
			imageLoaderHelper.loadImage(picView, listSubim.get(3),R.drawable.default240);
		}
		else{
			imageLoaderHelper.loadImage(picView, listSubim.get(3), R.drawable.default300x225);
		}
		picView.setOnClickListener(new DataListener(listId.get(3), getActivity()));
		
		
		TextView picTextView=(TextView) view.findViewById(R.id.thirdName);
		picTextView.setText(listName.get(0));
		picTextView=(TextView) view.findViewById(R.id.forthName);
		picTextView.setText(listName.get(1));
		picTextView=(TextView) view.findViewById(R.id.fifthName);
		picTextView.setText(listName.get(2));
		picTextView=(TextView) view.findViewById(R.id.sixthName);
		picTextView.setText(listName.get(3));
		
		// Each score shows the value plus "分"; for example "8.5" becomes "8.5分". The view is
		// hidden when the value is null, empty or "0".
		picTextView=(TextView) view.findViewById(R.id.thirdScore);
		picTextView.setTextColor(getResources().getColor(R.color.tabhostdown));
		if(listPlayTimes.get(0)==null||listPlayTimes.get(0).equals("")||listPlayTimes.get(0).equals("0"))
		{
			picTextView.setVisibility(View.GONE);
		}else
		{
		picTextView.setText(listPlayTimes.get(0)+"分");
		}
		
		
		picTextView=(TextView) view.findViewById(R.id.forthScore);
		picTextView.setTextColor(getResources().getColor(R.color.tabhostdown));
		if(listPlayTimes.get(1)==null||listPlayTimes.get(1).equals("")||listPlayTimes.get(1).equals("0"))
		{
			picTextView.setVisibility(View.GONE);
		}else
		{
		picTextView.setText(listPlayTimes.get(1)+"分");
		}	
		picTextView.setTextColor(getResources().getColor(R.color.tabhostdown));
		
		picTextView=(TextView) view.findViewById(R.id.fifthScore);
		picTextView.setTextColor(getResources().getColor(R.color.tabhostdown));
		if(listPlayTimes.get(2)==null||listPlayTimes.get(2).equals("")||listPlayTimes.get(2).equals("0"))
		{
			picTextView.setVisibility(View.GONE);
		}else
		{
		picTextView.setText(listPlayTimes.get(2)+"分");
		}
		picTextView=(TextView) view.findViewById(R.id.sixthScore);
		picTextView.setTextColor(getResources().getColor(R.color.tabhostdown));
		if(listPlayTimes.get(3)==null||listPlayTimes.get(3).equals("")||listPlayTimes.get(3).equals("0"))
		{
			picTextView.setVisibility(View.GONE);
		}else
		{
		picTextView.setText(listPlayTimes.get(3)+"分");
		}
		
		
		// Update labels and intros use the same indices 0 to 3 as the tiles above.
		picTextView=(TextView) view.findViewById(R.id.thirdUpdate);
		picTextView.setText(listUpdateName.get(0));
		picTextView=(TextView) view.findViewById(R.id.forthUpdate);
		picTextView.setText(listUpdateName.get(1));
		picTextView=(TextView) view.findViewById(R.id.fifthUpdate);
		picTextView.setText(listUpdateName.get(2));
		picTextView=(TextView) view.findViewById(R.id.sixthUpdate);
		picTextView.setText(listUpdateName.get(3));
		
		picTextView=(TextView) view.findViewById(R.id.thirdIntro);
		picTextView.setText(listIntro.get(0));
		picTextView=(TextView) view.findViewById(R.id.forthIntro);
		picTextView.setText(listIntro.get(1));
		picTextView=(TextView) view.findViewById(R.id.fifthIntro);
		picTextView.setText(listIntro.get(2));
		picTextView=(TextView) view.findViewById(R.id.sixthIntro);
		picTextView.setText(listIntro.get(3));
	}
	
	/**
	 * Gallery positions can exceed the item count, so the index is taken modulo listText.size().
	 * With 5 items, position 7 highlights star 2 and shows the third title. Each star tagged 0 to
	 * size-1 must exist, which holds when updateUI built them from the same focus list.
	 */
	private void changeItemSelect(int index) {
		for (int i = 0; i < listText.size(); i++) {
			imageView = (ImageView) pic_star.findViewWithTag(i).findViewById(R.id.titlestar);
			if(i == index % listText.size()){
				imageView.setImageResource(R.drawable.rcmd_pic_star_focus);
			}else {
				imageView.setImageResource(R.drawable.rcmd_pic_star_default);
			}
		}		
		picTitleTextView.setText(listText.get(index % listText.size()));
	}

	/**
	 * Written by onPause and onResume and read by the gallery's selection listener.
	 */
	boolean pause=false;
	@SuppressLint("NewApi")
	private void updateUI() throws Exception {
		ArrayList<String> listim=new ArrayList<String>();
		listGaId = new ArrayList<String>();
		listText = new ArrayList<String>();
		listType = new ArrayList<Integer>();
		list=(ArrayList<FocusData>) RecommendPageData.current().getFocus();
	
		if(list==null)
		{
			return;
		}
		
		// Fills all four lists in one pass so the same index refers to the same focus item
		// everywhere.
		for(int i=0;i<list.size();i++)
		{
			listim.add(list.get(i).pic);
			listGaId.add(""+list.get(i).id);
			listText.add(list.get(i).name);
			listType.add(list.get(i).type);
		}
	
		
		ImageAdapter imageAdapter = new ImageAdapter(listim, getActivity());
		Log.i("back11", listim.get(0)+"");
		Log.i("back", list.get(0).pic+"");
		images_ga.setAdapter(imageAdapter);
		bigPicSize = list.size();
		// Old stars are cleared only when there are new items to replace them.
		if(bigPicSize>0){
			pic_star.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < bigPicSize; i++) {			
			// 添加标题星标
			FrameLayout frame = (FrameLayout) inflater.inflate(R.layout.rcmd_title_star, null);
			// The Integer tag is what changeItemSelect matches with findViewWithTag(i).
			frame.setTag(i);
			// star的Png资源id
			if(i == 0){
				((ImageView) frame.findViewById(R.id.titlestar)).setImageResource(R.drawable.rcmd_pic_star_focus);

			}
			pic_star.addView(frame);
		}
		picTitleTextView.setText(list.get(0).name);
//		 gallery 点击事件为发射处理其数据	
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The gallery position is mapped back to a focus item modulo the list size; with 4
				// items, position 9 is item 1. Type 1 opens PopWindow, 2 the activity detail and
				// 12 a web page, while other types do nothing.
				if(listType.get(arg2%list.size())==1)
				{
					intent.setClass(getActivity(), PopWindow.class);
					bundle.putString("programId", listGaId.get(arg2%list.size()));
					intent.putExtras(bundle);
					startActivity(intent);	
					
				}else if(listType.get(arg2%list.size())==2)
				{
					intent.setClass(getActivity(), NewActivityDetailActivity.class);
					bundle.putInt("activtiyId", (int) list.get(arg2%list.size()).id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if(listType.get(arg2%list.size())==12){
					//12 展示外部网页
					intent.setClass(getActivity(), WebBrowserActivity.class);
					// Passes the item's url and its name as the title for the in-app browser.
					bundle.putString("url", list.get(arg2%list.size()).url);
					bundle.putString("title", list.get(arg2%list.size()).name);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});
		
		images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			// Skips indicator updates while paused.
			if(pause)
			{
				return;
			}
			changeItemSelect(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		

}
		
		
	}
