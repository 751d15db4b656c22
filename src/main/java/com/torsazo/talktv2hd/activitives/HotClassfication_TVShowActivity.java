/*
 * Shows one program column as pages of eight entries. The column id and name arrive as intent
 * extras, and a ColumnProgramListTask fetches the list for the chosen order (all, newest or
 * hottest) with start 0 and offset Integer.MAX_VALUE. On success the network callbacks rebuild the
 * ViewPager with one hotClassficitionFragment per page. A SeekBar follows the pager position, and
 * while it moves a small ListView previews the eight names on the page under the thumb. Switching
 * the order tab clears the pages and the preview and sends a fresh request. The history button
 * opens a right-side PopupWindow of saved play records from AccessProgram, with an edit mode for
 * selecting and deleting them and a tap path that resumes playback in a web player activity.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv.videoplayer.activity.WebAvoidActivity;
import com.torsazo.talktv.videoplayer.activity.WebAvoidPicActivity;
import com.torsazo.talktv.videoplayer.dao.AccessProgram;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.ColumnData;
import com.torsazo.talktv2hd.data.ColumnProgramData;
import com.torsazo.talktv2hd.fragment.hotClassficitionFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ColumnProgramListTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.CommonUtils;
import com.torsazo.talktv2hd.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电视节目分类页面
 */
@SuppressLint({"CommitTransaction" ,"NewApi"})
public class HotClassfication_TVShowActivity extends FragmentActivity implements NetConnectionListenerNew,OnClickListener
{
	ImageView config,slec,history,account;//主界面的标题
	private ViewPager mViewPager;
	ListView listView1;
	SimpleAdapter sadapter;
	SeekBar seekbar;
	ArrayList<Fragment> fragments;
	View view;
	viewPagerAdapter viewPagerAdapter;
	LayoutInflater inflater;
	int ColumnId;//栏目Id
	String name;//传进来的分类名称
	TextView pagenum,classfic,All,Hotest,Newest;
	// Shared with sadapter: the SimpleAdapter is built over this list object, so the seek listener
	// clears and refills it in place.
	List<Map<String,Object>> listdata;//setAdapter的数据
	float x;//分页显示的X坐标
	hotClassficitionFragment hotClassficitionFragment;
	int type;//0代表全部，1代表最新，2代表最热
	private ColumnProgramListTask columnProgramListTask;//获取分类列表数据
	ProgressBar progressBar;//"Loading"
	LinearLayout loadingback;
	public boolean timeFlag=true;
	// The pager is set to this page after each rebuild.
	int index=0;
	ImageView back;//返回键
	// Filled by the task for the current request; updateVodList copies its names into listName.
	ArrayList<ColumnProgramData> listvod;
	ArrayList<String> listName,listSubim,listIntro;
	// Last SeekBar progress, which is the zero-based page used for the preview and for jumping the
	// pager.
	int prog;
	// Set at start and on every tab switch; while it is set, the first progress change to page 0
	// keeps the preview hidden.
	boolean first=true;
	// Zero-based page last selected in the pager, reset to 0 on each tab switch.
	public int mindex=0;
	private ImageView search,refresh,cacheIcon;
	private PopupWindow pop;
	private PlayHistoryAdapter adapter;
	private ListView listView;
	boolean isAll=false;
	private TextView allselect,del,edit;
	private ImageView hisspit;
	private LinearLayout editLayout;
	// list holds the history records shown in the popup, and listboolean holds one flag per record
	// at the same index, 1 for selected and 0 for not; deletions remove from both at the same
	// index to keep them aligned.
	private ArrayList<NetPlayData> list=new ArrayList<NetPlayData>();
	private ArrayList<Integer> listboolean=new ArrayList<Integer>();
	// Created in setPlayHistoryList, which runs when the popup opens and so before the delete
	// handler can use it.
	private AccessProgram accessProgramPlayPosition=null;
	private RelativeLayout errlayout;
	// Edit-mode toggle; the rows read edit mode from the edit button's text, not from this flag.
	private boolean canDelete=false;
	
	// Builds the page in a fixed order: views first, then the intent extras, then init(), which
	// wires the SeekBar and back button, and only then the first request, since the network
	// callbacks use listName, listdata and these views.
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Constants.isPad picks the tablet or phone layout; both must contain every id looked up
		// below.
		if(Constants.isPad)
		{
			setContentView(R.layout.hotclassifiction_tvshow);// 设置容器			
		}
		else
		{
			setContentView(R.layout.hotclassifiction_tvshow_phone);//设置容器
		}
		// The progress bar and its backing panel live inside the hotclassLoading block; the show
		// and hide helpers toggle only loadingback.
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.hotclassLoading);
		progressBar=(ProgressBar)rl.findViewById(R.id.progressbar);
		loadingback=(LinearLayout)rl.findViewById(R.id.loadingback);
		seekbar=(SeekBar)findViewById(R.id.seekbar);//进度条
		classfic=(TextView)findViewById(R.id.classfic);//分类名称
		mViewPager=(ViewPager)findViewById(R.id.hotclassviewpager);
		listView1=(ListView)findViewById(R.id.listview);
		pagenum=(TextView)findViewById(R.id.pagenum);
		All=(TextView)findViewById(R.id.All);
		All.setOnClickListener(this);
		All.setTextColor(Color.WHITE);
		Newest=(TextView)findViewById(R.id.Newest);
		Newest.setOnClickListener(this);
		Hotest=(TextView)findViewById(R.id.Hotest);
		Hotest.setOnClickListener(this);
		back=(ImageView)findViewById(R.id.class_back);//返回键
		Intent intent=getIntent();//获取到传进来的分类Id
		// A missing extra falls back to column 0.
		ColumnId=intent.getIntExtra("columnId",0);
		name=intent.getStringExtra("name");
		classfic.setText(name);
		listName=new ArrayList<String>();
		listdata=new ArrayList<Map<String,Object>>();
		x=pagenum.getX()+5;//获取分页显示X坐标
		init();//初始化数据
		type=0;
		getHotList(0, Integer.MAX_VALUE, type);//发送请求，获取数据
		search=(ImageView)findViewById(R.id.search);
		// Search and cache reuse this activity's own intent, retargeted with setClass, so the
		// columnId and name extras go along.
		search.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent intent=HotClassfication_TVShowActivity.this.getIntent();
				intent.setClass(HotClassfication_TVShowActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		cacheIcon=(ImageView)findViewById(R.id.cacheicon);
		cacheIcon.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent intent=HotClassfication_TVShowActivity.this.getIntent();
				intent.setClass(HotClassfication_TVShowActivity.this, CacheCenterActivity.class);
				startActivity(intent);
			}
		});
		refresh=(ImageView)findViewById(R.id.refresh);
		// Refresh only asks the current pager adapter to redraw; it sends no new request.
		refresh.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if(viewPagerAdapter!=null)
				{
					viewPagerAdapter.notifyDataSetChanged();
				}
			}
		});
		
		config=(ImageView)findViewById(R.id.config);
		history=(ImageView)findViewById(R.id.history);
		account=(ImageView)findViewById(R.id.account);
		config.setOnClickListener(this);
		history.setOnClickListener(this);
		account.setOnClickListener(this);
	
	}

	// Umeng analytics session tracking pairs this onPause call with the one in onResume.
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// Needs seekbar, mViewPager, listView1, pagenum and back already found; it also starts
	// fragments as an empty list that initviewPager appends to.
	public void init(){
		seekbar.setProgress(0);
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Releasing the thumb jumps the pager to page prog and hides the preview.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				//点击进度条即跳至该页面
				mViewPager.setCurrentItem(prog);
				listView1.setVisibility(View.GONE);
				pagenum.setVisibility(View.GONE);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				pagenum.setVisibility(View.GONE);	//滑动进度条时隐藏pagenum
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// progress is the zero-based page whose names the preview lists.
				prog=progress;
				//第一次进入页面时不显示listview1（在进度条首次改变时设置）
				listdata.clear();
				// getData appends to the just-cleared listdata and returns that same list, so
				// sadapter, built over it in updateVodList, shows the new names once it is set
				// again.
				listdata=getData(prog);//根据进度条位置获取listview1相应的8项数据
				listView1.setAdapter(sadapter);
				//根据进度条位置决定listview1的背景图和是否显示
				if(progress == 0)
				{
					// At page 0, the first change after start or a tab switch keeps the preview
					// hidden and clears first; later visits show page number 1 and the preview.
					if(first)
					{
						listView1.setVisibility(View.GONE);
						pagenum.setVisibility(View.GONE);
						first=false;
					}
					else
					{
						// pagenum is one-based: progress 2 shows 3.
						pagenum.setText((HotClassfication_TVShowActivity.this.prog+1)+"");
						listView1.setVisibility(View.VISIBLE);
						pagenum.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					//非首页时设置listview1的背景图为classfooter
					pagenum.setText((HotClassfication_TVShowActivity.this.prog+1)+"");
					pagenum.setVisibility(View.VISIBLE);
					listView1.setVisibility(View.VISIBLE);
					listView1.setBackgroundResource(R.drawable.classfooter);
				}
			}
		});
		fragments=new ArrayList<Fragment>();
		back.setOnClickListener(new OnClickListener(){//返回键
			public void onClick(View arg0) {
				finish();
			}
		
		});	
	}
	
	// Only the column list request shows the loading layer; other methods pass through.
	@Override
	public void onNetBegin(String method, boolean isLoadMore)
	{
		//加载条数据
		if("columnProgramList".equals(method))
		{
			showLoadingLayout();
		}
	}

	@Override
	public void onNetEnd(String msg, String method) 
	{
		
	}

	// Only a null msg counts as success: the pages are rebuilt and the loading layer hidden. Any
	// other msg leaves both as they are.
	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) 
	{
		//请求结束后更新UI，并隐藏加载条
		if("columnProgramList".equals(method))
		{
			if(msg==null)
			{
				updateVodList();
				hideLoadingLayout();
			}
		}
	}
	
	@Override
	public void onNetEnd(String msg, String method, int type) {
		
	}

	@Override
	public void onCancel(String method) 
	{
		
	}
	
	//初始化点播数据
	private void getHotList(int start,int offset, int type)
	{
		// A fresh listvod per request. The task fills it, and updateVodList reads it once onNetEnd
		// reports this method. An earlier request still running is cancelled, so only the last
		// one builds the pages.
		if (columnProgramListTask != null) {
			columnProgramListTask.cancel(true);
		}
		listvod = new ArrayList<ColumnProgramData>();
		columnProgramListTask = new ColumnProgramListTask(this, false, listvod);
		columnProgramListTask.execute(this,ColumnId,start, offset,type);
	}
	
	//更新listview1的数据，并设置适配器
	private void updateVodList()
	{
		// Runs after a successful load: copies names from listvod into listName, sizes the
		// SeekBar, builds the pages for the current type, then fills the preview for page prog and
		// binds a new SimpleAdapter that maps the name key onto listview_name.
		listName.clear();
		for(int i=0;i<listvod.size();i++)
		{
			listName.add(listvod.get(i).name);
		}
		// The SeekBar max is the last zero-based page, ceil(size/8)-1: 16 entries give 1 (pages 0
		// and 1), 20 entries give 20/8 = 2 (pages 0 to 2).
		if((listvod.size()%8)==0)
			seekbar.setMax((listvod.size()/8)-1);
		else
			seekbar.setMax(listvod.size()/8);
		initviewPager(type);
		// listdata is not cleared here; it starts empty in onCreate, and each tab handler clears
		// it after resetting the SeekBar.
		listdata=getData(prog);
		sadapter=new SimpleAdapter(this, listdata, R.layout.listview_item,  new String[]{"name"}, new int[]{R.id.listview_name});
		listView1.setAdapter(sadapter);
	}
	
	//将数据装进去listdata中，并返回listdata
	private List<Map<String,Object>> getData(int progress)
	{	
		// Appends up to eight name maps for page progress without clearing listdata, skipping
		// indexes past the end: progress 2 with 20 names covers indexes 16 to 23 and adds only 16
		// to 19. Returns the same listdata object.
		for(int i=0;i<8;i++)
		{
			Map<String,Object> map=new HashMap<String,Object>();
			if(((progress*8)+i)<listName.size())
			{
				map.put("name", listName.get((progress*8)+i));
				listdata.add(map);
			}
		}
		return listdata;
	}
	
	//设置viewpager的每页内容数据
	private void initviewPager(int type)
	{
		// Appends ceil(totalCount/8) fragments, with totalCount taken from ColumnData.current
		// rather than listvod: 20 gives 20/8+1 = 3 pages, 16 gives 2. Each fragment gets its page
		// index, the column id and the sort type. Since it appends, fragments must be cleared
		// first, as the tab handlers do.
		if(((ColumnData.current.totalCount)%8)==0)
		{
			for(int i=0;i<((ColumnData.current.totalCount)/8);i++)
			{
				hotClassficitionFragment=new hotClassficitionFragment();
				Bundle bundle=new Bundle();
				bundle.putInt("index", i);
				bundle.putInt("columnid", ColumnId);
				bundle.putInt("type", type);
				hotClassficitionFragment.setArguments(bundle);
				fragments.add(hotClassficitionFragment);
			}
		}
		else
		{
			for(int i=0;i<((ColumnData.current.totalCount)/8)+1;i++)
			{
				hotClassficitionFragment=new hotClassficitionFragment();
				Bundle bundle=new Bundle();
				bundle.putInt("index", i);
				bundle.putInt("columnid", ColumnId);
				bundle.putInt("type", type);
				hotClassficitionFragment.setArguments(bundle);
				fragments.add(hotClassficitionFragment);
			}
		}
		// A new adapter is created over fragments on every rebuild, and the pager opens on page
		// index.
		viewPagerAdapter=new viewPagerAdapter(this.getSupportFragmentManager(),fragments);
		viewPagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setCurrentItem(index);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0) 
			{
				// Keeps the SeekBar on the selected page; setProgress can fire onProgressChanged,
				// which may show the preview, so the next lines hide it again.
				mindex=arg0;
				seekbar.setProgress(arg0);//设置进度
				listView1.setVisibility(View.GONE);
				pagenum.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{	

			}
		});
	}
	
	//隐藏加载条
	private void hideLoadingLayout()
	{
		loadingback.setVisibility(View.GONE);
	}
	
	//显示加载条
	private void showLoadingLayout()
	{
		loadingback.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) 
	{
		// Dispatches the title bar buttons and the three order tabs by view id.
		switch(v.getId())
		{
		case R.id.config://设置
			Intent intent1=new Intent();
			intent1.setClass(this,ConfigMain.class);
			startActivity(intent1);
			break;
		case R.id.history://历史观看
			initHistory();
			break;
		case R.id.account://帐户管理
			// A non-zero userID counts as logged in and goes to MyActivity; 0 goes to quick login.
			Intent intent=new Intent();
			//判断是否已登录帐号
			if(com.torsazo.talktv2hd.user.UserNow.current().userID!=0)
			{
				intent.setClass(this, MyActivity.class);//到个人中心
			}
			else
			{
				intent.setClass(this, quicklogin.class);//到快速登录
			}
			startActivity(intent);
			break;
		case R.id.All://全部
			{
				// Tab switch: mark first, set type 0, drop the old pages and tell the old adapter,
				// move the SeekBar to page 0, empty the preview, give the chosen tab the
				// class_newest background and white text and the others class_hotest and gray,
				// then fetch again. Newest (type 1) and Hotest (type 2) below follow the same
				// steps.
				first=true;
				type=0;
				fragments.clear();
				if(viewPagerAdapter!=null)
				{
					viewPagerAdapter.notifyDataSetChanged();
				}
				seekbar.setProgress(0);
				// Cleared after setProgress(0), so any names that progress change appended are
				// dropped too.
				listdata.clear();
				pagenum.setVisibility(View.GONE);
				listView1.setVisibility(View.GONE);
				Newest.setBackgroundResource(R.drawable.class_hotest);
				All.setBackgroundResource(R.drawable.class_newest);
				All.setTextColor(Color.WHITE);
				Newest.setTextColor(Color.GRAY);
				Hotest.setTextColor(Color.GRAY);
				Hotest.setBackgroundResource(R.drawable.class_hotest);
				getHotList(0, Integer.MAX_VALUE, type);
				mindex=0;
			}
			break;
		case R.id.Newest://最新
			{
				first=true;
				type=1;
				pagenum.setVisibility(View.GONE);
				listView1.setVisibility(View.GONE);
				fragments.clear();
				if(viewPagerAdapter!=null)
				{
					viewPagerAdapter.notifyDataSetChanged();
				}
				seekbar.setProgress(0);
				listdata.clear();
				Newest.setBackgroundResource(R.drawable.class_newest);
				All.setBackgroundResource(R.drawable.class_hotest);
				Hotest.setBackgroundResource(R.drawable.class_hotest);
				Newest.setTextColor(Color.WHITE);
				All.setTextColor(Color.GRAY);
				Hotest.setTextColor(Color.GRAY);
				getHotList(0, Integer.MAX_VALUE, type);
				mindex=0;
			}
			break;
		case R.id.Hotest://最热
			{
				type=2;
				first=true;
				pagenum.setVisibility(View.GONE);
				listView1.setVisibility(View.GONE);
				fragments.clear();
				if(viewPagerAdapter!=null)
				{
					viewPagerAdapter.notifyDataSetChanged();
				}
				seekbar.setProgress(0);
				listdata.clear();
				Newest.setBackgroundResource(R.drawable.class_hotest);
				All.setBackgroundResource(R.drawable.class_hotest);
				Hotest.setBackgroundResource(R.drawable.class_newest);
				Hotest.setTextColor(Color.WHITE);
				Newest.setTextColor(Color.GRAY);
				All.setTextColor(Color.GRAY);
				getHotList(0, Integer.MAX_VALUE, type);
				mindex=0;
			}
			break;
		}
	}
	
	//传说中的历史播放
	public void initHistory()
	{
		
		   // Builds and shows the history popup: inflates the pad or phone layout, sizes it by
		   // Constants.pingmu, wires closing, select-all, delete and edit, and only then calls
		   // setPlayHistoryList, which uses edit, errlayout and listView found here.
		   WindowManager wm = this.getWindowManager();  
		    int screenHeight = wm.getDefaultDisplay().getHeight();  
		    WindowManager.LayoutParams   params=getWindow().getAttributes();
		    // The popup height is the full screen height (factor 1.0).
		    params.height=(int) (screenHeight*1.0);
		   
		if(Constants.isPad){
			 view=getLayoutInflater().inflate(R.layout.history1, null,false);		
		}
		else{
			view=getLayoutInflater().inflate(R.layout.history1_phone, null,false);
		}
		// Back key down dismisses and drops the popup; the listener returns true for every key
		// event, so keys are consumed while this view has focus.
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
                    switch (keyCode) 
                    {  
	                    case KeyEvent.KEYCODE_BACK:  
	                    	pop.dismiss();
	                    	pop = null;                    		
		                    break;
                    }
				}
				return true;
			}});

	// Popup width in pixels by Constants.pingmu: 300 for 1, 600 for 2, 375 otherwise. It is
	// anchored to the right edge over the history button, then resized to that width and the
	// screen height.
	if(Constants.pingmu==1)
	{
		pop=new PopupWindow(view,300,ViewGroup.LayoutParams.MATCH_PARENT,true);
		pop.showAtLocation((View) HotClassfication_TVShowActivity.this.findViewById(R.id.history), Gravity.RIGHT, 0, 0);
		pop.update(300, params.height);	
	}
	else if(Constants.pingmu==2)
	{
		pop=new PopupWindow(view,600,ViewGroup.LayoutParams.MATCH_PARENT,true);
		pop.showAtLocation((View) HotClassfication_TVShowActivity.this.findViewById(R.id.history), Gravity.RIGHT, 0, 0);
		pop.update(600, params.height);
	}
	else
	{
		pop=new PopupWindow(view,375,ViewGroup.LayoutParams.MATCH_PARENT,true);
		pop.showAtLocation((View) HotClassfication_TVShowActivity.this.findViewById(R.id.history), Gravity.RIGHT, 0, 0);
		pop.update(375, params.height);
	}
		// A touch with negative x lies left of the popup view and closes it; returning false lets
		// the touch continue.
		view.setOnTouchListener(
				new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if(pop!=null && pop.isShowing())
				 {
		                	Log.e("aaa",event.getRawX()+"");
		                	Log.e("aaa",event.getY()+"");
		                	Log.e("aaa",HotClassfication_TVShowActivity.this.getWindowManager().getDefaultDisplay().getWidth()+"");
		                	Log.e("aaa",HotClassfication_TVShowActivity.this.pop.getWidth()+"");
		                   if(event.getX()<0)
		                   {
		                	  	pop.dismiss();
		                    	pop = null;
		                   }
				 }
				return false;
			}});
		edit=(TextView)view.findViewById(R.id.histroyedit);
		errlayout=(RelativeLayout)view.findViewById(R.id.errlayout);
		allselect=(TextView)view.findViewById(R.id.hisquan);
		// Toggles select-all: sets every flag in listboolean to 1 or 0, switches the label, then
		// redraws so the rows pick up the flags.
		allselect.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				isAll=!isAll;
				if(isAll)
				{
					allselect.setText("取消");
					for(int i=0;i<listboolean.size();i++)
					{
						listboolean.set(i, 1);
					}
				}
				else
				{
					allselect.setText("全选");
					for(int i=0;i<listboolean.size();i++)
					{
						listboolean.set(i, 0);
					}
				}
				adapter.notifyDataSetChanged();
			}
			
		});		
		del=(TextView)view.findViewById(R.id.hisdel);
		del.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// With no records only the empty-state layout is shown.
				if(list.size()==0)
				{
					errlayout.setVisibility(View.VISIBLE);
				}
				else
				{				
				int num=0;
				boolean b=false;
				// Walks from the last index down, so removing entry i does not shift entries still
				// to visit: flags [1,0,1] remove index 2, keep 1, then remove 0. Each selected
				// record is deleted from storage through AccessProgram and from list and
				// listboolean at the same index; the adapter holds this same list object, so
				// notifyDataSetChanged shows the removal.
				for(int i=listboolean.size()-1;i>-1;i--)
				{					
					if(listboolean.get(i)==1)
					{
						accessProgramPlayPosition.delete(list.get(i));
				// 更新删除位置后过的列表
						list.remove(i);
						listboolean.remove(i);
						//判断列表高度，如果高度为0，即就说明列表中没内容了
						num=list.size()*CommonUtils.dip2px(getApplicationContext(), 100);
						// The computed height is zero only when no records remain, which hides the
						// edit controls and shows the empty state.
						if(num==0)
						{
							edit.setVisibility(View.GONE);
							del.setVisibility(View.GONE);
							allselect.setVisibility(View.GONE);
							errlayout.setVisibility(View.VISIBLE);
						}
						b=true;
					}
					adapter.notifyDataSetChanged();
				}	
				// The toast appears only if at least one record was removed.
				if(b)
					Toast.makeText(getApplicationContext(), "已将历史抹去",Toast.LENGTH_LONG).show();
				}
			}		
		});
		listView=(ListView)view.findViewById(R.id.histroylist);
		editLayout=(LinearLayout)view.findViewById(R.id.hiseditlayout);
		hisspit=(ImageView) view.findViewById(R.id.hisspit);
		// Toggles edit mode: the label 完成 shows the divider and the select and delete bar, and
		// getView reads that label to show checkboxes and to stop row taps from playing.
		edit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {	
				canDelete=!canDelete;		
				if(canDelete)
				{
					edit.setText("完成");	
					hisspit.setVisibility(View.VISIBLE);
					editLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					edit.setText("编辑");
					hisspit.setVisibility(View.GONE);
					editLayout.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}	
		});			
		setPlayHistoryList();
	}

	
	private void setPlayHistoryList()
	{
		// Reloads the records from AccessProgram, reverses the order findAll returned and gives
		// each record an unselected flag, then binds a new PlayHistoryAdapter over that same list;
		// with no records it hides edit and shows the empty state.
		listboolean.clear();
		list.clear();
		accessProgramPlayPosition = new AccessProgram(this);
		list = accessProgramPlayPosition.findAll();
		if(list.size()!=0)
		{
			if(list!=null)
			{
				Collections.reverse(list);
			}
			for(int i=0;i<list.size();i++)
			{
				listboolean.add(0);
			}
			// The adapter disables every row, so taps go to each row's historylayout listener
			// instead.
			listView.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) 
				{

				}
			});	
			adapter=new PlayHistoryAdapter(list);
			listView.setAdapter(adapter);
			//计算listview高度
			int num=list.size()*CommonUtils.dip2px(this, 70);
			int totalHeight = 0;  
			 for (int i = 0; i < adapter.getCount(); i++) 
			 {  
		            View listItem = adapter.getView(i, null, listView);  
		            listItem.measure(0, 0);  
		            totalHeight += listItem.getMeasuredHeight();  
			 }
		}
		else
		{
			edit.setVisibility(View.GONE);
			errlayout.setVisibility(View.VISIBLE);
		}
	}

	// Adapter over the history records. It keeps the list object passed in, so removals made
	// through the activity's list appear after notifyDataSetChanged. While binding rows it reads
	// listboolean, edit and allselect from the activity.
	private class PlayHistoryAdapter extends BaseAdapter
	{
		
		private final ArrayList<NetPlayData> list;
		
		public PlayHistoryAdapter(ArrayList<NetPlayData> list)
		{
			this.list=list;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so ListView item clicks do not fire.
			return false;
		}
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			
			// Rows are recycled through a ViewHolder stored as the view tag.
			ViewHolder viewHolder = null;
			if (convertView == null) 
			{      
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(HotClassfication_TVShowActivity.this.getApplicationContext()).inflate(R.layout.playhistory_list_item, null);
				viewHolder.historylayout=(RelativeLayout)convertView.findViewById(R.id.historylayout);
				viewHolder.sel=(CheckBox)convertView.findViewById(R.id.historysel);
				viewHolder.nameTxt=(TextView) convertView.findViewById(R.id.name);
				viewHolder.playbtn=(ImageView)convertView.findViewById(R.id.viewercount);
				convertView.setTag(viewHolder);
				viewHolder.sel.setOnCheckedChangeListener(new OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) 
					{
						if(isChecked)
						{
							listboolean.set(position, 1);
						}
						else
						{
							listboolean.set(position, 0);
						}								
					}		
				});
			}
			else
			{
				viewHolder=(ViewHolder) convertView.getTag();
				
			}
			// Rebound on every bind so it carries the current position; after a tap it writes the
			// checkbox state into listboolean.
			viewHolder.sel.setOnClickListener(new oncclick(viewHolder,position));
			// Even rows use the history color, odd rows historywhite.
			if(position%2==0)
			{
				viewHolder.historylayout.setBackgroundResource(R.color.history);
			}
			else
			{
				viewHolder.historylayout.setBackgroundResource(R.color.historywhite);
			}
			// Tapping a row resumes its record unless the edit button reads 完成.
			viewHolder.historylayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(edit.getText()!="完成")
					{
						NetPlayData tempV=list.get(position);
						continuePlay(tempV);
					}
				}			
			});
			NetPlayData temp=list.get(position);

			String nameString = temp.name;// 节目名
			if (nameString != null)
			{
				viewHolder.nameTxt.setText(nameString);
			}
			// The change listener is removed before setChecked below, so setting the box from
			// state does not write back into listboolean.
			viewHolder.sel.setOnCheckedChangeListener(null);
			 
			if(edit.getText()=="完成")
			{
				viewHolder.sel.setVisibility(View.VISIBLE);			
			}
			else
			{
				viewHolder.sel.setVisibility(View.GONE);
			}
			// The listboolean flag is applied last, so it alone decides the box's final state.
			if(allselect.getText()=="取消")
			{
				viewHolder.sel.setChecked(true);			
			}
			else
			{
				viewHolder.sel.setChecked(false);
			}
			if(listboolean.get(position)==1)
				viewHolder.sel.setChecked(true);
			else
				viewHolder.sel.setChecked(false);

			return convertView;
		}
	}
	
	// Caches a history row's views so recycled rows skip findViewById.
	public class ViewHolder 
	{
		public RelativeLayout historylayout;
		public TextView nameTxt;
		public TextView introTxt;
		public CheckBox sel;
		public ImageView playbtn;
	}
	
	// Click listener tied to one row position: after a tap it copies the checkbox's new state into
	// listboolean at that position, 1 for checked and 0 for not.
	class oncclick implements OnClickListener{
		ViewHolder vh;
		int i;
		public oncclick(ViewHolder vh,int i) {
			this.vh=vh;
			this.i=i;
		}
		@Override
		public void onClick(View v) {
			if(vh.sel.isChecked()){
				listboolean.set(i, 1);
			}
			else
			{
				listboolean.set(i, 0);
			}
		}
		
	}
	
	// Maps a history record onto openLiveActivity: videoPath as path, name as both title and
	// updateName, channelName as topicId and the numeric id as text.
	private void continuePlay(NetPlayData temp)
	{
		openLiveActivity(temp.videoPath, temp.url,
				temp.name, temp.channelName, temp.id + "",
				temp.subid, temp.name);
	}
	
	
	private void openLiveActivity(String path,String url,String title,String topicId,String id,int subid,String updateName)
	{
		Intent intent = new Intent();

		// When path equals url the picture variant WebAvoidPicActivity opens, otherwise
		// WebAvoidActivity; path must not be null, since equals is called on it.
		if (path.equals(url)) 
		{
			intent.setClass(this, WebAvoidPicActivity.class);
		} else {
			intent.setClass(this, WebAvoidActivity.class);
		}
		// Besides the record fields, the player gets playType 2 and the current user's imei,
		// userID and jsession from UserNow.
		intent.putExtra("path",path);	
		intent.putExtra("url", url);
		intent.putExtra("orgUrl", path);	
		intent.putExtra("playType", 2);
		intent.putExtra("nameHolder", title);
		intent.putExtra("title",title);
		intent.putExtra("topicId",topicId);
		intent.putExtra("id",id);
		intent.putExtra("updateName", updateName);
		intent.putExtra("imei", com.torsazo.talktv2hd.user.UserNow.current().imei);// imei
		intent.putExtra("userId", com.torsazo.talktv2hd.user.UserNow.current().userID);// 用户Id
		intent.putExtra("jsession", com.torsazo.talktv2hd.user.UserNow.current().jsession);// jsession
		intent.putExtra("subid",subid);
		startActivity(intent);
	}

}
