/*
 * Shows a program's detail popup. onCreate binds the views, loads the slide and fade animations,
 * reads programId, cpId and channelName from the intent, and hands programData to a
 * GetProgramHeaderTask. The task reports back through the NetConnectionListenerNew callbacks, and
 * when onNetEnd sees method "programHead" with code 2, updateProgramHeader copies programData into
 * the text views, the poster and the pager. The task reference acts as a busy flag, so only one
 * header request runs at a time. Tapping the background, the close icon or the back arrow finishes
 * the activity.
 */
package com.torsazo.talktv2hd.activitives;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.talktv.videoplayer.ui.PlayerActivity;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.NetPlayDataListAdapter;
import com.torsazo.talktv2hd.adapter.viewPagerAdapter;
import com.torsazo.talktv2hd.data.ProgramData;
import com.torsazo.talktv2hd.data.VideoData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.fragment.editorRecommendFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetProgramHeaderTask;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LivePopWindow extends FragmentActivity implements NetConnectionListenerNew {
	ImageView poster;
    private AsyncImageLoader imageLoader;
    Animation rightin;
    TextView title;
    TextView actors;
    TextView director;
    TextView showyear;
    TextView area;
    TextView type;
    LinearLayout controltop;
    LinearLayout controlinner;
    ViewPager viewpager;
    TextView detailbtn;
    TextView videolistbtn;
    ProgressBar progressbar;
    ListView netLiveListView;
    ArrayList<Fragment> fragments;
    ArrayList<VideoData> tempVideoDatas = null;
    Animation fadein;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.livepopwindow);
		// init and initAnim must run before the header request and the setAnimation calls below,
		// which use the views and animations they assign.
		init();
		initAnim();
		isCreated = true;
		Intent intent = getIntent();
		// programId arrives as a long and is kept as decimal text, which the header request parses
		// back. cpId falls back to 0 when absent.
		programId = String.valueOf(intent.getLongExtra("programId", 0));
		cpId = intent.getLongExtra("cpId", 0);
		channelName = intent.getStringExtra("channelName");
		// Both objects are created fresh on each creation; programData is the object given to the
		// header task and later read by updateProgramHeader.
		vpd = new VodProgramData();
        programData = new ProgramData();
        vpd.id = "" + programId;
        ImageView background = (ImageView) findViewById(R.id.popbackgroundclose);
        ImageView close = (ImageView) findViewById(R.id.popclose);
        ImageView popwindowback = (ImageView) findViewById(R.id.popwindowback);
        // Each of the three close controls gets its own OnClick, and all of them simply finish the
        // activity.
        background.setOnClickListener(new OnClick());
        close.setOnClickListener(new OnClick());
        popwindowback.setOnClickListener(new OnClick());
        getProgramHeaderInfo(programId, cpId);
        // setAnimation attaches the animations rather than starting them; they play when the views
        // are drawn.
        controlinner.setAnimation(rightin);
        controltop.setAnimation(fadein);
	}
	
    public void init() {
        poster = (ImageView) findViewById(R.id.poster);
        title = (TextView)findViewById(R.id.title);
        director = (TextView)findViewById(R.id.director);
        actors = (TextView)findViewById(R.id.actors);
        showyear = (TextView)findViewById(R.id.showyear);
        type = (TextView)findViewById(R.id.type);
        area = (TextView)findViewById(R.id.area);
        controltop =  (LinearLayout) findViewById(R.id.controltop);
        controlinner =  (LinearLayout) findViewById(R.id.popwindowinner);
        viewpager = (ViewPager) findViewById(R.id.livepopviewpager);
        fragments = new ArrayList<Fragment>();
    }
    
    public void initAnim(){
        rightin = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
    }
	
	private class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	String programId;
	long cpId;
	long channelId;
	private VodProgramData vpd;//节目详情的视频列表的VODProgramData
	ProgramData programData;
	String channelName;
    ArrayList<VideoData> list;
    private NetPlayDataListAdapter netPlayDataListAdapter;
    private GetProgramHeaderTask getProgramHeaderTask;
    public boolean isCreated = false;
	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
		// Only "programVideoDetail" triggers the loading layout, while the header request started
		// in onCreate is tagged "programHead".
		if("programVideoDetail".equals(method)){
			showLoadingLayout();
		}
		
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		if("programHead".equals(method)){
			switch(code){
			// Code 2 is the only result that fills the header; any other code leaves the views as
			// laid out.
			case 2:
				updateProgramHeader();
				break;
			default:
				break;
			}
			// Clearing the reference after any result lets getProgramHeaderInfo start a new
			// request.
			getProgramHeaderTask = null;
		}
	}
	
	@Override
    public void onNetEnd(String arg0, String arg1) {
    }

	@Override
    public void onNetEnd(String msg, String method, int type) {
    }

	@Override
    public void onCancel(String method) {
    }

    editorRecommendFragment erf;
	private void updateProgramHeader(){
		// The poster uses the same "b.jpg" suffix convention as the gallery adapters.
		loadImage(poster, programData.pic + "b.jpg");
		title.setText(programData.name);
		// A row is hidden only on its exact empty marker: text fields are compared with "", pType
		// with 0 and doubanPoint with -1.
		if(!"".equals(programData.director)){
			Log.i("director", programData.director);
			director.setText("导演:\t" + programData.director);
		}else{
			director.setVisibility(View.GONE);
		}
		if(!"".equals(programData.actors)){
			actors.setText("演员:\t" + programData.actors);
		}else{
			actors.setVisibility(View.GONE);
		}
		if(programData.pType != 0){
			type.setText("类型:\t" + programData.pType);
		}else{
			type.setVisibility(View.GONE);
		}
		// The score is written into the showyear view, and -1 marks a missing score.
		if(programData.doubanPoint != -1){
			showyear.setText("豆瓣评分:\t" + programData.doubanPoint);
		}else{
			showyear.setVisibility(View.GONE);
		}
		if(!"".equals(programData.region)){
			area.setText("地区:\t" + programData.region);
		}else{
			area.setVisibility(View.GONE);
		}
		// Every successful header result sets a new viewPagerAdapter over the fragments list
		// created in init and returns the pager to its first page.
		viewpager.setAdapter(new viewPagerAdapter(this.getSupportFragmentManager(), fragments));
		viewpager.setCurrentItem(0);
	}
	
	private void getProgramHeaderInfo(String programId, long cpId){
		// A non-null task means a request is in flight, so repeated calls are ignored until
		// onNetEnd clears the reference.
		if(getProgramHeaderTask == null){
			getProgramHeaderTask = new GetProgramHeaderTask(this, "programHead", false);
			getProgramHeaderTask.execute(this, programData, Long.parseLong(programId));
		}
	}
	private void showLoadingLayout(){
		
	}
	
	private void hideLoadingLayout(){
	}
	
	private void loadImage(final ImageView local, String url) {
	    // A fresh AsyncImageLoader is made on each call and kept in the field. If loadDrawable
	    // returns an already cached drawable, it is set at once; otherwise the callback sets the
	    // image when it arrives.
	    this.imageLoader = new AsyncImageLoader();
	    final Drawable cacheImage = imageLoader.loadDrawable(url,
	    new AsyncImageLoader.ImageCallback() {
	        @Override
	        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	            local.setImageDrawable(imageDrawable);
	        }
	    });
	    if (cacheImage != null) {
	        local.setImageDrawable(cacheImage);
	        return;
	    }
	}
	
	private void openNetLiveActivity(String url, int isLive, String title) {
        // Opens the url in WebBrowserActivity with the title; isLive is not passed on.
        Intent intent = new Intent(LivePopWindow.this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
	
	private void openLiveActivity(int isLive, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(LivePopWindow.this, PlayerActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("playType", isLive);
        // The title and nameHolder extras are added only when a title is given; otherwise both are
        // absent.
        if (title != null) {
            intent.putExtra("title", title);
            intent.putExtra("nameHolder", title);
        }
        startActivity(intent);
    }

}
