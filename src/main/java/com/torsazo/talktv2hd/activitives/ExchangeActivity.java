/*
 * Shows one mall item picked by hotGoodsId and lets the user redeem it for points. onCreate starts
 * a detail request that fills the shared goods object. Its callback draws the page and sets the
 * button from login state, stock, points and the server's current time against the start and end
 * times. A tap opens login, sends the user to their account, or runs two requests in order: an
 * exchange key is fetched into key, and on code 2 the encrypted key is sent with the exchange
 * request. A successful exchange deducts the price locally and opens the receive page, whose
 * return closes this one.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.encrypt.EncryptUtil;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.EKeyData;
import com.torsazo.talktv2hd.data.ExchangeGood;
import com.torsazo.talktv2hd.fragment.MallLeftFragment;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ExchangeGoodsTask;
import com.torsazo.talktv2hd.task.GetExchangeKeyTask;
import com.torsazo.talktv2hd.task.RecommendGoodsDetailTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Function：兑换页面
 */
public class ExchangeActivity extends Activity implements NetConnectionListenerNew , View.OnClickListener
{
	
	/**
	 * Handed by reference to the detail and exchange tasks; updateUI and the result handlers read
	 * its fields only after the matching callback.
	 */
	private ExchangeGood goods = new ExchangeGood();
	/**
	 * Created fresh for each key request and handed to GetExchangeKeyTask; exchangeGoods reads
	 * key.key after the key callback reports code 2.
	 */
	public EKeyData key;
	
    /**
     * Request codes told apart in onActivityResult: a successful login refreshes the button, and
     * any return from the receive page closes this screen.
     */
    private static final int REQUEST_LOGIN =  1 ;
	private static final int REQUEST_RECEIVE = 2;
	private static final int REQUEST_MYACCOUNT = 3;

	private ProgressBar loadProgress;
	private RelativeLayout errLayout;
	private TextView errTxt;
	private ScrollView content;
	
	private TextView nameTxt;
	private TextView pointTxt;
	private TextView timeTxt;
	private TextView countTxt;
	private TextView ruleTxt;
	private TextView descTxt;
	private ImageView popwindowback;

	private Button exchangeBtn;

	private ImageView pic;
	
	/**
	 * Seconds left before exchange opens, set only when the start time is still ahead of the
	 * server's current time.
	 */
	private long totalSeconds;
	private ImageLoaderHelper imageLoader = new ImageLoaderHelper();
	
	private GetExchangeKeyTask getExchangeKeyTask;
	EncryptUtil native1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(Constants.isPad)
			setContentView(R.layout.exchange);
		else
			setContentView(R.layout.exchange_phone);
		// Item id from the launching intent, 0 when the extra is absent; it is set before the
		// detail task is built from goods.
		goods.hotGoodsId = getIntent().getLongExtra("hotGoodsId",0);
		native1 = new EncryptUtil();
		initView();
		getGoodsDetail();
	}

	private void initView() {
		nameTxt = (TextView)findViewById(R.id.title);
		pointTxt = (TextView)findViewById(R.id.score);
		timeTxt = (TextView)findViewById(R.id.showyear);
		countTxt = (TextView)findViewById(R.id.num);
		ruleTxt = (TextView)findViewById(R.id.goods_rule);
		descTxt = (TextView)findViewById(R.id.goods_desc);
		exchangeBtn = (Button)findViewById(R.id.exchangeBtn);
		exchangeBtn.setOnClickListener(this);
		pic = (ImageView)findViewById(R.id.poster);
		// Both the dimmed background and the close icon finish the activity through OnClick.
		ImageView popwindowbackground = (ImageView) findViewById(R.id.popbackgroundclose);
		ImageView popwindowclose= (ImageView) findViewById(R.id.popclose);
		popwindowbackground.setOnClickListener(new OnClick());
		popwindowclose.setOnClickListener(new OnClick());
	}

	private void getGoodsDetail() {
		RecommendGoodsDetailTask task = new RecommendGoodsDetailTask(this,this,goods);
		task.execute();
	}

	/**
	 * 页面点击事件处理
	 *
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.err_text:
				getGoodsDetail();
				break;
			case R.id.exchangeBtn:
				// A userID of 0 is treated as logged out. It opens login; onActivityResult handles the
				// return.
				if(UserNow.current().userID==0){
					openLoginActivity();
				}else if(UserNow.current().totalPoint>=goods.point){
					getExchangeKey();
				}else{
					// Logged in but short of points: the account entry of the mall side menu is
					// clicked in code and this screen closes.
					MallLeftFragment.myAccount.performClick();
					finish();
				}
				break;
			default:
				break;
		}
	}

	private void openLoginActivity() {
		Intent i = new Intent(ExchangeActivity.this,quicklogin.class);
		startActivityForResult(i, REQUEST_LOGIN);
	}

	public void getExchangeKey()
	{
		// Only one key request runs at a time; onNetEnd clears the field when the key result
		// arrives, so repeated taps during a request are ignored.
		if( getExchangeKeyTask == null)
		{
			key =  new EKeyData();
			getExchangeKeyTask = new GetExchangeKeyTask(this,"getExchangeKey",false);
			getExchangeKeyTask.execute(this, key);
		}
    }

	
	/************************************************* 网络连接回调函数 ****************************************************/
	@Override
	public void onNetBegin(String path, boolean countable)
	{
	}

	@Override
	public void onNetEnd(String serverVer, String path)
	{
	}

	@Override
	public void onNetEnd(String serverVer, String path, int count) {

	}

	@Override
	public void onCancel(String path) {

	}

	/**
	 * 商品详情、兑换密钥和兑换结果的回调
	 */
	@Override
	public void onNetEnd(int errCode, String response, String path,boolean hasMoreResult)
	{
		if("recommendGoodsDetail".equals(path)){
			// Nothing is drawn for a failed detail request; the button is shown only once the item
			// data is in place.
			if(errCode==0){
				exchangeBtn.setVisibility(View.VISIBLE);
				updateUI();
			}
		}else if("getExchangeKey".equals(path))
		{
			switch( errCode )
			{
			case 2:
				// Code 2 means the key arrived, so the second step, the exchange itself, starts
				// right away.
				exchangeGoods();
				break;
			case 3:
				DialogUtil.alertToast(this,"亲,网络异常");
				break;
			case 0:
			case 1:
			case 4:
			default:
				break;
			}
			// Cleared for every key result, successful or not, so a later tap can request a new
			// key.
			getExchangeKeyTask = null;
		}else{
			if(errCode==0){
				// Points are deducted on the client: with 500 points and a price of 120 the stored
				// total becomes 380, and the mall side menu is refreshed.
				int total = UserNow.current().totalPoint - goods.point;
				UserNow.current().totalPoint = total;
				UserNow.current().setTotalPoint(total);
				MallLeftFragment.updateDia();
				Intent intent = new Intent(this, GoodsReceiveActivity.class);
				intent.putExtra("goodsType", goods.type);
				intent.putExtra("userGoodsId", goods.userGoodsId);
				intent.putExtra("status", goods.status);
				intent.putExtra("exchangePage", true);
				intent.putExtra("point", goods.point);
				intent.putExtra("count", goods.count);
				intent.putExtra("pic", goods.picDetail);
				// Started for result so the return lands in onActivityResult, which then finishes
				// this activity.
				startActivityForResult(intent,REQUEST_RECEIVE);
			}else{
				StringBuilder exchangeTip = new StringBuilder();
				exchangeTip.append(getString(R.string.exchange_failed));
				// Each failure code appends its reason to the generic failure text; codes 3 and 6
				// also switch the button to the sold-out look, and code 3 shows a count of 0.
				switch (errCode) {
					case 2:
						exchangeTip.append(getString(R.string.exchange_point_insufficient));
						break;
					case 3:
						exchangeTip.append(getString(R.string.exchange_goods_insufficient));
						countTxt.setText(getString(R.string.gift_count, 0));
						exchangeBtn.setText(R.string.gift_out);
						exchangeBtn.setTextColor(getResources().getColor(R.color.white));
						exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
						break;
					case 4:
						exchangeTip.append(getString(R.string.exchange_diamond_insufficient));
						break;
					case 5:
						exchangeTip.append(getString(R.string.exchange_not_start));
						break;
					case 6:
						exchangeTip.append(getString(R.string.exchange_over));
						exchangeBtn.setText(R.string.gift_out);
						exchangeBtn.setTextColor(getResources().getColor(R.color.white));
						exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
						break;
					default:
						exchangeTip.append("处理异常");
						break;
				}
				Toast.makeText(this, exchangeTip.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void exchangeGoods() {
		ExchangeGoodsTask task = new ExchangeGoodsTask(this,this,goods);
		// Needs key.key filled by the key request; the value is encrypted before it goes to the
		// task.
		task.execute(native1.encrypt(key.key));
	}
	
	/**
	 * 登录页跳转页监听
	 *
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN) {
			if(resultCode== RESULT_OK)
			{
				// After logging in, the button is recomputed for the new user and the mall screen
				// is refreshed.
				updateExchangeBtnStatus();
				MallActivity.update();
			}
		} else if (requestCode == REQUEST_RECEIVE) {
			finish();
		}else if(requestCode == REQUEST_MYACCOUNT){
			if(UserNow.current().totalPoint > goods.point){
				exchangeBtn.setText(R.string.exchange);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		imageLoader.loadImage(pic, goods.picDetail,R.drawable.aadefault);
		nameTxt.setText(goods.name);
		pointTxt.setText(String.valueOf(goods.point)+getString(R.string.point));
		ruleTxt.setText(goods.intro);
		descTxt.setText(goods.exchangeIntro);
		// Both times must be present; each is cut to its first 16 characters, which for the
		// yyyy/MM/dd HH:mm:ss format read by timeToInt drops the seconds.
		if (!TextUtils.isEmpty(goods.startTime) && !TextUtils.isEmpty(goods.endTime)) {
			timeTxt.setText(getString(R.string.exchange_time, goods.startTime.substring(0, 16) + " - " + goods.endTime.substring(0, 16)));
		}
		countTxt.setText(getString(R.string.gift_count, goods.count));

		updateExchangeBtnStatus();
	}
	
	/**
	 * Returns milliseconds for a yyyy/MM/dd HH:mm:ss string, the device's current time for an
	 * empty string, and 0 when parsing fails.
	 */
	private long timeToInt(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date;
		try {
			if(TextUtils.isEmpty(time)){
				date = new Date();
			}else{
				date = sdf.parse(time);
			}
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return 0;
	}
	
	private void updateExchangeBtnStatus(){
		if(UserNow.current().userID == 0){
			exchangeBtn.setText(R.string.login_exchange);
			exchangeBtn.setTextColor(getResources().getColor(R.color.gift_unreceive));
			exchangeBtn.setBackgroundResource(R.drawable.login_btn_selecter);
			exchangeBtn.setClickable(true);
		}else{
			// Compared in whole seconds against the server's currentTime, not the device clock; a
			// start 90 seconds after currentTime leaves totalSeconds at 90. An unparseable start
			// gives 0 and counts as already started.
			long currentTimeInt = timeToInt(goods.currentTime)/1000;
			long startTimeInt = timeToInt(goods.startTime)/1000;
			if(startTimeInt > currentTimeInt){
				exchangeBtn.setText(R.string.exchange_not_start);
				exchangeBtn.setTextColor(getResources().getColor(R.color.white));
				exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
				totalSeconds = startTimeInt - currentTimeInt;
			}else{
				changeStatusExcludeNotStart();
			}
		}
	}
	
	private void changeStatusExcludeNotStart(){
		long currentTimeInt = timeToInt(goods.currentTime)/1000;
		long endTimeInt = timeToInt(goods.endTime)/1000;
		// Sold out or past the end time both give the ended state; an unparseable end time gives 0
		// and so counts as ended whenever the current time parsed.
		if(goods.count==0||endTimeInt<currentTimeInt){
			exchangeBtn.setText(R.string.exchange_end);
			exchangeBtn.setTextColor(getResources().getColor(R.color.white));
			exchangeBtn.setBackgroundResource(R.drawable.btn_bg_gift_received);
		}else{
			exchangeBtn.setTextColor(getResources().getColor(R.color.gift_unreceive));
			exchangeBtn.setClickable(true);
			exchangeBtn.setBackgroundResource(R.drawable.login_btn_selecter);
			// Same point rule as onClick, so the label matches what a tap will do.
			if(UserNow.current().totalPoint>=goods.point){
				exchangeBtn.setText(R.string.exchange);
			}else{
				exchangeBtn.setText(R.string.exchange_point_insufficient);
			}
		}
	}

	private class OnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
