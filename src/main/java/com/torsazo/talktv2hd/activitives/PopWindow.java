/*
 * Shows one program's detail screen as a popup activity. onCreate picks a tablet or phone layout
 * from the screen's diagonal size, binds the views and reads programId and channelId from the
 * launching intent. It then asks GetProgramHeaderTask to fill programData. When that answers with
 * code 2, onNetEnd fills the header and requests the first page of videos into vpd. When the
 * videos arrive, updateFragment builds the pager tabs according to programData.pType. Later pages
 * come through getMoreData into vpd1, and update merges them into vpd. Each task field is non-null
 * only while its request runs, and the matching onNetEnd branch sets it back to null. Sign and
 * collect need a logged-in user; otherwise they open quicklogin with request code 5 or 4, and
 * onActivityResult resumes the action.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.ProgramData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.fragment.DetailFragment;
import com.torsazo.talktv2hd.fragment.DetailFragment1;
import com.torsazo.talktv2hd.fragment.MovieDetailCacheFragment1;
import com.torsazo.talktv2hd.fragment.TVVideoListCacheFragment;
import com.torsazo.talktv2hd.fragment.TVVideoListFragment;
import com.torsazo.talktv2hd.fragment.VideoCacheListFragment;
import com.torsazo.talktv2hd.fragment.VideoListFragment;
import com.torsazo.talktv2hd.fragment.editorRecommendFragment;
import com.torsazo.talktv2hd.net.ChaseAddRequest;
import com.torsazo.talktv2hd.net.ChaseDeleteRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.ChaseDeleteTask;
import com.torsazo.talktv2hd.task.ChaseProgramTask;
import com.torsazo.talktv2hd.task.GetProgramHeaderTask;
import com.torsazo.talktv2hd.task.GetProgramVideoTask;
import com.torsazo.talktv2hd.task.SignProgramNewTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PopWindow extends FragmentActivity implements NetConnectionListenerNew, NetConnectionListener, View.OnClickListener {

	TextView videolistbtn;
	TextView detailbtn;
	TextView cachebtn;
	ViewPager viewpager;
	ArrayList<VideoData> list;
	ArrayList<Fragment> fragments;
	LinearLayout controltop;
	ImageView poster;
	TextView title;
	TextView director;
	TextView actors;
	TextView showyear;
	TextView type;
	TextView area;
	TextView statement;
	LinearLayout controlinner;
	private GetProgramHeaderTask getProgramHeaderTask;
	private GetProgramVideoTask getProgramVideoTask;
	/**
	 * Holds the video list the pager fragments read. The first page is written straight into it,
	 * and later pages are appended by update, so the fragments see new rows without being rebuilt.
	 */
	public VodProgramData vpd;
	/**
	 * Buffer for one later page only: getMoreData replaces it with a fresh object for each
	 * request, so a page never mixes with earlier ones.
	 */
	VodProgramData vpd1;
	/**
	 * Set true at the end of onCreate and back to false by the close controls just before finish.
	 */
	public boolean isCreated = false;
	String programId;
	ImageView activity, comment, collect, sign;
	int channelId;
	ProgramData programData;
	private ChaseDeleteTask chaseDeleTask;
	ChaseProgramTask chaseProgramTask;
	private SignProgramNewTask signProgramTask;
	RelativeLayout posterplaylayout;
	ImageView posterplay;
	Animation rightin, rightout,fadein;
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * Tells update which list receives the page: 1 is the video list, 2 the video cache list, 3
	 * the movie detail list, and 4 the movie cache list.
	 */
	int refreshtype;
	/**
	 * Counts successful programDetail responses. Zero means the next response is the first page,
	 * which builds the fragments; after that it sets the paging offset, index*30.
	 */
	public int index = 0;
	ProgressBar progressbar;
	ImageView popwindowback;
	ArrayList<VideoData> tempVideoDatas;
	editorRecommendFragment erf;
	private AsyncImageLoader imageLoader;//图片
	 @Override
	  public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause so the analytics library can time this screen's
	    // visits.
	    MobclickAgent.onResume(this);
	  }

	  @Override
	  public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    controlinner.setAnimation(rightout);
	  }
	public void initother(){
	  	imageLoaderHelper = new ImageLoaderHelper();
	}
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the enterin/enterout transition replaces the default exit
		// animation.
		overridePendingTransition(R.anim.enterin, R.anim.enterout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controlinner.setAnimation(rightout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the animations before the content view exists, because rightin is attached to the
		// inner layout a few lines later.
		initAnim();
		super.onCreate(savedInstanceState);
		
				// Tablets, six inches or more diagonally by isPad, get the wide popup layout, and
				// smaller screens get the phone layout.
				if(isPad())
				{
					setContentView(R.layout.popwindow);
				}else
				{
					setContentView(R.layout.popwindow_phone);
				}
		
		controlinner = (LinearLayout) findViewById(R.id.popwindowinner);
		controlinner.setAnimation(rightin);

		// Must follow setContentView, since init looks up every view by id in the inflated layout.
		init();
		initother();
		isCreated = true;
		Intent intent = getIntent();
		// programId must be a numeric string. It is passed to Long.parseLong below and again for
		// each video request, so a missing or non-numeric extra throws NumberFormatException.
		programId = intent.getStringExtra("programId");
		channelId = intent.getIntExtra("channelId", 0);

		vpd = new VodProgramData();
		programData = new ProgramData();
		vpd.id = programId;

		ImageView popclose = (ImageView) findViewById(R.id.popbackgroundclose);
		ImageView close = (ImageView) findViewById(R.id.popclose);
		popwindowback = (ImageView) findViewById(R.id.popwindowback);

		// A single listener serves the background, the close icon and the back icon; all three end
		// the activity.
		OnClick oclick = new OnClick();
		popclose.setOnClickListener(oclick);
		close.setOnClickListener(oclick);
		popwindowback.setOnClickListener(oclick);
		getProgramHeaderInfo(Long.parseLong(programId), 0L);
	}
	/**
	 * Returns true when the screen diagonal is at least 6 inches.
	 */
	private boolean isPad()
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);    
		Display display = wm.getDefaultDisplay();  
		DisplayMetrics dm = new DisplayMetrics();   
		display.getMetrics(dm);   
		double x = Math.pow(dm.widthPixels, 2);    
		double y = Math.pow(dm.heightPixels, 2);   
		// Diagonal in pixels, from Pythagoras over the width and height.
		double screenInches = Math.sqrt(x + y);
		// Dividing by 160*density turns pixels into approximate inches. For example, 1280x800 at
		// density 1.0 gives about 1509.4 px / 160 = 9.43, so it is a tablet; 1080x1920 at density
		// 3.0 gives about 2202.9 / 480 = 4.59, so it is a phone.
		double screenSize=screenInches/(160*dm.density);
		// The logged width and height are the squared values, not pixels.
		Log.e("umengpushactivity1", "width:"+x+"_height:"+y+"_screenSize:"+screenSize);
		return  screenSize >= 6.0;   
	}
	
	/**
	 * Binds the header and tab views and wires their clicks. The tab handlers check viewpager for
	 * null, and the pager gets no adapter until updateFragment runs.
	 */
	public void init() {
		poster = (ImageView) findViewById(R.id.poster);
		title = (TextView) findViewById(R.id.title);
		director = (TextView) findViewById(R.id.director);
		actors = (TextView) findViewById(R.id.actors);
		showyear = (TextView) findViewById(R.id.showyear);
		type = (TextView) findViewById(R.id.type);
		area = (TextView) findViewById(R.id.area);
		controltop = (LinearLayout) findViewById(R.id.controltop);
		statement = (TextView) findViewById(R.id.statement);
		activity = (ImageView) findViewById(R.id.activity);
		posterplaylayout = (RelativeLayout) findViewById(R.id.posterplaylayout);
		posterplay = (ImageView) findViewById(R.id.posterplay);
		activity.setOnClickListener(this);
		comment = (ImageView) findViewById(R.id.comment);
		comment.setOnClickListener(this);
		collect = (ImageView) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		sign = (ImageView) findViewById(R.id.sign);
		sign.setOnClickListener(this);
		videolistbtn = (TextView) findViewById(R.id.videolistbtn);
		detailbtn = (TextView) findViewById(R.id.detailbtn);
		cachebtn = (TextView) findViewById(R.id.cachebtn);
		
		// A pingmu value of 1 gets the smaller tab padding of 20,0,20,10. Every other value gets
		// 40,0,40,20; the same rule repeats wherever tabs are restyled.
		if(Constants.pingmu == 1)
		{
			videolistbtn.setPadding(20, 0, 20, 10);
			detailbtn.setPadding(20, 0, 20, 10);
			cachebtn.setPadding(20, 0, 20, 10);
		}else if(Constants.pingmu == 2)
		{
			videolistbtn.setPadding(40, 0, 40, 20);
			detailbtn.setPadding(40, 0, 40, 20);
			cachebtn.setPadding(40, 0, 40, 20);
		}else
		{
			videolistbtn.setPadding(40, 0, 40, 20);
			detailbtn.setPadding(40, 0, 40, 20);
			cachebtn.setPadding(40, 0, 40, 20);
		}

		videolistbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getApplicationContext(), "details vedio");
				// pType 2 and 16 are movies, which have no video list page
				if (viewpager != null && programData.pType!=2&&programData.pType!=16)
					viewpager.setCurrentItem(0);
			}
		});
		statement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openstatement();
			}
		});
		// Movies (pType 2 and 16) have only detail and cache pages, so their detail page sits at
		// index 0, not 1.
		detailbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getApplicationContext(), "details details");
				if (viewpager != null){
					if(programData.pType!=2&&programData.pType!=16){
					viewpager.setCurrentItem(1);
					}
					else{
						viewpager.setCurrentItem(0);
					}
				}
					
			}
		});
		// The cache page is index 2 in the three-page layout and index 1 in the two-page movie
		// layout.
		cachebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getApplicationContext(), "details cache");

				if (viewpager != null) {
					if(programData.pType!=2&&programData.pType!=16){
						viewpager.setCurrentItem(2);
						}
						else{
							viewpager.setCurrentItem(1);
						}
				}
					
			}
		});

		viewpager = (ViewPager) findViewById(R.id.popviewpager);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Stays empty until updateFragment fills it once, after the first page of videos arrives.
		fragments = new ArrayList<Fragment>();
	}

	public void initAnim() {
		rightin = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		rightout = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
	}

	/**
	 * Starts a delete only when none is running; the "chaseDelete" branch of onNetEnd clears the
	 * field so another delete can start. m is the program id string from the launching intent.
	 */
	private void cancelChase(String m) {
		if (chaseDeleTask == null) {
			chaseDeleTask = new ChaseDeleteTask(this);
			ChaseDeleteRequest cancelChaseRequest = new ChaseDeleteRequest();
			chaseDeleTask.execute(this, cancelChaseRequest, new ResultParser(), m);
		}
	}

	@Override
	public void onNetEnd(String msg, String method) {
		// For chase calls an empty, non-null msg means success, and any other value counts as
		// failure.
		if ("chaseAdd".equals(method)) {

			if ("chaseAdd".equals(method)) {
				if (msg != null && msg.equals("")) {
					programData.isChased = true;
					Toast toast = new Toast(this);
					toast.setDuration(Toast.LENGTH_LONG);
					View v = LayoutInflater.from(this).inflate(R.layout.toast_zhuiju, null);
					TextView score_value = (TextView) v.findViewById(R.id.score_value);
					// Success shows a custom toast centered 200 px below the middle, then switches
					// the collect icon to its pressed state.
					score_value.setText("    收藏成功     ");
					toast.setView(v);
					toast.setGravity(Gravity.CENTER, 0, 200);
					toast.show();
					collect.setBackgroundResource(R.drawable.collectdown);
				} else {
					DialogUtil.alertToast(getApplicationContext(), "追剧失败!");
				}
				// Clearing the task lets the next collect click or login result start a new add.
				chaseProgramTask = null;
			}
		}
		if ("chaseDelete".equals(method)) {
			if (msg != null && "".equals(msg)) {
				Toast toast = new Toast(this);
				toast.setDuration(Toast.LENGTH_LONG);
				View v = LayoutInflater.from(this).inflate(R.layout.toast_zhuiju, null);
				TextView score_value = (TextView) v.findViewById(R.id.score_value);
				score_value.setText("取消收藏成功");
				toast.setView(v);
				toast.setGravity(Gravity.CENTER, 0, 200);
				toast.show();
				collect.setBackgroundResource(R.drawable.collect);
				programData.isChased = false;
			} else {
				// On failure, the msg returned for the delete is shown as the toast text.
				DialogUtil.alertToast(PopWindow.this, msg);
			}
			chaseDeleTask = null;
		}
	}

	/**
	 * Fills the header from programData after a successful header response. The poster URL is
	 * programData.pic plus a size suffix chosen by pingmu: 1 gives "240.jpg", 2 gives "m.jpg", and
	 * anything else gives "300.jpg". For example, a pic of "p/12_" with pingmu 1 loads
	 * "p/12_240.jpg".
	 */
	private void updateProgramHeader() {
		if(Constants.pingmu == 1)
		{
			imageLoaderHelper.loadImage(poster, programData.pic+"240.jpg",R.drawable.default240);
		}else if(Constants.pingmu == 2)
		{
			imageLoaderHelper.loadImage(poster, programData.pic+"m.jpg",R.drawable.default240);

		}else
		{
			imageLoaderHelper.loadImage(poster, programData.pic+"300.jpg",R.drawable.default300x225);
		}
		title.setText(programData.name);
		statement.setVisibility(View.VISIBLE);
		statement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		statement.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		// isEmpty is called on these fields directly, so each must be non-null here. An empty
		// value hides its row instead of showing a bare label.
		if (!programData.director.isEmpty()) {
			Log.i("director", programData.director);
			director.setText("导演:\t" + programData.director);
		} else {
			director.setVisibility(View.GONE);
		}

		if (!programData.actors.isEmpty()) {

			actors.setText("演员:\t" + programData.actors);
		} else
			actors.setVisibility(View.GONE);
		if (!programData.ctypeName.isEmpty())
			type.setText("类型:\t" + programData.ctypeName);
		else
			type.setVisibility(View.GONE);
		if (!programData.showYear.isEmpty() )
			showyear.setText("年份:\t" + programData.showYear);
		else
			showyear.setVisibility(View.GONE);
		if (!programData.region.isEmpty())
			area.setText("地区:\t" + programData.region);
		else
			area.setVisibility(View.GONE);
		// The activity icon is made visible here, and again on page changes, when activityId is nonzero.
		if (programData.activityId != 0) {
			activity.setVisibility(View.VISIBLE);
		}
		
		// A signed program gets a disabled sign button, so a second sign request cannot be sent
		// from it.
		if(programData.isSigned)
		{
			sign.setEnabled(false);
			sign.setBackgroundResource(R.drawable.signdown);
		}else
		{
			sign.setBackgroundResource(R.drawable.sign);
			sign.setEnabled(true);
		}
		// The collect icon mirrors isChased; onNetEnd later toggles both together.
		if (programData.isChased)
			collect.setBackgroundResource(R.drawable.collectdown);
		else
			collect.setBackgroundResource(R.drawable.collect);
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}

	/**
	 * 节目头部信息
	 */
	private void getProgramHeaderInfo(long id, long cp_id) {
		// Only one header request runs at a time. The task writes into programData and answers as
		// "programHead". The cp_id argument is not passed to the task.
		if (getProgramHeaderTask == null) {
			getProgramHeaderTask = new GetProgramHeaderTask(this, "programHead", false);
			getProgramHeaderTask.execute(this, programData, id);
		}
	}

	/**
	 * 节目视频列表
	 */
	private void getProgramVideo(int offset, int count) {
		// Writes the first page straight into vpd, which the fragments built on success will
		// share.
		if (getProgramVideoTask == null) {
			getProgramVideoTask = new GetProgramVideoTask(this, "programDetail", true);
			getProgramVideoTask.execute(this, vpd, Long.parseLong(programId), offset, count);
		}
	}
	/**
	 * Loads the next 30 videos at offset index*30. After the first page index is 1, so the offset
	 * is 30; after the second it is 60. While a request is running the call does nothing except
	 * overwrite refreshtype.
	 */
	public void getMoreData(int type){
		refreshtype=type;
		if (getProgramVideoTask == null) {
			vpd1 = new VodProgramData();
			getProgramVideoTask = new GetProgramVideoTask(this, "programDetail", true);
			getProgramVideoTask.execute(this, vpd1, Long.parseLong(programId), index*30, 30);
		}
	}
	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		// Code 2 is success for every method here; other codes are dropped apart from the sign
		// toasts.
		if ("programHead".equals(method)) {

			switch (code) {
			case 2:
				// The spinner is hidden only on success, so a failed header request leaves it
				// showing.
				hideLoadingLayout();
				updateProgramHeader();
				// TV programs (pType 1 and 11) load no videos at first
				if(programData.pType!=1&&programData.pType!=11)
					getProgramVideo(0, 30);
				else
					getProgramVideo(0, 0);
				break;
			default:
				break;
			}
			// Cleared whatever the code, so a later header request is not blocked.
			getProgramHeaderTask = null;
		} else if ("programSign".equals(method)) {
			switch (code) {
			case 2:
				programData.isSigned = true;
				DialogUtil.alertToast(getApplicationContext(), "签到成功!");
				sign.setBackgroundResource(R.drawable.signdown);
				sign.setEnabled(false);
				updateSignLayout();
				break;
			// Case 3 has no break, so a network error shows its own toast and then the failure
			// toast as well.
			case 3:
				DialogUtil.alertToast(getApplicationContext(), "亲,网络异常");
			case 0:
			case 1:
			case 4:
				DialogUtil.alertToast(getApplicationContext(), "签到失败!");
				break;
			}
			// Cleared whatever the code, so a later sign attempt can start a new task.
			signProgramTask = null;
		} else if ("programDetail".equals(method)) {
			switch (code) {
			case 2:
			
				// The first successful page builds the tabs from vpd. Later pages go through
				// update, which merges vpd1 into vpd.
				if (index == 0) {
					updateFragment();
				}
				else{
					update();
				}
				// Advances only on success, so a failed page is requested again at the same
				// offset.
				index++;
				break;
			default:
				break;
			}
			getProgramVideoTask = null;
		}

	}
	/**
	 * Appends the page in vpd1 to vpd and updates the list chosen by refreshtype. TV programs
	 * (pType 1 and 11) merge nothing here.
	 */
	private void update()
	{
		if(programData.pType!=1&&programData.pType!=11)
		{
			if(programData.pType!=2&&programData.pType!=16)
			{
				// While the footer is enabled, the last entry of vpd may be a null placeholder,
				// which is dropped before appending. The && short-circuits, so the last-element
				// lookup runs only while the footer is enabled. remove(Object) with null removes
				// the first null in the list.
				if(((VideoListFragment) fragments.get(0)).getJishuAdapter().isFooterViewEnable()&&vpd.getVideos().get(vpd.getVideos().size()-1)==null)
				{
					vpd.getVideos().remove(vpd.getVideos().get(vpd.getVideos().size()-1));
				}
				vpd.getVideos().addAll(vpd1.getVideos());
			//视频列表
				if(refreshtype==1)
				{
					// Fewer than 30 rows means this was the last page, so the loading footer is
					// turned off. For example, 12 rows turns it off, while exactly 30 keeps it on
					// for another request.
					if ((vpd1.getVideos().size()) < 30) {
						((VideoListFragment) fragments.get(0)).isRefreashing = true;
						((VideoListFragment) fragments.get(0)).getJishuAdapter().setFootreViewEnable(false);
					} else
						((VideoListFragment) fragments.get(0)).getJishuAdapter().setFootreViewEnable(true);
					VideoListFragment videos = ((VideoListFragment) fragments.get(0));
					videos.update(vpd1.getVideos().size());					
				}
				else if(refreshtype==2)
				{
					// Index 2 holds the video cache list in the three-page layout.
					if ((vpd1.getVideos().size()) < 30) {
						((VideoCacheListFragment) fragments.get(2)).isRefreashing = true;
						((VideoCacheListFragment) fragments.get(2)).getJishuAdapter().setFootreViewEnable(false);
					} else
						((VideoCacheListFragment) fragments.get(2)).getJishuAdapter().setFootreViewEnable(true);
				//视频缓存列表
				VideoCacheListFragment videoscache = ((VideoCacheListFragment) fragments.get(2));
				videoscache.update(vpd1.getVideos().size());
				}
			}
			else
			{
				// Movies keep their detail list at index 0 and their cache list at index 1, so
				// pages merge into those fragments with the same footer and 30-row rules.
				if(((DetailFragment1) fragments.get(0)).getJishuAdapter().isFooterViewEnable()&&vpd.getVideos().get(vpd.getVideos().size()-1)==null)
				{
					vpd.getVideos().remove(vpd.getVideos().get(vpd.getVideos().size()-1));
				}
				vpd.getVideos().addAll(vpd1.getVideos());
				
				if(refreshtype==3)
				{
					if ((vpd1.getVideos().size()) < 30) {
						((DetailFragment1) fragments.get(0)).isRefreashing = true;
						((DetailFragment1) fragments.get(0)).getJishuAdapter().setFootreViewEnable(false);
					} else
						((DetailFragment1) fragments.get(0)).getJishuAdapter().setFootreViewEnable(true);
					//视频列表
					DetailFragment1 movie = ((DetailFragment1) fragments.get(0));
					movie.update(vpd1.getVideos().size());
				}
				else if(refreshtype==4)
				{
					if ((vpd1.getVideos().size()) < 30) {
						((MovieDetailCacheFragment1) fragments.get(1)).isRefreashing = true;
						((MovieDetailCacheFragment1) fragments.get(1)).getJishuAdapter().setFootreViewEnable(false);
					} else
						((MovieDetailCacheFragment1) fragments.get(1)).getJishuAdapter().setFootreViewEnable(true);
					
					//电影缓存列表
					MovieDetailCacheFragment1 moviecache = ((MovieDetailCacheFragment1) fragments.get(1));
					moviecache.update(vpd1.getVideos().size());
				}
			}
			
		}
		
	}
	private void updateSignLayout() {
	}

	/**
	 * Only one sign request runs at a time; its result arrives as "programSign" with the program's
	 * id.
	 */
	private void signProgram() {
		if (signProgramTask == null) {
			signProgramTask = new SignProgramNewTask(this, "programSign", false);
			signProgramTask.execute(this, programData, programData.programId);
		}
	}

	/**
	 * Runs once, on the first successful video page. It chooses the tabs by pType: TV (1 and 11)
	 * gets three TV fragments, movies (2 and 16) get two, and every other type gets the three
	 * standard ones. All of them share vpd.
	 */
	private void updateFragment() {
		// Copies the poster base path into vpd so the fragments built from it can read it.
		vpd.pic = programData.pic;
		if (programData.pType != 1
				&& programData.pType != 11) {
			if (programData.pType != 2 && programData.pType!=16) {
				
				videolistbtn.setText("视频");
				detailbtn.setText("详情");
				videolistbtn.setTextColor(getResources().getColor(R.color.tabhostdown));
				videolistbtn.setVisibility(View.VISIBLE);
				detailbtn.setVisibility(View.VISIBLE);
				cachebtn.setText("缓存");
				cachebtn.setVisibility(View.VISIBLE);
				// 视频列表
				VideoListFragment videos = new VideoListFragment(vpd,programData.name);
				// 详情
				DetailFragment detail = new DetailFragment(vpd);
				// 视频缓存列表
				VideoCacheListFragment videoscache = new VideoCacheListFragment(vpd,programData.name);

				fragments.add(videos);
				fragments.add(detail);
				fragments.add(videoscache);
			} else {
				detailbtn.setText("详情");
				detailbtn.setVisibility(View.VISIBLE);
				cachebtn.setText("缓存");
				cachebtn.setVisibility(View.VISIBLE);
				// 电影详情,视频列表
				DetailFragment1 movie_video = new DetailFragment1(vpd,
						programData.name);

				// 视频缓存列表
				MovieDetailCacheFragment1 moviecache1 = new MovieDetailCacheFragment1(vpd,programData.name);
				detailbtn.setTextColor(getResources().getColor(R.color.tabhostdown));
				detailbtn.setBackgroundResource(R.drawable.detail_current);
				if(Constants.pingmu == 1)
				{
					detailbtn.setPadding(20, 0, 20, 10);
					cachebtn.setPadding(20, 0, 20, 10);
				}else if (Constants.pingmu == 2)
				{
					detailbtn.setPadding(40, 0, 40, 20);
					cachebtn.setPadding(40, 0, 40, 20);
				}else
				{
					detailbtn.setPadding(40, 0, 40, 20);
					cachebtn.setPadding(40, 0, 40, 20);
				}
				detailbtn.setTextSize(18);
				// For movies the poster container is shown with its play overlay hidden.
				posterplay.setVisibility(View.GONE);
				posterplaylayout.setVisibility(View.VISIBLE);
				fragments.add(movie_video);
				fragments.add(moviecache1);
			}
		} else {
			videolistbtn.setText("视频");
			detailbtn.setText("详情");
			videolistbtn.setVisibility(View.VISIBLE);
			videolistbtn.setTextColor(getResources().getColor(R.color.tabhostdown));
			detailbtn.setVisibility(View.VISIBLE);
			cachebtn.setText("缓存");
			cachebtn.setVisibility(View.VISIBLE);
			// 视频列表
			TVVideoListFragment videos = new TVVideoListFragment(vpd,programData.name);
			// 详情
			DetailFragment detail = new DetailFragment(vpd);
			// 视频缓存列表
			TVVideoListCacheFragment videoscache = new TVVideoListCacheFragment(vpd,programData.name);

			fragments.add(videos);
			fragments.add(detail);
			fragments.add(videoscache);
		}
		
		// The adapter is created only after fragments is filled. Calling this again would add a
		// second set, which the index check in onNetEnd prevents.
		viewpager.setAdapter(new viewPagerAdapter(getSupportFragmentManager(),
				fragments));
		viewpager.setCurrentItem(0);
		// On every page change, the tab of the selected page gets the tabhostdown color and the
		// detail_current background, and the action icons are shown or hidden for that page.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					videolistbtn.setTextColor(getResources().getColor(R.color.tabhostdown));
					detailbtn.setTextColor(getResources().getColor(R.color.tabhost));
					cachebtn.setTextColor(getResources().getColor(R.color.tabhost));
					videolistbtn.setBackgroundResource(R.drawable.detail_current);
					detailbtn.setBackgroundResource(R.drawable.detailbackground);
					cachebtn.setBackgroundResource(R.drawable.detailbackground);
					if(Constants.pingmu == 1)
					{
						videolistbtn.setPadding(20, 0, 20, 10);
						detailbtn.setPadding(20, 0, 20, 10);
						cachebtn.setPadding(20, 0, 20, 10);
					}else if(Constants.pingmu == 2)
					{
						videolistbtn.setPadding(40, 0, 40, 20);
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}else
					{
						videolistbtn.setPadding(40, 0, 40, 20);
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}
					videolistbtn.setTextSize(18);
					detailbtn.setTextSize(18);
					cachebtn.setTextSize(18);
					comment.setVisibility(View.VISIBLE);
					collect.setVisibility(View.VISIBLE);
					sign.setVisibility(View.VISIBLE);
					popwindowback.setVisibility(View.VISIBLE);
					if (programData.activityId != 0)
						activity.setVisibility(View.VISIBLE);
					// In the two-page movie layout page 0 is the detail page, so the detail tab is
					// marked as current instead.
					if(programData.pType==2||programData.pType==16){
						detailbtn.setTextColor(getResources().getColor(R.color.tabhostdown));
						cachebtn.setTextColor(getResources().getColor(R.color.tabhost));	
						detailbtn.setBackgroundResource(R.drawable.detail_current);
						cachebtn.setBackgroundResource(R.drawable.detailbackground);
					if(Constants.pingmu == 1)
					{
						detailbtn.setPadding(20, 0, 20, 10);
						cachebtn.setPadding(20, 0, 20, 10);
					}else if(Constants.pingmu == 2)
					{
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}else
					{
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}
					}
				} else if (arg0 == 1) {
					videolistbtn.setTextColor(getResources().getColor(R.color.tabhost));
					detailbtn.setTextColor(getResources().getColor(R.color.tabhostdown));
					cachebtn.setTextColor(getResources().getColor(R.color.tabhost));
					videolistbtn.setBackgroundResource(R.drawable.detailbackground);
					detailbtn.setBackgroundResource(R.drawable.detail_current);
					cachebtn.setBackgroundResource(R.drawable.detailbackground);
					if(Constants.pingmu == 1)
					{
						videolistbtn.setPadding(20, 0, 20, 10);
						detailbtn.setPadding(20, 0, 20, 10);
						cachebtn.setPadding(20, 0, 20, 10);
					}else if(Constants.pingmu == 2)
					{
						videolistbtn.setPadding(40, 0, 40, 20);
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}else
					{
						videolistbtn.setPadding(40, 0, 40, 20);
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}
					videolistbtn.setTextSize(18);
					detailbtn.setTextSize(18);
					cachebtn.setTextSize(18);
					comment.setVisibility(View.VISIBLE);
					collect.setVisibility(View.VISIBLE);
					sign.setVisibility(View.VISIBLE);
					popwindowback.setVisibility(View.VISIBLE);
					if (programData.activityId != 0)
						activity.setVisibility(View.VISIBLE);
					// For movies page 1 is the cache page, so the cache tab is marked and the
					// comment, collect, sign and back icons are hidden, as on the last page of the
					// three-page layout.
					if(programData.pType==2||programData.pType==16){
						detailbtn.setTextColor(getResources().getColor(R.color.tabhost));
						cachebtn.setTextColor(getResources().getColor(R.color.tabhostdown));	
						detailbtn.setBackgroundResource(R.drawable.detailbackground);
						cachebtn.setBackgroundResource(R.drawable.detail_current);
						if(Constants.pingmu == 1)
						{
							detailbtn.setPadding(20, 0, 20, 10);
							cachebtn.setPadding(20, 0, 20, 10);
						}else if(Constants.pingmu == 2)
						{
							detailbtn.setPadding(40, 0, 40, 20);
							cachebtn.setPadding(40, 0, 40, 20);
						}else
						{
							detailbtn.setPadding(40, 0, 40, 20);
							cachebtn.setPadding(40, 0, 40, 20);
						}
						comment.setVisibility(View.GONE);
						collect.setVisibility(View.GONE);
						sign.setVisibility(View.GONE);
						popwindowback.setVisibility(View.GONE);
					}
				} else {
					videolistbtn.setTextColor(getResources().getColor(R.color.tabhost));
					detailbtn.setTextColor(getResources().getColor(R.color.tabhost));
					cachebtn.setTextColor(getResources().getColor(R.color.tabhostdown));
					videolistbtn.setBackgroundResource(R.drawable.detailbackground);
					detailbtn.setBackgroundResource(R.drawable.detailbackground);
					cachebtn.setBackgroundResource(R.drawable.detail_current);
					if(Constants.pingmu == 1)
					{
						videolistbtn.setPadding(20, 0, 20, 10);
						detailbtn.setPadding(20, 0, 20, 10);
						cachebtn.setPadding(20, 0, 20, 10);
					}else if(Constants.pingmu == 2)
					{
						videolistbtn.setPadding(40, 0, 40, 20);
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}else
					{
						videolistbtn.setPadding(40, 0, 40, 20);
						detailbtn.setPadding(40, 0, 40, 20);
						cachebtn.setPadding(40, 0, 40, 20);
					}
					videolistbtn.setTextSize(18);
					detailbtn.setTextSize(18);
					cachebtn.setTextSize(18);
					activity.setVisibility(View.GONE);
					comment.setVisibility(View.GONE);
					collect.setVisibility(View.GONE);
					sign.setVisibility(View.GONE);
					popwindowback.setVisibility(View.GONE);
				}
						
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void showLoadingLayout() {

		progressbar.setVisibility(View.VISIBLE);
	}

	private void hideLoadingLayout() {
		// Called when the header arrives with code 2.
		progressbar.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 4 comes from collect, which opens login for a user who is not logged in. A
		// successful login resumes the chase add with the program's id.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			if (chaseProgramTask == null) {
				chaseProgramTask = new ChaseProgramTask(this);
				int programId = (int) programData.programId;
				ChaseAddRequest getChaseAddRequest = new ChaseAddRequest(programId);
				chaseProgramTask.execute(this, getChaseAddRequest, new ResultParser());
			}

		}
		// Request code 5 comes from sign; a successful login sends the sign request.
		if(requestCode==5 && resultCode == RESULT_OK){
			signProgram();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign:
			MobclickAgent.onEvent(getApplicationContext(), "details sign in");
			if (programData.isSigned) {
				Toast.makeText(this, "您已经签到", Toast.LENGTH_LONG).show();
				return;
			} else {
				// A userID of 0 marks no logged-in user, which leads to quicklogin instead of the
				// request.
				if (UserNow.current().userID != 0L) {

					signProgram();
				}else{
					Intent i=new Intent();
					i.setClass(this, quicklogin.class);
					startActivityForResult(i, 5);
				}

			}
			break;
		case R.id.collect:
			MobclickAgent.onEvent(getApplicationContext(), "details collect");
			if (programData.isChased) {
				// Cancelling passes the id string from the launching intent, while adding uses
				// programData.programId.
				cancelChase(programId);
			} else {
				if (UserNow.current().userID != 0L) {

					if (chaseProgramTask == null) {
						chaseProgramTask = new ChaseProgramTask(this);
						int programId = (int) programData.programId;
						ChaseAddRequest getChaseAddRequest = new ChaseAddRequest(programId);
						chaseProgramTask.execute(this, getChaseAddRequest, new ResultParser());
					}
				}else{
					Intent i=new Intent();
					i.setClass(this, quicklogin.class);
					startActivityForResult(i, 4);
				}

			}
			break;
		case R.id.comment:
			MobclickAgent.onEvent(getApplicationContext(), "details comment");
			// Reuses this activity's own intent object, so CommentActivity also receives the
			// programId and channelId extras, and the intent's class and extras change in place.
			Intent i = getIntent();
			i.setClass(this, CommentActivity.class);
			i.putExtra("topicId", programData.topicId);
			i.putExtra("cpId", programData.cpId);
			i.putExtra("programname", programData.name);
			this.startActivity(i);
			break;
		case R.id.activity:
			MobclickAgent.onEvent(getApplicationContext(), "details activity");
			Intent i2 = new Intent();
			Bundle bundle = new Bundle();
			i2.setClass(this, NewActivityDetailActivity.class);
			// activityId is narrowed to int and stored under the key "activtiyId", spelled as
			// written.
			bundle.putInt("activtiyId", (int) programData.activityId);
			i2.putExtras(bundle);
			startActivity(i2);
			break;
		}

	}

	private void openstatement() {
		View view = LayoutInflater.from(this).inflate(R.layout.statementdialog,
				null);
		final TextView txt = (TextView) view.findViewById(R.id.editText1);
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle("版权与声明");
		build.setCancelable(false);
		build.setView(view);
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PopWindow.this.setTitle(txt.getText());

			}
		});

		build.show();
	}

	@Override
	public void onNetBegin(String method) {
	}	

	@Override
	public void onCancel(String method) {
	}
	/**
	 * Shared by the three close controls; it clears isCreated and then finishes, so the exit
	 * transition from finish runs.
	 */
	private class OnClick implements View.OnClickListener {
		public void onClick(View v) {
			isCreated = false;
			finish();
		}
	}
}
