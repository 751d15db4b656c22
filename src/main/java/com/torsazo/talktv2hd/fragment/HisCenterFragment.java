/*
 * Shows another user's profile page and lets the current user follow or unfollow that user.
 * onCreate reads the profile id from the arguments and starts a GetOtherUserSpaceTask.
 * onCreateView inflates a pad or phone layout, wires the click handlers and puts a
 * HisTrendFragment into the R.id.hisright pane. onClick swaps child fragments into that pane, or
 * starts an AddGuanzhuTask or DeleteGuanzhuTask depending on userOther.isGuanzhu. onNetEnd routes
 * results by method name: "userSpace" fills userOther and calls updateUI, while "guanZhuAdd" and
 * "guanZhuCancel" update the follow state and the count shown by CenterLeftFragment. Each task
 * field is cleared when its result arrives, so at most one request of each kind started by this
 * fragment is pending at once.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.GuanzhuAddRequest;
import com.torsazo.talktv2hd.net.GuanzhuCancelRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.OtherSpaceParser;
import com.torsazo.talktv2hd.net.OtherSpaceRequest;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.AddGuanzhuTask;
import com.torsazo.talktv2hd.task.DeleteGuanzhuTask;
import com.torsazo.talktv2hd.task.GetOtherUserSpaceTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.user.UserOther;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class HisCenterFragment extends Fragment implements View.OnClickListener,NetConnectionListener
{
	/**
	 * Inflated once per fragment instance and reused on later onCreateView calls.
	 */
	View view;
	Bundle bundle;

	int num;
 
	TextView  hiscomment;
	TextView  hisbadge;
	TextView  hiscollect;
	TextView  hisattention;
	TextView  hisfan;
	/**
	 * Holds the five tab views in a fixed order: comment, badge, collect, attention, fan. onClick
	 * indexes them by position 0 to 4 and pairs each with the drawable of the same number, so the
	 * add order in onCreateView must stay the same.
	 */
	ArrayList<TextView> tvs;
	
	ImageView headicon;
	TextView centername;
	TextView centerlevel;
	ImageView sex;
	TextView intro;
	
	Button attention;
	Button privatemsg;
	ImageView popwindowback;
	
	ImageLoaderHelper imageLoaderHelper;
	// 请求个人主页任务   关注     取消关注 
	private GetOtherUserSpaceTask getOtherUserSpaceTask;
	private AddGuanzhuTask addGuanzhuTask;
	private DeleteGuanzhuTask deleteGuanzhuTask;
	private UserOther userOther;
	/**
	 * Set true when the profile parses with no error message, and false when it fails.
	 */
	private boolean hasData;
	Bundle arguments;
	
	/**
	 * Id of the profile owner, read from argument key "id" and passed to every request and child
	 * fragment.
	 */
	long id;

	/**
	 * Creates the image loader and the tab list; must run before onCreateView, which adds to tvs
	 * and so needs the list to exist.
	 */
	public void initother()
	{
		imageLoaderHelper = new ImageLoaderHelper();
		tvs = new ArrayList<TextView>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		arguments = getArguments();
		// Requires arguments to be set: a fragment added without them throws a
		// NullPointerException here.
		id = arguments.getLong("id");
		userOther = new UserOther();
		// Snapshot of the current user's friend count. onFellowOver raises it, OnDeleteOver lowers
		// it, and each writes it back.
		num = UserNow.current().friendCount;
		// Starts the profile request before any view exists; its result is applied later in
		// onNetEnd under "userSpace".
		getUserInfo();
		initother();
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) 
		{
			// Clearing keeps tvs at exactly five entries if the layout is ever built again.
			if(tvs != null)
			{
				tvs.clear();
			}
			
			//如果是pad 选择大页面布局 如果是phone选择小页面布局
			if(Constants.isPad)
			{
				view = inflater.inflate(R.layout.hiscenterleft, null);
			}
			else
			{
				view = inflater.inflate(R.layout.hiscenterleft_phone, null);
			}
			
			 hiscomment = (TextView)view.findViewById(R.id.hiscomment);
			 hisbadge = (TextView)view.findViewById(R.id.hisbadge);
			 hiscollect = (TextView)view.findViewById(R.id.hiscollect);
			 hisattention = (TextView)view.findViewById(R.id.hisattention);
			 hisfan = (TextView)view.findViewById(R.id.hisfan);
			 headicon = (ImageView) view.findViewById(R.id.headicon);
			 centername = (TextView)view.findViewById(R.id.centername);
			 centerlevel = (TextView)view.findViewById(R.id.centerlevel);
			 sex = (ImageView) view.findViewById(R.id.sex);
			 intro = (TextView)view.findViewById(R.id.intro);
			
			attention =(Button) view.findViewById(R.id.attention);
			privatemsg = (Button) view.findViewById(R.id.privatemsg);
			popwindowback = (ImageView) view.findViewById(R.id.popwindowback);
			
			hiscomment.setOnClickListener(this);
			hisbadge.setOnClickListener(this);
			hiscollect.setOnClickListener(this);
			attention.setOnClickListener(this);
			hiscollect.setOnClickListener(this);
			hisattention.setOnClickListener(this);
			hisfan.setOnClickListener(this);
			popwindowback.setOnClickListener(this);
			privatemsg.setOnClickListener(this);
			headicon.setOnClickListener(this);
		
			tvs.add(hiscomment);
			tvs.add(hisbadge);
			tvs.add(hiscollect);
			tvs.add(hisattention);
			tvs.add(hisfan);
		} 
		else 
		{
			((ViewGroup) view.getParent()).removeView(view);
		}
		
		// Runs on every onCreateView, so rebuilding the view always resets the right pane to the
		// trend list, whatever tab was chosen before.
		HisTrendFragment htf = new HisTrendFragment();
		bundle = new Bundle();
		bundle.putLong("id", id);
		htf.setArguments(bundle);
		switchFragment(htf);
		return view;		
	}	
	
	private void getUserInfo()
	{
		// A non-null task means a request is still pending, so a second one is not started.
		if (getOtherUserSpaceTask == null) {
			
			getOtherUserSpaceTask = new GetOtherUserSpaceTask(this);
			getOtherUserSpaceTask.execute(getActivity(), new OtherSpaceRequest(id), new OtherSpaceParser());
		}
	}
	@Override
	public void onClick(View v) 
	{
		//当点别的选项时，把所有按钮的状态还原				
			tvs.get(0).setBackgroundResource(R.drawable.mycenterselect1);
			tvs.get(1).setBackgroundResource(R.drawable.mycenterselect2);
			tvs.get(2).setBackgroundResource(R.drawable.mycenterselect3);
			tvs.get(3).setBackgroundResource(R.drawable.mycenterselect4);
			tvs.get(4).setBackgroundResource(R.drawable.mycenterselect5);
			
			tvs.get(0).setPadding(20, 0, 0, 0);
			tvs.get(1).setPadding(20, 0, 0, 0);
			tvs.get(2).setPadding(20, 0, 0, 0);
			tvs.get(3).setPadding(20, 0, 0, 0);
			tvs.get(4).setPadding(20, 0, 0, 0);
			
			attention.setBackgroundResource(R.drawable.hisprivatemesback);
			privatemsg.setBackgroundResource(R.drawable.hisprivatemesback);
			
		switch (v.getId()) 
		{
		// Each tab case follows the same steps: log an analytics event, highlight its entry in
		// tvs, and open a new child fragment with the profile id in a fresh Bundle.
		case R.id.hiscomment:			// his comment
			MobclickAgent.onEvent(this.getActivity(), "his comment");  				
			tvs.get(0).setBackgroundResource(R.drawable.mycenterselectdown1);
			tvs.get(0).setPadding(20, 0, 0, 0);				
			HisCommentFragment hcf = new HisCommentFragment();
			bundle = new Bundle();							
			bundle.putLong("id", id);
			hcf.setArguments(bundle);
			switchFragment(hcf);		
			break;
		case R.id.hisbadge:			// his badge  
			MobclickAgent.onEvent(this.getActivity(), "his badge");
			tvs.get(1).setBackgroundResource(R.drawable.mycenterselectdown2);
			tvs.get(1).setPadding(20, 0, 0, 0);
			HisBadgeFragment hbf = new HisBadgeFragment();
			bundle = new Bundle();							
			bundle.putLong("id", id);
			hbf.setArguments(bundle);
			switchFragment(hbf);
			break;
		case R.id.hiscollect:		// his collect
			MobclickAgent.onEvent(this.getActivity(), "his collect");
			tvs.get(2).setBackgroundResource(R.drawable.mycenterselectdown3);
			tvs.get(2).setPadding(20, 0, 0, 0);
			HisCollectFragment hcof = new HisCollectFragment();
			bundle = new Bundle();							
			bundle.putLong("id", id);
			hcof.setArguments(bundle);
			switchFragment(hcof);
			break;
		case R.id.hisattention:	// his attention
			MobclickAgent.onEvent(this.getActivity(), "his friends");
			tvs.get(3).setBackgroundResource(R.drawable.mycenterselectdown4);
			tvs.get(3).setPadding(20, 0, 0, 0);
			HisAttentionFragment haf = new HisAttentionFragment();  
			bundle = new Bundle();							
			bundle.putLong("id", id);
			haf.setArguments(bundle);
			switchFragment(haf);
			break;
		case R.id.hisfan:			// his fan  
			MobclickAgent.onEvent(this.getActivity(), "his fans");
			tvs.get(4).setBackgroundResource(R.drawable.mycenterselectdown5);
			tvs.get(4).setPadding(20, 0, 0, 0);
			HisFanFragment hff = new HisFanFragment();
			bundle = new Bundle();							
			bundle.putLong("id", id);
			hff.setArguments(bundle);
			switchFragment(hff);
			break;
		case R.id.attention:		//关注 ， 取消关注
			//判断是关注还是取消关注				
			MobclickAgent.onEvent(this.getActivity(), "his follow friends");
			// A value of 0 means not followed, matching the labels in updateUI; any other value
			// takes the unfollow path. The button label only changes once the server reply reaches
			// onFellowOver or OnDeleteOver.
			if(userOther.isGuanzhu == 0)
			{
				addGuanzhu();
			}
			else
			{
				deleteGuanzhu();
			}
			attention.setBackgroundResource(R.drawable.hisprivatemesbackdown);
	
			break;
		case R.id.privatemsg:		//他人的私信
			MobclickAgent.onEvent(this.getActivity(), "his follow friends");
			MyPrivateMsgFragment mpmf = new MyPrivateMsgFragment();
			OtherUserMessageFragment umf = new OtherUserMessageFragment(mpmf);
			Bundle bundle = new Bundle();
			bundle.putString("icon", userOther.iconURL);
			bundle.putString("name",userOther.name);
			// The id is narrowed to int here, while the other fragments get a long; ids above
			// Integer.MAX_VALUE keep only their low 32 bits.
			bundle.putInt("id", (int)id);
			umf.setArguments(bundle);
			getFragmentManager().beginTransaction().replace(R.id.hisright, umf).commitAllowingStateLoss(); // 替换到右侧区域

			privatemsg.setBackgroundResource(R.drawable.hisprivatemesbackdown);
			break;
		case R.id.popwindowback:	// 返回：关闭悬浮窗口
			// Closes the whole host activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.headicon: //his photos
			
			MobclickAgent.onEvent(this.getActivity(), "his photos");
			HisTrendFragment htf = new HisTrendFragment();
			Bundle bundle2 = new Bundle();							
			bundle2.putLong("id", id);
			htf.setArguments(bundle2);
			switchFragment(htf);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetBegin(String method) {
	}

	public void switchFragment (Fragment frag)
	{
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state, where commit would throw; the change may then be lost when state is restored.
		getFragmentManager().beginTransaction().replace(R.id.hisright, frag).commitAllowingStateLoss();
	}
	
	@Override
	public void onNetEnd(String msg, String method) throws Exception {

		// 获取用户信息请求
				String errorMsg;
				if ("userSpace".equals(method)) {				
					if (msg != null) 
					{						
						errorMsg = new OtherSpaceParser().parse(msg, userOther);
						// The parser returns "" on success. Null or any other text counts as
						// failure, and that text is shown as the toast.
						if (errorMsg != null && errorMsg.equals(""))
						{
							updateUI();
							hasData = true;
						}
						else // 弹出错误
						{
							hasData = false;
							DialogUtil.alertToast(getActivity(), errorMsg);
						}
					} 
					
					else {
						DialogUtil.alertToast(getActivity(), "网络不给力");
					}
					// Clearing the field lets a later getUserInfo call start a new request.
					getOtherUserSpaceTask = null;
				}
				
                //取消关注
				else if("guanZhuCancel".equals(method))
				{
					// ResultParser leaves msg as "" on success; otherwise msg holds the error text
					// shown to the user.
					if(msg != null && msg.equals(""))
					{						
						DialogUtil.alertToast(getActivity(), "取消关注成功");
						OnDeleteOver();
					}
					else
					{
						DialogUtil.alertToast(getActivity(), msg);
					}
					deleteGuanzhuTask = null;
				}
				
                //关注
				else if("guanZhuAdd".equals(method))
				{
					if(msg != null && "".equals(msg))
					{
						DialogUtil.alertToast(getActivity(), "添加关注成功!");
						onFellowOver();
					}
					else
					{
						DialogUtil.alertToast(getActivity(), msg);
					}
					addGuanzhuTask = null;
					
				}
				
				// Runs after every callback, whatever the method. Each new badge with a name gets
				// a toast, then the list is set to null so the same badges are not shown again.
				if(UserNow.current().getNewBadge() !=null)
				{
					for(int i =0; i<UserNow.current().getNewBadge().size();i++)
					{
						String name = UserNow.current().getNewBadge().get(i).name;
						if(name !=null)
						{
							//提示获得新徽章
							DialogUtil.showBadgeAddToast(getActivity(),name);
							
						}
					}
					UserNow.current().setNewBadge(null);
				}

	}


	private void updateUI()
	{
		// A pingmu value of 1 appends "m.jpg" to the icon URL; every other value appends "b.jpg".
		if(Constants.pingmu == 1)
		{
			imageLoaderHelper.loadImage(headicon, userOther.iconURL+"m.jpg", R.drawable.list_headpic_default);
		}
		else
		{
			imageLoaderHelper.loadImage(headicon, userOther.iconURL+"b.jpg", R.drawable.list_headpic_default);
		}
		centername.setText(userOther.name);
		centerlevel.setText("lv."+userOther.level);
		
		// Gender 1 shows the male icon; any other value shows the female one.
		if(userOther.gender == 1)
		{
			sex.setImageResource(R.drawable.uc_sex_male);
		}
		else
		{
			sex.setImageResource(R.drawable.uc_sex_female);
		}
		
		// The intro is only ever made visible here, so an empty signature leaves it as the layout
		// defines it.
		if(!"".equals(userOther.signature))
		{
			intro.setText(userOther.signature);
			intro.setVisibility(View.VISIBLE);
		}
		if(userOther.isGuanzhu == 0)
		{
			attention.setText("关注");
		}
		else{
			attention.setText("取消关注");
		}
		privatemsg.setText("发私信");
		
	}
	 private void addGuanzhu()
	    {
		 	// Taps while an add request is pending are ignored, though onClick still changes the
		 	// button background.
		 	if (addGuanzhuTask == null) {
				
		 		addGuanzhuTask = new AddGuanzhuTask(this);
		 		addGuanzhuTask.execute(getActivity(), new GuanzhuAddRequest(id), new ResultParser());
			}
	    }
	    private void onFellowOver()
	    {
	    	userOther.isGuanzhu = 1;
	    	attention.setText("取消关注");
	    	// Pre-increments the shared count before building the text: with num at 5 the label
	    	// becomes "6\n关注" and friendCount is set to 6. It writes straight into the static view
	    	// held by CenterLeftFragment.
	    	CenterLeftFragment.attention.setText(""+(++num)+"\n"+"关注");
	    	UserNow.current().friendCount = num;
	    }
	    
	    private void deleteGuanzhu()
	    {
	    	if (deleteGuanzhuTask == null) {
				
	    		deleteGuanzhuTask = new DeleteGuanzhuTask(this);
	    		deleteGuanzhuTask.execute(getActivity(), new GuanzhuCancelRequest(id), new ResultParser());
			}
	    }
	    
	    private void OnDeleteOver()
	    {
	    	userOther.isGuanzhu = 0;
	    	attention.setText("关注");
	    	
	    	//去cenleft 上改好关注人数
	    	CenterLeftFragment.attention.setText(""+(--num)+"\n"+"关注");
	    	UserNow.current().friendCount = num;
	    	
	    }
		/**
		 * Results reported with a type, and cancelled requests, need no handling in this fragment.
		 */
		@Override
		public void onNetEnd(String msg, String method, int type) {
			
			
		}

		@Override
		public void onCancel(String method) {
			
			
		}

}
