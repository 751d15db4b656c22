/*
 * Shows the details of one gift the user holds and, for a physical gift, collects the shipping
 * details and submits them. onCreate reads the gift's fields from the launching Intent, picks the
 * virtual or physical layout from the type, then starts a background task. Every task reports back
 * through onNetEnd, which routes on the protocol name to the matching UI update. Those updates
 * read the same giftDataInfo and receiverInfo objects that were handed to the task. A successful
 * submit locks the form and returns RESULT_OK with the original Intent.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.adapter.ReceiverAdapter;
import com.torsazo.talktv2hd.components.MyEditText;
import com.torsazo.talktv2hd.components.StaticListView;
import com.torsazo.talktv2hd.data.ActivityNewData;
import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.data.ReceiverInfo;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.CommitReceiverInfoTask;
import com.torsazo.talktv2hd.task.EntityGoodDetailTask;
import com.torsazo.talktv2hd.task.PastDueGoodsDetailTask;
import com.torsazo.talktv2hd.task.VirtualGoodDetailTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

public class GoodsReceiveActivity extends Activity implements View.OnClickListener,NetConnectionListenerNew
{
	private TextView nameTxt;//名称
	private TextView ruleTxt;
	private TextView timeTxt;//计时
	private ImageView popwindowback;
	private TextView countTxt;//数量
	private TextView pointTxt;//积分
	private TextView descTxt;//描述
	private ImageView pic;//图片
	private Button exchangeBtn;
	private LinearLayout virtual_layout,receiver_info;
	private MyEditText receiverNameText,receiverAddressText,receiverPhoneText,receiverRemarkText;
	private LinearLayout exchangeCodeLayout;
	private TextView exchangeCodeText;
	private TextView useIntro;
	private ImageView expand;
	private RelativeLayout errLayout;
	private TextView errTxt;
	private LinearLayout receiverInfolayout;
	private StaticListView receiverListView;
	/**
	 * Read from the launch Intent, defaulting to -1, and not used elsewhere in this class.
	 */
	private int clickIndex;
	private boolean received;
	private boolean fromExchange;
	private ProgressBar loadProgress;
	private ScrollView content;
	/**
	 * Shipping details shared by the physical-goods detail task, checkInfo, which fills it from
	 * the form, and the submit task. A non-empty name marks them as already on record.
	 */
	private ReceiverInfo receiverInfo = new ReceiverInfo();
	
	private ExchangeGood giftDataInfo = new ExchangeGood();
	private ImageLoaderHelper imageLoader = new ImageLoaderHelper();
	private ActivityNewData mActivityNewData;
	boolean fromBadgeFlow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Constants.isPad)
	           setContentView(R.layout.goodreceive);
		else
			   setContentView(R.layout.goodreceive_phone);
		// Order matters: initView needs the type and picture from getExtra, and getData must run
		// after the views exist because its callbacks write into them.
		getExtra();
		initView();
		getData();
	}
	
	private ExchangeGood goods = new ExchangeGood();

	/**
	 * Absent extras fall back to zero or false. Type 1 is treated as virtual and status 2 as past
	 * due elsewhere in this class.
	 */
	public void getExtra(){
		clickIndex =  getIntent().getIntExtra("clickIndex", -1);
		giftDataInfo.userGoodsId = getIntent().getLongExtra("userGoodsId", 0);
		giftDataInfo.type = getIntent().getIntExtra("goodsType", 0);
		giftDataInfo.status = getIntent().getIntExtra("status", 0);
		giftDataInfo.point = getIntent().getIntExtra("point", 0);
		giftDataInfo.count = getIntent().getIntExtra("count", 0);
		giftDataInfo.picDetail = getIntent().getStringExtra("pic");
		fromExchange = getIntent().getBooleanExtra("exchangePage",false);
		Intent intent = getIntent();
		fromBadgeFlow = intent.getBooleanExtra("fromZhongjiang", false);
		// Only when this flag is set are the activity-related extras copied into mActivityNewData.
		if(fromBadgeFlow){
			mActivityNewData = new ActivityNewData();
			mActivityNewData.playPic =intent.getStringExtra("playPic");
			mActivityNewData.activityPic = intent.getStringExtra("activityPic");
			mActivityNewData.activityName = intent.getStringExtra("activityName");
			mActivityNewData.videoPath = intent.getStringExtra("videoPath");
			mActivityNewData.activityId = intent.getLongExtra("activityId", 0);
		}
	}

	/**
	 * Status 2 loads the past-due details. Any other status loads the details for the gift's type.
	 */
	private void getData(){
		if (giftDataInfo.status==2) {
			getPastDueData();
		}else{
			getDetailTask();
		}
	}
	
	/**
	 * 初始化View,包括显示礼品信息和收货个人信息（收货信息必须完整）
	 */
	public void initView(){
		nameTxt = (TextView) findViewById(R.id.title);
		pointTxt = (TextView) findViewById(R.id.score);
		timeTxt = (TextView) findViewById(R.id.showyear);
		countTxt = (TextView) findViewById(R.id.num);
		ruleTxt = (TextView) findViewById(R.id.goods_rule);
		descTxt = (TextView) findViewById(R.id.goods_desc);
		exchangeBtn = (Button) findViewById(R.id.exchangeBtn);
		exchangeBtn.setOnClickListener(this);
		pic = (ImageView) findViewById(R.id.poster);
		imageLoader.loadImage(pic, "http://media.example/resource"+giftDataInfo.picDetail+"s.jpg", R.drawable.aadefault);
		ImageView background = (ImageView) findViewById(R.id.popbackgroundclose);
		ImageView close = (ImageView) findViewById(R.id.popclose);
		virtual_layout = (LinearLayout) findViewById(R.id.virtual_layout);
		receiver_info = (LinearLayout) findViewById(R.id.receiver_info);
		// The receiver edit fields are looked up only in the physical branch, so for type 1 they
		// are never assigned.
		if (giftDataInfo.type == 1) {//虚拟礼品
			virtual_layout.setVisibility(View.VISIBLE);
			initVirtualView();
		} else {//实体礼品
			receiver_info.setVisibility(View.VISIBLE);
			receiverNameText = (MyEditText) findViewById(R.id.receiver_name);
			receiverAddressText = (MyEditText) findViewById(R.id.receiver_address);;
			receiverPhoneText = (MyEditText) findViewById(R.id.receiver_phone);;
			receiverRemarkText = (MyEditText) findViewById(R.id.receiver_remark);;
		}
		// Both the backdrop and the close icon finish the activity.
		background.setOnClickListener(new OnClick());
		close.setOnClickListener(new OnClick());
	}

	private void getPastDueData(){
		PastDueGoodsDetailTask task = new PastDueGoodsDetailTask(this, this, giftDataInfo);
		task.execute();
	}

	private void getDetailTask(){
		if (giftDataInfo.type == 1) {
			VirtualGoodDetailTask task = new VirtualGoodDetailTask(this, this, giftDataInfo);
			task.execute();
		} else {
			EntityGoodDetailTask task = new EntityGoodDetailTask(this, this, giftDataInfo, receiverInfo);
			task.execute();
		}
	}

	private void initVirtualView(){
		vvv = (RelativeLayout) findViewById(R.id.vvv);
		exchangeCodeLayout = (LinearLayout) findViewById(R.id.exchange_code);
		exchangeCodeText = (TextView) findViewById(R.id.code);
		expand = (ImageView) findViewById(R.id.expand);
		useIntro = (TextView) findViewById(R.id.use_desc);
		expand.setOnClickListener(this);
		receiverListView = (StaticListView) findViewById(R.id.receiver_list);
	}
	
	@Override
	public void onNetBegin(String protocol, boolean role) {
		
	}

	@Override
	public void onNetEnd(String result, String protocol) {
		
	}

	@Override
	public void onNetEnd(String result, String protocol, int role) {
		
	}

	@Override
	public void onCancel(String protocol) {
		
	}
	
	@Override
	public void onNetEnd(int netStateCode, String result,
			String protoclName, boolean isChildTask) {
		// Submit result: 0 means accepted. Anything else shows the returned text as a toast and
		// leaves the form editable so the user can retry.
		if ("commitReceiverInfo".equals(protoclName)) {
			if (netStateCode == 0) {
				received = true;
				exchangeBtn.setVisibility(View.VISIBLE);
				exchangeBtn.setText(R.string.gift_received);
				exchangeBtn.setTextColor(getResources().getColor(R.color.white));
				exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
				exchangeBtn.setClickable(false);
				receiver_info.setEnabled(false);
				receiverNameText.setEnabled(false);
				receiverAddressText.setEnabled(false);
				receiverPhoneText.setEnabled(false);
				receiverRemarkText.setEnabled(false);
				if (!TextUtils.isEmpty(receiverInfo.remark)) {
					receiverRemarkText.setEnabled(false);
				}
				// Hands the launch Intent, with its clickIndex and other extras, back to the
				// caller.
				setResult(RESULT_OK, getIntent());
			} else {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
		} else {
			// A state code of 1 skips every detail update and leaves the screen as initView set
			// it.
			if (netStateCode!=1){
				exchangeBtn.setVisibility(View.VISIBLE);
				if ("virtualGoodDetail".equals(protoclName)) {//虚拟礼品
					updateVirtualGoodsUI();
				} else if ("entityGoodDetail".equals(protoclName)) {//实体礼品
					updateEntityGoodsUI();
				} else {//过期兑换礼品
					virtual_layout.setVisibility(View.VISIBLE);
					receiver_info.setVisibility(View.GONE);
					exchangeBtn.setVisibility(View.VISIBLE);
					exchangeBtn.setText(R.string.gift_out);
					nameTxt.setText(giftDataInfo.name);
    				timeTxt.setText(getString(R.string.gift_time,giftDataInfo.endTime));
					exchangeBtn.setTextColor(getResources().getColor(R.color.white));
					exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
					exchangeBtn.setClickable(false);
				}
			}
		}
	}

	/**
	 * A non-empty receiverInfo.name means the shipping details are already recorded. In that case
	 * the form is filled in and locked and the button shows the received state. Otherwise the
	 * button turns into a clickable submit button.
	 */
	private void updateEntityGoodsUI(){
		nameTxt.setText(giftDataInfo.name);
		pointTxt.setText(String.valueOf(giftDataInfo.point) + getString(R.string.point));
		timeTxt.setText(getString(R.string.gift_time, giftDataInfo.endTime));
		countTxt.setText(getString(R.string.gift_count, giftDataInfo.count));
		exchangeBtn.setVisibility(View.VISIBLE);
		exchangeBtn.setTextColor(getResources().getColor(R.color.red));
		exchangeBtn.setClickable(false);
		if (!TextUtils.isEmpty(receiverInfo.name)) {//收货信息完整则不能再修改信息
			receiver_info.setEnabled(false);
			receiverNameText.setText(receiverInfo.name);
			receiverNameText.setEnabled(false);
			receiverAddressText.setText(receiverInfo.address);
			receiverAddressText.setEnabled(false);
			receiverPhoneText.setText(receiverInfo.phone);
			receiverPhoneText.setEnabled(false);
			receiverRemarkText.setEnabled(false);
			// The remark is copied only when one is on record, so an empty remark leaves the field
			// blank.
			if (!TextUtils.isEmpty(receiverInfo.remark)) {
				receiverRemarkText.setText(receiverInfo.remark);
				receiverRemarkText.setEnabled(false);
			}
			exchangeBtn.setText(R.string.gift_received);
			exchangeBtn.setTextColor(getResources().getColor(R.color.white));
			exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
		} else {
			exchangeBtn.setText(R.string.commit_receiver_info);
			exchangeBtn.setBackgroundResource(R.drawable.login_btn_selecter);
			exchangeBtn.setClickable(true);
		}
	
	}

	private void updateVirtualGoodsUI(){
		received = true;
		exchangeBtn.setVisibility(View.VISIBLE);
		exchangeBtn.setClickable(false);
		exchangeBtn.setTextColor(getResources().getColor(R.color.red));
		nameTxt.setText(giftDataInfo.name);
		pointTxt.setText(String.valueOf(giftDataInfo.point)+ getString(R.string.point));
		timeTxt.setText(getString(R.string.gift_time, giftDataInfo.endTime));
		useIntro.setText(getString(R.string.use_desc, giftDataInfo.useIntro));
		// The code is shown only when status is 1 and a code is present. Any other case shows the
		// waiting-for-gift label, plus a success toast when the page was opened from an exchange.
		if (giftDataInfo.status == 1 && !TextUtils.isEmpty(giftDataInfo.code)) {//已兑换的虚拟礼品
			vvv.setVisibility(View.VISIBLE);
			virtual_layout.setVisibility(View.GONE);
			exchangeCodeLayout.setVisibility(View.VISIBLE);
			exchangeCodeText.setText(giftDataInfo.code);
			exchangeBtn.setText(R.string.gift_received);
			exchangeBtn.setTextColor(getResources().getColor(R.color.white));
			exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
		} else {//尚无兑换码，等待发放
			if (fromExchange) {
				Toast.makeText(this, R.string.receive_succeed, Toast.LENGTH_SHORT).show();
			}
			exchangeBtn.setText(R.string.waiting_gift);
			exchangeBtn.setTextColor(getResources().getColor(R.color.white));
			exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
		}
		// The list of receivers is filled only when one was supplied, and the expand icon toggles
		// whether it is shown.
		if (giftDataInfo.userNameList != null) {
			receiverListView.setAdapter(new ReceiverAdapter(this, giftDataInfo.userNameList));
		}
	}

	/**
	 * Validates in order name, address, then phone, stopping at the first failure with a toast.
	 * Each field that passes is written into receiverInfo at once, so on a later failure the
	 * earlier values stay stored.
	 */
	public boolean checkInfo(){
		String name = receiverNameText.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			receiverInfo.name = name;
		}
		String address = receiverAddressText.getText().toString().trim();
		if (address.length() == 0) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			receiverInfo.address = address;
		}
		String phone = receiverPhoneText.getText().toString().trim();
		// Only the length is checked after trimming: "12345678901" passes, and so would eleven
		// characters with inner spaces or letters.
		if (phone.length() != 11) {
			Toast.makeText(this, "请输入有效手机号", Toast.LENGTH_SHORT).show();
			return false;
		} else{
			receiverInfo.phone = phone;
		}
		String remark = receiverRemarkText.getText().toString().trim();
		// A blank remark leaves any earlier receiverInfo.remark in place rather than clearing it.
		if (remark.length() > 0){
			receiverInfo.remark = remark;
		}
		return true;
	}

	private void commitInfo(){
		// The guard checks the stored receiverInfo rather than the edit fields, and the task sends
		// it together with userGoodsId.
		if (TextUtils.isEmpty(receiverInfo.name) || TextUtils.isEmpty(receiverInfo.address) || TextUtils.isEmpty(receiverInfo.phone)) {
			Toast.makeText(this, "收货信息不完整，请重新填写", Toast.LENGTH_SHORT).show();
			return;
		}
		CommitReceiverInfoTask task = new CommitReceiverInfoTask(this, this,
				giftDataInfo.userGoodsId, receiverInfo);
		task.execute();
	}

	
	private class OnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
			
		}
		
	}
	
	/**
	 * Container for the exchange code, looked up only in initVirtualView and shown once a code
	 * exists.
	 */
	RelativeLayout vvv;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_info || v.getId() == R.id.receiver_info) {
			
		} else if (v.getId() == R.id.exchangeBtn) {
			// Submission happens only after checkInfo has copied valid form values into
			// receiverInfo.
			if (checkInfo()) {
				commitInfo();
			}
		} else if (v.getId() == R.id.expand) {
			// The expand icon plays an up or down animation as it hides or shows the receiver
			// list.
			if (receiverListView.getVisibility() == View.VISIBLE) {
				v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.img_to_up));
				receiverListView.setVisibility(View.GONE);
			} else {
				v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.img_to_down));
				receiverListView.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.err_text) {
			// Tapping the error text reruns the same status- and type-based load as onCreate.
			getData();
		}
	}
	
}
