/*
 * Shows the signed-in user's profile panel with a side menu, and swaps a new fragment into the
 * R.id.myright container for each menu click. The root view is inflated once, cached in view, and
 * on later onCreateView calls detached from its old parent and returned again. Profile widgets are
 * filled from UserNow.current() by init(). Logoff wipes the stored "userInfo" preferences and the
 * in-memory user, starts a LogoffTask whose completion in onNetEnd finishes the activity, and asks
 * Weibo to revoke a stored session if it is still valid.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.torsazo.talktv2.bean.SinaData;
import com.torsazo.talktv2.share.AccessTokenKeeper;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.LogoffParser;
import com.torsazo.talktv2hd.net.LogoffRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.task.LogoffTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.CommonUtils;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterLeftFragment extends Fragment implements View.OnClickListener, NetConnectionListener{
	/**
	 * Stays non-null while a logoff request is pending, so logOff() starts at most one task;
	 * onNetEnd sets it back to null.
	 */
	private LogoffTask logoffTask;
	ImageLoaderHelper imageLoaderHelper;
	TextView accountbind;
	TextView mychannel;
	TextView myorder;
	TextView mybadge;
	TextView mymessage;
	TextView logoff;
	TextView mycollection;
	View view;
	/**
	 * Static widget fields are shared by every instance of this class, and each fresh inflation
	 * overwrites them with the newest view's widgets.
	 */
	static ImageView headicon;
	TextView centername;
	TextView centerlevel;
	static ImageView sex;
	static TextView intro;
	static Button attention;
	static Button fans;
	static Button comments;
	/**
	 * Menu entries by fixed index, as added in onCreateView: 0 account bind, 1 channel, 2 order, 3
	 * badge, 4 collection, 5 logoff, 6 message. onClick addresses entries only by these indices,
	 * so the add order must not change.
	 */
	ArrayList<TextView>tvs;
	private static TextView login_scroe;
	private static TextView login_diamand;
    private Activity mActivity;
	
	/**
	 * Creates the image loader and the menu list; onCreateView calls it only while no view is
	 * cached.
	 */
	public void initother(){
		imageLoaderHelper = new ImageLoaderHelper();
		tvs = new ArrayList<TextView>();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both checks test the same condition, so the helpers exist before the list is cleared and
		// filled below.
		if(view==null){
			initother();
		}
		if(view==null){
			if(tvs!=null){
				tvs.clear();
			}
			// Picks the tablet or phone layout; both must contain every id looked up below, or a
			// findViewById result is null and the setOnClickListener calls throw.
			if (Constants.isPad) {
				view = inflater.inflate(R.layout.mycenterleft, null);
			}else {
				view = inflater.inflate(R.layout.mycenterleft_phone, null);
			}
		accountbind= (TextView)view.findViewById(R.id.acountbind);
		mychannel= (TextView)view.findViewById(R.id.mychannel);
		myorder= (TextView)view.findViewById(R.id.myorder);
		mybadge= (TextView)view.findViewById(R.id.mybadge);
		mymessage= (TextView)view.findViewById(R.id.mymessage);
		logoff= (TextView)view.findViewById(R.id.logoff);
		mycollection= (TextView)view.findViewById(R.id.mycollection);
		headicon= (ImageView)view.findViewById(R.id.headicon);
		centername= (TextView)view.findViewById(R.id.centername);
		centerlevel= (TextView)view.findViewById(R.id.centerlevel);
		sex= (ImageView)view.findViewById(R.id.sex);
		intro= (TextView)view.findViewById(R.id.intro);
		intro.setVisibility(View.GONE);
		attention =(Button) view.findViewById(R.id.attention);
		fans = (Button) view.findViewById(R.id.fans);
		comments = (Button) view.findViewById(R.id.comments);
		login_scroe = (TextView)view.findViewById(R.id.login_scroe);
		login_diamand = (TextView)view.findViewById(R.id.login_diamand);
		headicon.setOnClickListener(this);
		accountbind.setOnClickListener(this);
		mychannel.setOnClickListener(this);
		myorder.setOnClickListener(this);
		mybadge.setOnClickListener(this);
		mymessage.setOnClickListener(this);
		logoff.setOnClickListener(this);
		mycollection.setOnClickListener(this);
		attention.setOnClickListener(this);
		fans.setOnClickListener(this);
		comments.setOnClickListener(this);
		tvs.add(accountbind);
		tvs.add(mychannel);
		tvs.add(myorder);
		tvs.add(mybadge);
		tvs.add(mycollection);
		tvs.add(logoff);
		tvs.add(mymessage);
		// The channel entry (index 1) starts with the selected background; onClick later replaces
		// it.
		tvs.get(1).setBackgroundResource(R.drawable.mycenterselectdown2);
		// Left padding in pixels: pingmu 1 gives 20 and pingmu 2 gives 40; any other value gives
		// 20 on a pad and 40 on a phone. The same rule repeats for each entry below.
		if (Constants.pingmu==1) {
			tvs.get(1).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(1).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(1).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(1).setPadding(40, 0, 0, 0);
			}
		}
		// Runs only on first inflation, so a reused view keeps the user values from that time
		// until init() is called again.
		init();
		}
		else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);				
		}
		
		
		return view;
	}
	/**
	 * Fills the header from UserNow.current(). The icon URL is iconURL plus "m.jpg" when pingmu is
	 * 1 and "b.jpg" otherwise, so an iconURL of "abc" loads "abcm.jpg" or "abcb.jpg", with a
	 * default picture shown meanwhile.
	 */
	public void init(){
		if (Constants.pingmu==1) {
			imageLoaderHelper.loadImage(headicon, UserNow.current().iconURL+"m.jpg",
					R.drawable.list_headpic_default);
		}else {
			imageLoaderHelper.loadImage(headicon, UserNow.current().iconURL+"b.jpg",
					R.drawable.list_headpic_default);
		}
		
		centername.setText(UserNow.current().name);
		centerlevel.setText("Lv"+UserNow.current().level);
		// Only gender 1 shows the male icon; any other value shows the female icon.
		if (UserNow.current().gender==1) {
			sex.setImageResource(R.drawable.uc_sex_male);
		}else {
			sex.setImageResource(R.drawable.uc_sex_female);
		}
		// Each count is formatted by CommonUtils.processPlayCount and placed on a line above its
		// label.
		attention.setText(CommonUtils.processPlayCount(UserNow.current().friendCount)+"\n"+"关注");
		fans.setText(CommonUtils.processPlayCount(UserNow.current().fansCount)+"\n"+"粉丝");
		comments.setText(CommonUtils.processPlayCount(UserNow.current().commentCount)+"\n"+"评论");
		// Concatenating with "" passes a String; setText(int) would treat the number as a resource
		// id.
		login_scroe.setText(""+UserNow.current().totalPoint);
		login_diamand.setText(""+UserNow.current().diamond);
	}
	/**
	 * Resets all seven menu entries to their unselected backgrounds and the three count buttons to
	 * centerblank, then highlights only what the clicked view selects. Index 5 uses
	 * mycenterselect7 and index 6 uses mycenterselect6.
	 */
	@Override
	public void onClick(View v) {
		// Unselected, index 0 gets 25 pixels on a pad when pingmu is neither 1 nor 2; selected, it
		// gets 20.
		tvs.get(0).setBackgroundResource(R.drawable.mycenterselect1);
		if (Constants.pingmu==1) {
			tvs.get(0).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(0).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(0).setPadding(25, 0, 0, 0);
			}else {
				tvs.get(0).setPadding(40, 0, 0, 0);
			}
		}
		tvs.get(1).setBackgroundResource(R.drawable.mycenterselect2);
		if (Constants.pingmu==1) {
			tvs.get(1).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(1).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(1).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(1).setPadding(40, 0, 0, 0);
			}
		}
		tvs.get(2).setBackgroundResource(R.drawable.mycenterselect3);
		if (Constants.pingmu==1) {
			tvs.get(2).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(2).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(2).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(2).setPadding(40, 0, 0, 0);
			}
		}
		tvs.get(3).setBackgroundResource(R.drawable.mycenterselect4);
		if (Constants.pingmu==1) {
			tvs.get(3).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(3).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(3).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(3).setPadding(40, 0, 0, 0);
			}
		}
		tvs.get(4).setBackgroundResource(R.drawable.mycenterselect5);
		if (Constants.pingmu==1) {
			tvs.get(4).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(4).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(4).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(4).setPadding(40, 0, 0, 0);
			}
		}
		tvs.get(5).setBackgroundResource(R.drawable.mycenterselect7);
		if (Constants.pingmu==1) {
			tvs.get(5).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(5).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(5).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(5).setPadding(40, 0, 0, 0);
			}
		}
		tvs.get(6).setBackgroundResource(R.drawable.mycenterselect6);
		if (Constants.pingmu==1) {
			tvs.get(6).setPadding(20, 0, 0, 0);
		}else if (Constants.pingmu==2) {
			tvs.get(6).setPadding(40, 0, 0, 0);
		}else {
			if (Constants.isPad) {
				tvs.get(6).setPadding(20, 0, 0, 0);
			}else {
				tvs.get(6).setPadding(40, 0, 0, 0);
			}
		}
		attention.setBackgroundResource(R.drawable.centerblank);
		fans.setBackgroundResource(R.drawable.centerblank);
		comments.setBackgroundResource(R.drawable.centerblank);
		// The head icon opens the edit fragment with no entry highlighted; each count button marks
		// itself with centerdown.
		switch (v.getId()) {
		case R.id.headicon:

			// Sends a MobclickAgent analytics event with this id before the fragment switch.
			MobclickAgent.onEvent(getActivity(), "my photos");
			MyEditFragment mef =  new MyEditFragment();
			switchFragment(mef);
			break;
		case R.id.attention:
			MyAttentionFragment maf = new MyAttentionFragment();
			switchFragment(maf);
			attention.setBackgroundResource(R.drawable.centerdown);
			fans.setBackgroundResource(R.drawable.centerblank);
			comments.setBackgroundResource(R.drawable.centerblank);
			break;
		case R.id.fans:
			MyFanFragment mff = new MyFanFragment();
			switchFragment(mff);
			attention.setBackgroundResource(R.drawable.centerblank);
			fans.setBackgroundResource(R.drawable.centerdown);
			comments.setBackgroundResource(R.drawable.centerblank);
			break;
		case R.id.comments:
			MyCommentFragment mcft = new MyCommentFragment();
			switchFragment(mcft);
			attention.setBackgroundResource(R.drawable.centerblank);
			fans.setBackgroundResource(R.drawable.centerblank);
			comments.setBackgroundResource(R.drawable.centerdown);
			break;
		case R.id.acountbind:
			MobclickAgent.onEvent(getActivity(), "my account bound");
			BindFragment bf =  new BindFragment();
			tvs.get(0).setBackgroundResource(R.drawable.mycenterselectdown1);
			if (Constants.pingmu==1) {
				tvs.get(0).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(0).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(0).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(0).setPadding(40, 0, 0, 0);
				}
			}
			switchFragment(bf);
			break;
		case R.id.mychannel:

			MobclickAgent.onEvent(getActivity(), "my channel");
			MyChannelFragment mcf =  new MyChannelFragment();
			tvs.get(1).setBackgroundResource(R.drawable.mycenterselectdown2);
			if (Constants.pingmu==1) {
				tvs.get(1).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(1).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(1).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(1).setPadding(40, 0, 0, 0);
				}
			}
			switchFragment(mcf);
			break;
		case R.id.myorder:

			MobclickAgent.onEvent(getActivity(), "my reservation");
			MyOrderFragment mof =  new MyOrderFragment();
		    // The replace is committed asynchronously, so highlighting after switchFragment has
		    // the same visible result as highlighting before it.
		    switchFragment(mof);
		    tvs.get(2).setBackgroundResource(R.drawable.mycenterselectdown3);
		    if (Constants.pingmu==1) {
				tvs.get(2).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(2).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(2).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(2).setPadding(40, 0, 0, 0);
				}
			}
			break;
		case R.id.mybadge:
			
			MobclickAgent.onEvent(getActivity(), "my badge");
			MyBadgeFragment mdf =  new MyBadgeFragment();
			switchFragment(mdf);
			tvs.get(3).setBackgroundResource(R.drawable.mycenterselectdown4);
			if (Constants.pingmu==1) {
				tvs.get(3).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(3).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(3).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(3).setPadding(40, 0, 0, 0);
				}
			}
			break;
			
		case  R.id.mycollection:

			MobclickAgent.onEvent(getActivity(), "my collection");
			MyCollectionFragment mcof =   new MyCollectionFragment();
			switchFragment(mcof);
			tvs.get(4).setBackgroundResource(R.drawable.mycenterselectdown5);
			if (Constants.pingmu==1) {
				tvs.get(4).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(4).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(4).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(4).setPadding(40, 0, 0, 0);
				}
			}
			break;
		case R.id.mymessage:

			MobclickAgent.onEvent(getActivity(), "my message");
			MyPrivateMsgFragment mpmf =  new MyPrivateMsgFragment();
			switchFragment(mpmf);
			tvs.get(6).setBackgroundResource(R.drawable.mycenterselectdown6);
			if (Constants.pingmu==1) {
				tvs.get(6).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(6).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(6).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(6).setPadding(40, 0, 0, 0);
				}
			}
			break;
			
		// Logoff clears local state before the requests go out: stored user preferences and the
		// in-memory user; the stored Weibo token is cleared after logout() has read it. Only the
		// padding of index 5 is set here, so
		// it keeps the unselected background from the reset above.
		case R.id.logoff:
			
			MobclickAgent.onEvent(getActivity(), "my logout");
			if (Constants.pingmu==1) {
				tvs.get(5).setPadding(20, 0, 0, 0);
			}else if (Constants.pingmu==2) {
				tvs.get(5).setPadding(40, 0, 0, 0);
			}else {
				if (Constants.isPad) {
					tvs.get(5).setPadding(20, 0, 0, 0);
				}else {
					tvs.get(5).setPadding(40, 0, 0, 0);
				}
			}
			// userID is zeroed here and again below, together with the other user fields.
			UserNow.current().userID = 0;

			// Clears every key in the "userInfo" preferences; commit() writes to disk
			// synchronously before the in-memory reset.
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.commit();

			UserNow.current().level = "";
			UserNow.current().exp = 0;
			UserNow.current().point = 0;
			UserNow.current().userID = 0;
			UserNow.current().isLogedIn = false;
			UserNow.current().isSelf = false;
			UserNow.current().signature = "";
			UserNow.current().iconURL = "";
			UserNow.current().name = "";
			UserNow.current().eMail = "";
			UserNow.current().thirdUserId = "";
			UserNow.current().thirdToken = "";
			UserNow.current().isBind = 0;
			UserNow.current().totalPoint = 0;
			UserNow.current().diamond = 0;
			// A second logoff tap while a task is pending clears local state again but starts no
			// new request.
			logOff();
			logout();
			AccessTokenKeeper.clear(getActivity());
			break;
		default:
			break;
		}
	}
	


	/**
	 * Passes this fragment as the task's NetConnectionListener, so the result arrives in onNetEnd.
	 */
	private void logOff() {
		if (logoffTask == null) {
			logoffTask = new LogoffTask(this);
			logoffTask.execute(this.getActivity(), new LogoffRequest(), new LogoffParser());
		}
	}
	/**
	 * Uses the manager that hosts this fragment and does not add to the back stack.
	 * commitAllowingStateLoss avoids an exception after onSaveInstanceState, at the cost of losing
	 * the change if state is restored.
	 */
	public void switchFragment(Fragment frag){
		getFragmentManager().beginTransaction()
		.replace(R.id.myright, frag)
		.commitAllowingStateLoss();
		
	}
	/**
	 * No progress feedback is shown for network calls.
	 */
	@Override
	public void onNetBegin(String method) {
		
	}
	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		// endsWith on the literal matches when method is "cancel" or any suffix of it. Other
		// methods are ignored.
		if("cancel".endsWith(method)){
			logoffTask = null;

			// Clears the task reference first, then closes the hosting activity; the toast is
			// requested through that same activity right after finish().
			getActivity().finish();


			DialogUtil.alertToast(getActivity(), "注销成功");
		}
	}
	/**
	 * Network results with a type argument are not handled here.
	 */
	@Override
	public void onNetEnd(String msg, String method, int type) {
		
	}
	/**
	 * A cancelled request leaves logoffTask set, so logOff() will not start another.
	 */
	@Override
	public void onCancel(String method) {
		
	}
    /**
     * Optional listener that receives the raw Weibo logout result after local handling; each use
     * checks it for null.
     */
    private RequestListener mLogoutListener;

    /**
     * Token read at logout; set to null when the server confirms the logout or returns error code
     * "21317".
     */
    private Oauth2AccessToken mAccessToken;



    /**
     * Calls LogoutAPI only for a non-null token whose session is still valid. The request is
     * asynchronous, so its callback runs after the caller has already cleared the stored token.
     */
    private void logout() {
	    mAccessToken = AccessTokenKeeper.readAccessToken(getActivity());
	    if (mAccessToken != null && mAccessToken.isSessionValid()) {
	        new LogoutAPI(mAccessToken).logout(new RequestListener() {
	            
	            @Override
	            public void onComplete(String response) {
	            	// An empty response skips parsing and goes straight to forwarding.
	            	if(!TextUtils.isEmpty(response)) {
			                try {
			                    JSONObject obj = new JSONObject(response);
			                    // With no "error" key, or a null one, the "result" value decides:
			                    // "true", in any case, clears the static SinaData binding fields.
			                    if (obj.isNull("error")) {
					                    String value = obj.getString("result");
					                    if ("true".equalsIgnoreCase(value)) {

			                        		mAccessToken = null;
			                        		SinaData.accessToken="";
						                	SinaData.id="";
						                	SinaData.isSinaBind=false;

					                    }
			                    }else if (obj.getString("error_code").equals("21317")) {

		                    		// Only the local token reference is dropped here; SinaData
		                    		// keeps its values.
		                    		mAccessToken = null;
				                  
				                }
		                	} catch (JSONException e) {
		                		// A missing key or bad JSON is logged, and the response is still
		                		// forwarded below.
		                		e.printStackTrace();
		                	}
		                }
		                if (mLogoutListener != null) {
		                    mLogoutListener.onComplete(response);
		                }
	        }

			@Override
	        public void onWeiboException(WeiboException e) {
	        	if (mLogoutListener != null) {
	                mLogoutListener.onWeiboException(e);
	            }
		      }
		});
	    }
	}



}
