/*
 * Shows the collection list of the user whose id comes in the arguments, as a grid. onCreate
 * resets the shared paging state in OtherCacheData and starts a GetMyChaseProgramTask. When
 * onNetEnd gets "chaseList" with an empty message, it hides the progress bar, takes the list from
 * UserNow.current().getChase() into temp, and calls updateUI. updateUI either shows the error
 * layout for an empty list or binds mycollectionadpter and opens PopWindow for a tapped item. The
 * adapter reads the fragment's isedit, isAll and delset fields on each getView to decide how the
 * per-row marker looks.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.data.ChaseData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.ChaseDeleteRequest;
import com.torsazo.talktv2hd.net.ChaseParser;
import com.torsazo.talktv2hd.net.ChaseRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.ChaseDeleteTask;
import com.torsazo.talktv2hd.task.GetMyChaseProgramTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.user.UserOther;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class HisCollectFragment extends Fragment implements NetConnectionListener{
	
	
	
	View view;
	UserOther userOther;
	ImageLoaderHelper imageLoaderHelper;
	
	ProgressBar progressBar;
	RelativeLayout rela;
 	
	GridView mycollectionlist;
	TextView mycollectioncount;
	TextView mycollectionedit;
	TextView mycollectionall;
	TextView mycollectioncancel;
	TextView err_text;

	
	/**
	 * Read by the adapter on every getView: isedit shows the per-row marker, and isAll draws every
	 * row as marked.
	 */
	public boolean isedit = false;
	public boolean isAll = false;
	public boolean isdel = false;

	
	/**
	 * Positions of rows marked in edit mode; the adapter adds to it while drawing rows in
	 * select-all mode.
	 */
	HashSet<Integer> delset;
	
	//从服务器获得的收藏列表
	private ArrayList<ChaseData> temp = new ArrayList<ChaseData>();

	//mycollection 的适配器
	mycollectionadpter mca;
	
	private long userId;
	
	private GetMyChaseProgramTask getMyChaseTask;
	private ChaseDeleteTask chaseDeleTask;
	
	
	public void init()
	{
		imageLoaderHelper =  new ImageLoaderHelper();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Requires the "id" argument; missing arguments throw a NullPointerException.
		userId = getArguments().getLong("id");
		userOther = new UserOther();
		
		// The request starts before onCreateView, and its result handling uses progressBar and the
		// other views assigned there.
		getMyChaseData();
		init();
		
	}
	
	  //隐藏加载页面
	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated once and reused; on later calls the view is detached from its old parent before
		// being returned.
		if (view == null) {
			view = inflater.inflate(R.layout.hiscollection, null);
			
			progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
			
			mycollectionlist = (GridView) view.findViewById(R.id.mycollectionlist);
			mycollectioncount = (TextView)view.findViewById(R.id.mycollectioncount);
			mycollectionedit = (TextView)view.findViewById(R.id.mycollectionedit);
		
			mycollectionedit.setVisibility(View.GONE);			
			mycollectionall = (TextView)view.findViewById(R.id.mycollectionall);
			mycollectioncancel = (TextView)view.findViewById(R.id.mycollectioncancel);
			rela = (RelativeLayout)view.findViewById(R.id.err_Layout);
			
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		

		return view;
	}
	
	private void getMyChaseData() 
	{
		if (getMyChaseTask == null) 
		{
			
			// Resets the shared OtherCacheData paging to offset 0 with no page limit before the
			// request is built.
			OtherCacheData.current().offset = 0;
			OtherCacheData.current().pageCount = Integer.MAX_VALUE;
			getMyChaseTask = new GetMyChaseProgramTask(this);
			getMyChaseTask.execute(getActivity(), new ChaseRequest(userId), new ChaseParser(getActivity()));
		}
	}
	
	//频道删除收藏接口
	private void cancelChase() {
		if (chaseDeleTask == null) {
			chaseDeleTask = new ChaseDeleteTask(this);
			chaseDeleTask.execute(this, new ChaseDeleteRequest(), new ResultParser());
		}
	}
	@Override
	public void onNetBegin(String method) {
		
	}
	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		
		if ("chaseList".equals(method)) {
			if (msg != null) {
				// Only an empty message counts as success. Null or error text leaves the progress
				// bar visible and shows nothing, though the task field is still cleared.
				if("".equals(msg))
				{
					hideMyErrorLayout();
					// Unchecked cast: getChase must return an ArrayList, or a ClassCastException
					// is thrown here.
					temp = (ArrayList<ChaseData>) UserNow.current().getChase();
					updateUI();
				}
			}
			getMyChaseTask = null;
		}
		else if ("chaseDelete".equals(method)) {
			chaseDeleTask = null;
		}
	}

	private void updateUI() 
	{
		// An empty list shows err_Layout, and the count text is then left unset.
		if (temp.size() == 0)
		{
			rela.setVisibility(View.VISIBLE);
		}
		else
		{
			
			//收藏的个数
			mycollectioncount.setText("共"+ UserNow.current().chaseCount + "个收藏");
			mca = new mycollectionadpter(temp);
			mycollectionlist.setAdapter(mca);
	
			//添加点击事件
			mycollectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
							{
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								
								intent.setClass(getActivity(), PopWindow.class);
					            // position indexes temp, which is the same list the adapter was
					            // built on, so rows and clicks line up.
					            bundle.putString("programId", ""+temp.get(position).programId);
					            bundle.putString("channelName", temp.get(position).programName);
					            intent.putExtras(bundle);
					            
					            
								getActivity().startActivity(intent);
							}
			});
				
		}
	}
	@Override
	public void onNetEnd(String msg, String method, int type) {		
	}

	@Override
	public void onCancel(String method) {	
	}
	
	class mycollectionadpter extends BaseAdapter
	{
		ArrayList<ChaseData> collection = null;
		
		public mycollectionadpter(ArrayList<ChaseData> collection) {
			this.collection = collection;
		}
		
		@Override
		public int getCount() 
		{
			// A null list shows as an empty grid instead of throwing.
			return collection == null ? 0 :collection.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return collection.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return collection.get(position).id;
		}

		/**
		 * setBackground(Drawable) needs API level 16; the annotation silences lint's check for it.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View rootview = convertView;
			ViewHolder viewholder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row is first inflated.
			if( rootview == null)
			{
				rootview = LayoutInflater.from(getActivity()).inflate(R.layout.channelitem,null);
				
				viewholder = new ViewHolder();
				viewholder.mycollectionpic = (ImageView) rootview.findViewById(R.id.mychannelpic);
				viewholder.playbtn = (ImageView)rootview.findViewById(R.id.playbtn);			
				viewholder.programname =(TextView) rootview.findViewById(R.id.channelname);		
				viewholder.update = (TextView)rootview.findViewById(R.id.programname);
				rootview.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) rootview.getTag();
			}
			
			
			ChaseData cd = collection.get(position);
			if(cd!=null)
			{
				// The image suffix depends on pingmu: 1 appends "240.jpg", 2 appends "m.jpg", and
				// any other value appends "300.jpg" with the larger placeholder.
				if(Constants.pingmu == 1)
				{
					imageLoaderHelper.loadImage(viewholder.mycollectionpic, cd.programPic+"240.jpg", R.drawable.default240);
				}
				else if(Constants.pingmu ==2)
				{
					imageLoaderHelper.loadImage(viewholder.mycollectionpic, cd.programPic+"m.jpg", R.drawable.default240);				
				}
				else
				{
					imageLoaderHelper.loadImage(viewholder.mycollectionpic,cd.programPic+"300.jpg", R.drawable.default300x225);				
				}
				if(isedit == true)
				{
					viewholder.playbtn.setVisibility(View.VISIBLE);		
					// In select-all mode each drawn row is shown as marked and its position is
					// added to delset, so delset holds only positions that getView has drawn so
					// far.
					if(isAll == true)				
					{
						viewholder.playbtn.setBackground(getResources().getDrawable(R.drawable.mychanneleditdone));						
						delset.add(position);							
					}
                    else if(!delset.contains(position))
					{
						viewholder.playbtn.setBackground(getResources().getDrawable(R.drawable.mychanneledit));
					}
					else
					{
						viewholder.playbtn.setBackground(getResources().getDrawable(R.drawable.mychanneleditdone));
					}
					
				}
				else
				{
					// Outside edit mode the marker is hidden and its background reset, so a
					// recycled row does not keep the edit look.
					viewholder.playbtn.setVisibility(View.GONE);
					viewholder.playbtn.setBackgroundResource(R.drawable.activity_new_playbtn);
				}
				viewholder.update.setText(cd.latestSubName);
				viewholder.programname.setText(cd.programName);
			}
				return rootview;
		}
	}	
	

	/**
	 * Creates a new AsyncImageLoader per call. A cached drawable is set at once; otherwise the
	 * callback sets the image when loading finishes.
	 */
	private void loadImage(ImageView imageView,String url)
	{
		final ImageView local = imageView;
		final AsyncImageLoader imageLoader = new AsyncImageLoader();
		Drawable cacheImage = imageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback(){
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				local.setImageDrawable(imageDrawable);
			}
		});
		if(cacheImage!=null)
		{
			local.setImageDrawable(cacheImage);
		}
	}
	/**
	 * Note the id mapping: programname is bound to R.id.channelname, and update to
	 * R.id.programname.
	 */
	private class ViewHolder
	{
		public ImageView mycollectionpic;
		public ImageView playbtn;		
		public TextView  programname;
		public TextView  update;
	}
	
}
