/*
 * Shows a block of up to six recommended programs for one column, fetched in the background and
 * bound into a fixed layout. onCreate reads the column id and name from the arguments and starts a
 * RecdColumnProgramListTask through getHotList, passing this fragment as listener and a fresh
 * ColumnCollection for the task to fill. When the task reports the "recommendColumnProgram" method
 * with configId 2, updateVodList reads the programs from that collection and fills the slots in
 * order, then the score labels. The task field also acts as a guard: while it is non-null no
 * second request starts, and the callback clears it so refresh can fetch again.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.torsazo.talktv2hd.activitives.HotClassfication_TVShowActivity;
import com.torsazo.talktv2hd.data.ColumnCollection;
import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.RecdColumnProgramListTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageAndTextView;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TongBuReJuFragment extends Fragment implements
		NetConnectionListenerNew {
	/**
	 * Host activity saved in onAttach; updateVodList uses it to resolve the score text color.
	 */
	Activity mActivity;
	View view;
	ImageView more;
	/**
	 * Column id from the arguments, passed to the task's execute call.
	 */
	int id;
	TextView tv;
	/**
	 * Filled by the current request, replaced on each new request in getHotList, and read by
	 * updateVodList and by the more button's click handler.
	 */
	ColumnCollection cc;
	ImageAndTextView iatv1;
	ImageAndTextView iatv2;
	ImageAndTextView iatv3;
	ImageAndTextView iatv4;
	ImageAndTextView iatv5;
	ImageAndTextView iatv6;
	String name;
	View subview;
	/** 异步获取图片对象 */
	AsyncImageLoader imageLoader;
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * Programs of the last successful result; index 0 fills the large first slot and indices 1 to
	 * 5 fill the smaller ones.
	 */
	ArrayList<ColumnProgramData> listvod;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Called at the start of every updateVodList, so each result gets a new ImageLoaderHelper.
	 */
	public void initother() {
		imageLoaderHelper = new ImageLoaderHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Requires arguments holding "id" as a long, which is narrowed to int here.
		id = (int) bundle.getLong("id");
		name = bundle.getString("name");
		
		MobclickAgent.onEvent(getActivity(), "tj jingpinjijin");
		
		// The request starts before any view exists, so the result may arrive before onCreateView;
		// updateVodList then returns without binding anything.
		getHotList();
	}
	
	/**
	 * Has no effect while a request is still running, because getHotList checks the task field.
	 */
	public void refresh(){
		getHotList();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the field and reused across onCreateView calls, so widgets
		// filled earlier keep their content.
		if (view == null) {
			
	
			// updateVodList looks up the same ids whichever layout is inflated here.
			if(Constants.isPad){
				view = inflater.inflate(R.layout.zhuiju, container, false);
			}else{
				view = inflater.inflate(R.layout.zhuiju_phone, container, false);
			}
			// Only looked up on first inflation; updateVodList attaches its click listener.
			more = (ImageView) view.findViewById(R.id.more);
		

		} else {
			// 复用已创建的视图，先从原父容器中移除
			ViewGroup parent = (ViewGroup) view.getParent();
			// A view can have only one parent, so it is detached before being returned again for
			// the new container.
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onPause() {
		Log.i("pause", "tongbupaused");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i("resume", "tongburesume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.i("pause", "tongbudestory");
		super.onDestroy();
	}

	/**
	 * Only the four-argument onNetEnd reacts; the other listener callbacks do nothing.
	 */
	@Override
	public void onNetBegin(String method, boolean isDialog) {

	}

	@Override
	public void onNetEnd(String msg, String method) {

	}

	@Override
	public void onNetEnd(String msg, String method, int retcode) {

	}

	@Override
	public void onCancel(String method) {

	}

	@Override
	public void onNetEnd(int configId, String msg, String method,
			boolean isDialog) {
		if ("recommendColumnProgram".equals(method)) {// 获取到推荐栏目节目列表
			// configId 2 is the only case that binds data; any other value leaves the current
			// views untouched.
			switch (configId) {
			case 2: {
				hideRankingErrorLayout();
				updateVodList();
			}
				break;

			default:
				break;
			}

			// Cleared for every configId of this method, so the next getHotList or refresh can
			// start a new task.
			recdColumnProgramListTask = null;
		}
	}

	private void hideRankingErrorLayout() {
	}
	

	
	/**
	 * Binds up to six programs in slot order image1, image4, image5, image2, image3, image6, then
	 * the six scores.
	 */
	private void updateVodList(){
		initother();
			// The result is cast to ArrayList, so the collection must hand back an ArrayList.
			listvod=(ArrayList<ColumnProgramData>) cc.getColumnProgramDatas();
			if(listvod.size()==0){
				return;
			}
			if(view==null){
				return;
			}
			// Set before the slots, whose early returns skip the rest for fewer than six programs.
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), HotClassfication_TVShowActivity.class);
					MobclickAgent.onEvent(getActivity(), "more jijin");
					// Reads the collection's relateid at click time, so a newer request's
					// collection is used if one has replaced cc.
					intent.putExtra("columnId", cc.relateid);
					intent.putExtra("name", name);
					startActivity(intent);
					
				}
			});
			ArrayList<String> listSubim = new ArrayList<String>();
			ArrayList<String> listName = new ArrayList<String>();
			ArrayList<String> listIntro = new ArrayList<String>();
			ArrayList<String> listUpdateName = new ArrayList<String>();
			ArrayList<String> listId = new ArrayList<String>();
			ArrayList<String> listPlayTimes = new ArrayList<String>();
			// Countdown of programs still to place; each slot decrements it and the method returns
			// when it reaches zero. With three programs: 3 becomes 2 after slot 1, 1 after slot 4
			// and 0 after slot 5, so slots 2, 3 and 6 and all scores keep their previous content.
			int max=listvod.size();

			// Copied from the shared ColumnData.current, which must be set before a result
			// arrives.
			relateid=(int) ColumnData.current.relatedColumnId;
			// Starts at 1 because program 0 uses its wide pich image instead; listSubim.get(k)
			// therefore belongs to program k+1. The suffix follows Constants.pingmu: 1 gives
			// s.jpg, 2 gives b.jpg, any other value 225.jpg.
			for (int i = 1; i < listvod.size(); i++) {
				if(Constants.pingmu==1 ){
				listSubim.add(listvod.get(i).pic + "s.jpg");
				}else if(Constants.pingmu==2 ){
					listSubim.add(listvod.get(i).pic + "b.jpg");
				}else{
				listSubim.add(listvod.get(i).pic + "225.jpg");
				}
				Log.i( "nnn", listvod.get(i).pic);
			}
			for (int i = 0; i < listvod.size(); i++) {
				listIntro.add(listvod.get(i).intro);
			}
			for (int i = 0; i < listvod.size(); i++) {

				listName.add(listvod.get(i).name);

			}
			for (int i = 0; i < listvod.size(); i++) {

				listUpdateName.add(listvod.get(i).updateName);

			}
			for (int i = 0; i < listvod.size(); i++) {

				listId.add(""+listvod.get(i).id);

			}
			for (int i = 0; i < listvod.size(); i++) {

				// Score kept as text; the score labels below hide it when it is empty or "0".
				listPlayTimes.add(""+listvod.get(i).doubanPoint);

			}

			ImageView im=(ImageView)view.findViewById(R.id.progimage1);

			if(Constants.pingmu==1){
			// The large slot for program 0 uses pich, switching to 606.jpg and the 606 placeholder
			// when pingmu is neither 1 nor 2.
			imageLoaderHelper.loadImage(im,listvod.get(0).pich+"s.jpg", R.drawable.default486x180);
			}else if(Constants.pingmu==2 ){
				imageLoaderHelper.loadImage(im,listvod.get(0).pich+"b.jpg", R.drawable.default486x180);
			}else{
			imageLoaderHelper.loadImage(im,listvod.get(0).pich + "606.jpg", R.drawable.default606);
			}
			// DataListener receives the program id as a string, taken from the same index as the
			// texts below.
			im.setOnClickListener(new DataListener(listId.get(0), getActivity()));

			TextView tv = (TextView) view.findViewById(R.id.progname1);
			tv.setText(listName.get(0));
			TextView tv1 = (TextView) view.findViewById(R.id.progupdate1);
			tv1.setText(listUpdateName.get(0));
			TextView tv2 = (TextView) view.findViewById(R.id.progintro1);
			tv2.setText(listIntro.get(0));
			// Returns once every program has a slot; with one program only slot 1 is filled.
			if(--max==0){
				return;
			}
			// Second slot shows listSubim index 0, that is program 1, while its texts and id use
			// index 1.
			im=(ImageView)view.findViewById(R.id.progimage4);
			if(Constants.pingmu==1){
			imageLoaderHelper.loadImage(im,listSubim.get(0), R.drawable.defaultxxx);
			}else if(Constants.pingmu==2 ){
				imageLoaderHelper.loadImage(im,listSubim.get(0), R.drawable.defaultxxx);
			}else{
			imageLoaderHelper.loadImage(im,listSubim.get(0), R.drawable.defaultxxx);
			}
			im.setOnClickListener(new DataListener(listId.get(1), getActivity()));
			
			tv = (TextView) view.findViewById(R.id.progname4);
			tv.setText(listName.get(1));
			tv1 = (TextView) view.findViewById(R.id.progupdate4);
			tv1.setText(listUpdateName.get(1));
			tv2 = (TextView) view.findViewById(R.id.progintro4);
			tv2.setText(listIntro.get(1));
			if(--max==0){
				return;
			}
			im=(ImageView)view.findViewById(R.id.progimage5);
			if(Constants.pingmu==1){
			imageLoaderHelper.loadImage(im,listSubim.get(1), R.drawable.defaultxxx);
			}else if(Constants.pingmu==2 ){
				imageLoaderHelper.loadImage(im,listSubim.get(1), R.drawable.defaultxxx);
			}else{
			imageLoaderHelper.loadImage(im,listSubim.get(1), R.drawable.defaultxxx);
			}
			im.setOnClickListener(new DataListener(listId.get(2), getActivity()));
			tv = (TextView) view.findViewById(R.id.progname5);
			tv.setText(listName.get(2));
			tv1 = (TextView) view.findViewById(R.id.progupdate5);
			tv1.setText(listUpdateName.get(2));
			tv2 = (TextView) view.findViewById(R.id.progintro5);
			tv2.setText(listIntro.get(2));
			if(--max==0){
				return;
			}
			
			// From this slot on, pingmu 1 or 2 uses the 240 placeholder instead of defaultxxx.
			im=(ImageView)view.findViewById(R.id.progimage2);
			if(Constants.pingmu==1){
			imageLoaderHelper.loadImage(im,listSubim.get(2), R.drawable.default240);
			}else if(Constants.pingmu==2 ){
				imageLoaderHelper.loadImage(im,listSubim.get(2), R.drawable.default240);
			}else{
			imageLoaderHelper.loadImage(im,listSubim.get(2), R.drawable.defaultxxx);
			}
			im.setOnClickListener(new DataListener(listId.get(3), getActivity()));
			tv = (TextView) view.findViewById(R.id.progname2);
			tv.setText(listName.get(3));
			tv1 = (TextView) view.findViewById(R.id.progupdate2);
			tv1.setText(listUpdateName.get(3));
			tv2 = (TextView) view.findViewById(R.id.progintro2);
			tv2.setText(listIntro.get(3));
			if(--max==0){
				return;
			}
			im=(ImageView)view.findViewById(R.id.progimage3);
			if(Constants.pingmu==1){
			imageLoaderHelper.loadImage(im,listSubim.get(3), R.drawable.default240);
			}else if(Constants.pingmu==2 ){
				imageLoaderHelper.loadImage(im,listSubim.get(3), R.drawable.default240);
			}else{
			imageLoaderHelper.loadImage(im,listSubim.get(3), R.drawable.defaultxxx);
			}
			im.setOnClickListener(new DataListener(listId.get(4), getActivity()));
			tv = (TextView) view.findViewById(R.id.progname3);
			tv.setText(listName.get(4));
			tv1 = (TextView) view.findViewById(R.id.progupdate3);
			tv1.setText(listUpdateName.get(4));
			tv2 = (TextView) view.findViewById(R.id.progintro3);
			tv2.setText(listIntro.get(4));
			if(--max==0){
				return;
			}
			im=(ImageView)view.findViewById(R.id.progimage6);
			if(Constants.pingmu==1){
			imageLoaderHelper.loadImage(im,listSubim.get(4), R.drawable.default240);
			}else if(Constants.pingmu==2 ){
				imageLoaderHelper.loadImage(im,listSubim.get(4), R.drawable.default240);
			}else{
			imageLoaderHelper.loadImage(im,listSubim.get(4), R.drawable.defaultxxx);
			}
			im.setOnClickListener(new DataListener(listId.get(5), getActivity()));
			tv = (TextView) view.findViewById(R.id.progname6);
			tv.setText(listName.get(5));
			tv1 = (TextView) view.findViewById(R.id.progupdate6);
			tv1.setText(listUpdateName.get(5));
			tv2 = (TextView) view.findViewById(R.id.progintro6);
			tv2.setText(listIntro.get(5));
			
			// Scores are only reached when at least six programs exist, since any shorter list
			// returned above. A score of 8.5 is shown as 8.5分.
			TextView tv6=(TextView) view.findViewById(R.id.progscore1);
			tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
				if(listPlayTimes.get(0)!=null&&!listPlayTimes.get(0).equals("")&&!listPlayTimes.get(0).equals("0")){
					tv6.setText(listPlayTimes.get(0)+"分");
				}else{
					// No code here makes the label visible again, so once hidden it stays hidden
					// even when a later result carries a score.
					tv6.setVisibility(View.GONE);
				}
		
		    tv6=(TextView) view.findViewById(R.id.progscore2);
		    tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
			if(listPlayTimes.get(1)!=null&&!listPlayTimes.get(1).equals("")&&!listPlayTimes.get(1).equals("0")){
				tv6.setText(listPlayTimes.get(1)+"分");
			}else{
				tv6.setVisibility(View.GONE);
			}
			tv6=(TextView) view.findViewById(R.id.progscore3);
			tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
			if(listPlayTimes.get(2)!=null&&!listPlayTimes.get(2).equals("")&&!listPlayTimes.get(2).equals("0")){
				tv6.setText(listPlayTimes.get(2)+"分");
			}else{
				tv6.setVisibility(View.GONE);
			}
			tv6=(TextView) view.findViewById(R.id.progscore4);
			tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
			if(listPlayTimes.get(3)!=null&&!listPlayTimes.get(3).equals("")&&!listPlayTimes.get(3).equals("0")){
				tv6.setText(listPlayTimes.get(3)+"分");
			}else{
				tv6.setVisibility(View.GONE);
			}
			tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
			tv6=(TextView) view.findViewById(R.id.progscore5);
			tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
			if(listPlayTimes.get(4)!=null&&!listPlayTimes.get(4).equals("")&&!listPlayTimes.get(4).equals("0")){
				tv6.setText(listPlayTimes.get(4)+"分");
			}else{
				tv6.setVisibility(View.GONE);
			}
			tv6=(TextView) view.findViewById(R.id.progscore6);
			tv6.setTextColor(mActivity.getResources().getColor(R.color.tabhostdown));
			
			if(listPlayTimes.get(5)!=null&&!listPlayTimes.get(5).equals("")&&!listPlayTimes.get(5).equals("0")){
				tv6.setText(listPlayTimes.get(5)+"分");
			}else{
				tv6.setVisibility(View.GONE);
			}
			
		


	}

	// 推荐栏目节目列表任务
	private RecdColumnProgramListTask recdColumnProgramListTask;

	/**
	 * 获取推荐栏目节目列表
	 */
	private void getHotList() {

		// While a task is pending, calls return without starting another.
		if (recdColumnProgramListTask == null) {

			// A fresh collection per request, so the task fills it and updateVodList reads only
			// this request's programs.
			cc = new ColumnCollection();
			// Passed to the task as its relate id; getHotList always sends 0.
			temprelateid = 0;
			recdColumnProgramListTask = new RecdColumnProgramListTask(this,
					false, cc, temprelateid);
			// Runs with the activity from onAttach and the column id from onCreate.
			recdColumnProgramListTask.execute(mActivity, id);
		}
	}
	/**
	 * Set in updateVodList from ColumnData.current.
	 */
	int relateid;
	int temprelateid;
}
