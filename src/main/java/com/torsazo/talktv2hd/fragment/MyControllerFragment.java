/*
 * Extends the media player controller with like and dislike buttons, a play-count report and an
 * activity-completion report. onCreate reads the activity id, program id and subid from the
 * hosting activity's intent. onCreateView then adds the like/dislike view, hides several stock
 * controller buttons and sends the play count. For play type 2 with no activity id, the existing
 * evaluation is queried, and the "checkProgramEvaluate" result sets the button icons. updateUI
 * reports completion once playback reaches position 30 while an activity id is pending.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torsazo.talktv.videoplayer.ui.MediaControllerFragment;
import com.torsazo.talktv2.bean.NetPlayData;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.PlayVideoRequest;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.DianZanTask;
import com.torsazo.talktv2hd.task.GetDianZanTask;
import com.torsazo.talktv2hd.task.NewActivityCompleteTask;
import com.torsazo.talktv2hd.task.PlayCountTask;
import com.torsazo.talktv2hd.user.UserNow;

public class MyControllerFragment extends MediaControllerFragment  implements NetConnectionListenerNew,NetConnectionListener{
	private LinearLayout dianzanLayout;
	private ImageButton zan, cai;

	/**
	 * Codes sent as the evaluation. executeDianZan treats only 1 as a like.
	 */
	private final static int SUPORT_ZAN =1;
	private final static int SUPORT_CAI =2;

	/**
	 * Read from the intent extra "playVideoActivityId"; 0 when the extra is absent.
	 */
	private long activityId;

	/**
	 * Set only when activityId > 0. The like/dislike layout then stops following the controller's
	 * show and hide, and updateUI reports completion.
	 */
	private boolean needSendAcitiytId;

	private NewActivityCompleteTask newActivityCompleteTask;

	// //////////////////点赞
	private NetPlayData mNetPlayData = new NetPlayData();
	/**
	 * Assigned from getPlayType() in addDianzanViw, so it is only valid after onCreateView.
	 */
	int playType;
	private String programId;
	private int subid;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		addDianzanViw(inflater);
		showQualityBtn();
		hideShareBtn();
		hidePreNextBtn();
		hideScaleBtn();
		hideShuaiBtn();
		PlayVideoCount();
		return rootView;
	}

	private void PlayVideoCount() {
		// Resets the shared error code to -1 before the request is sent.
		UserNow.current().errorCode = -1;
		PlayCountTask playVideoCount = new PlayCountTask(this);
		try {
			// Integer.parseInt throws NumberFormatException when programId is null or not numeric.
			// The catch only logs it, in debug mode, and no request is sent.
			playVideoCount.execute(
					getActivity(),
					new PlayVideoRequest(Integer.parseInt(programId)),
					new ResultParser());	 
		} catch (Exception e) {
			if (OtherCacheData.current().isDebugMode) {
				Log.e("PlayVideoCount", "@e_" + e.getMessage());
			}
		}
	}
	
	private void addDianzanViw(LayoutInflater inflater) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		View dianzanView = inflater.inflate(R.layout.player_dianzan_layout,
				null);
		((ViewGroup) rootView).addView(dianzanView, params);
		dianzanLayout = (LinearLayout) dianzanView
				.findViewById(R.id.dianzan_layout);
		zan = (ImageButton) dianzanView.findViewById(R.id.zan);
		cai = (ImageButton) dianzanView.findViewById(R.id.cai);
		// Both buttons route to this fragment's onClick.
		zan.setOnClickListener(this);
		cai.setOnClickListener(this);

		// The existing evaluation is queried only for play type 2 with no activity id.
		playType = getPlayType();
		if(playType==2&&activityId==0L){
			checkDianZan();
		}
	}

	protected void addShareView(LayoutInflater inflater) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		View shareView = inflater.inflate(R.layout.player_share_layout, null);
		shareLayout = (LinearLayout) shareView.findViewById(R.id.share_layout);
		shareView.findViewById(R.id.weixin).setOnClickListener(this);
		shareView.findViewById(R.id.sina).setOnClickListener(this);
		((ViewGroup) rootView).addView(shareView, params);
	}

	@Override
	public void onClick(View v) {
		// Ids not handled here go to super.onClick, so the stock controller buttons keep working.
		if (v.getId() == R.id.weixin) {
			Toast.makeText(getActivity(), "weixin share", Toast.LENGTH_SHORT)
					.show();
		} else if (v.getId() == R.id.sina) {
			Toast.makeText(getActivity(), "sina share", Toast.LENGTH_SHORT)
					.show();
		} else if (v.getId() == R.id.zan) {
			executeDianZan(SUPORT_ZAN);
		} else if (v.getId() == R.id.cai) {
			executeDianZan(SUPORT_CAI);
		} else {
			super.onClick(v);
		}
	}

	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		activityId = getActivity().getIntent().getLongExtra(
				"playVideoActivityId", 0);
		
		// The "id" extra may be an int or a String. A missing or zero int extra means it is read
		// as a String; otherwise the int is converted, e.g. 123 becomes "123".
		if (getActivity().getIntent().getIntExtra("id", 0) == 0) {
			programId = getActivity().getIntent().getStringExtra("id");
		}else {
			programId = String.valueOf(getActivity().getIntent().getIntExtra("id",0));
		}
		if (activityId > 0) {
			playerActivity.activityId = activityId;
			needSendAcitiytId = true;
		}
		subid = getActivity().getIntent().getIntExtra("subid",0);
	}

	@Override
	protected void hideController() {
		super.hideController();
		// The like/dislike layout follows the controller only for play types other than 1 and 3,
		// and only when no activity id is pending.
		if (playType != 1
				&& playType != 3&&!needSendAcitiytId) {
			dianzanLayout.setVisibility(View.GONE);
		} 
	}
	
	@Override
	protected void openController() {
		super.openController();
		if (playType != 1
				&& playType != 3&&!needSendAcitiytId){
			dianzanLayout.setVisibility(View.VISIBLE);
		} 
	}
	
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void updateUI() {
		if (isPlaying() && needSendAcitiytId) {
			// Every qualifying call sets RESULT_OK. sendActivityPlayAction2 runs the task at most
			// once, because newActivityCompleteTask stays set after the first run.
			if (getCurrentPosition() >= 30) {
				sendActivityPlayAction2(activityId, UserNow.current().userID);
				getActivity().setResult(Activity.RESULT_OK);
			}
		}
	}

	private void sendActivityPlayAction2(long activityId, int userId) {
		if (newActivityCompleteTask == null) {
			newActivityCompleteTask = new NewActivityCompleteTask(this,
					"activityComplete", false);
			// Boxes the id as a Long for the task's varargs.
			Long id = 0l + activityId;
			newActivityCompleteTask.execute(getActivity(), null, id);
		}
	}

	

	// ///////////////////////////////////////////////////////点赞相关///////////////////////////////////////////////////////////////

	@Override
	public void onNetBegin(String method) {

	}
	@Override
	public void onNetBegin(String action, boolean isRefresh) {

	}

	@Override
	public void onNetEnd(int resultCode, String msg, String action,
			boolean isRefresh) {
		// For "checkProgramEvaluate", the icons are set from flags in mNetPlayData, the object
		// passed to GetDianZanTask. For "evaluateProgramAdd", a null msg counts as success.
		if(action.equals("checkProgramEvaluate")){
			updateDianZan();
		}else if(action.equals("evaluateProgramAdd") && msg==null){
			Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
			DianZanSucc();
		}
	}
	
	//更新为已赞或已踩 
	public void updateDianZan(){
		// Skipped once the fragment has no activity. When neither flag is set, the icons stay as
		// they are but the layout is still shown.
		if(getActivity()!=null){
			if (mNetPlayData.isZan) {
				zan.setImageResource(R.drawable.zan_red);
				cai.setImageResource(R.drawable.cai_grey);
			} else if (mNetPlayData.isCai) {
				zan.setImageResource(R.drawable.zan_grey);
				cai.setImageResource(R.drawable.cai_red);
			}
			dianzanLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Remembers whether the last evaluation sent was a like, so DianZanSucc can pick the icons.
	 */
	boolean isZan = false;
	
	public void DianZanSucc(){
		if (isZan) {
			zan.setImageResource(R.drawable.zan_red);
			cai.setImageResource(R.drawable.cai_grey);
		} else {
			zan.setImageResource(R.drawable.zan_grey);
			cai.setImageResource(R.drawable.cai_red);
		}
	}
	
	// 查询点赞
	public void checkDianZan() {
		GetDianZanTask gdzt = new GetDianZanTask(this, "checkProgramEvaluate",
				false);
		gdzt.execute(getActivity(), mNetPlayData, subid);
	}

	// 执行点赞
	public void executeDianZan(int code) {
		// For example, executeDianZan(2) sets isZan false; on success, DianZanSucc shows a grey
		// zan and a red cai.
		isZan = code==1;
		DianZanTask zdt = new DianZanTask(this, "evaluateProgramAdd", false);
		zdt.execute(getActivity(), mNetPlayData, subid, code);
	}
	
	@Override
	public void onNetEnd(String msg, String method) {

	}
	
	@Override
	public void onNetEnd(String msg, String method, int type) {
		
	}
	
	
	
	@Override
	public void onCancel(String method) {
		
	}
}
