/*
 * Lets the user compose and post a share, then reports the outcome to the caller. getExtra reads
 * the type, from, title and video path; only from == 1 keeps the screen open, and any other value
 * finishes it at once. Type 1 posts to Sina Weibo: the share button takes the typed text or the
 * hint, runs Sina authorization on first use, then posts. A successful post reaches the handler,
 * which sets RESULT_OK and closes. Types 2 and 3 go to the Weixin path with a boolean flag, and
 * other types do nothing on the share button. Results from the authorization flow are forwarded
 * through onActivityResult.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.torsazo.talktv2.share.sina.SinaAuthManager;
import com.torsazo.talktv2.share.sina.SinaShareManager;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.utils.BitmapUtils;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.TextUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ActivityShare extends Activity implements OnClickListener {
	
	//IWXAPI 是第三方app和微信通信的openapi接口
		private IWXAPI mWeixin;
		private final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
		
		Bitmap bitmap;
		private int type ;
		private String mInfo;
		private boolean isSync = false;
		private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
		private String titleName;

		TextView share, close;
		String videopath;
		int from;

		private SinaAuthManager authManager;
		private SinaShareManager shareManager;
		private EditText edit;
		/**
		 * SINA is used as the message what, while the codes below travel in arg1, so SINA and
		 * SINA_AUTH_ERROR can share the value 1 without clashing.
		 */
		private final int SINA = 1;
		private final int SINA_AUTH_ERROR = 1;// 获取新浪认证失败
		private final int SINA_AUTH_CANCEL = 2;// 新浪认证失败
		private final int SINA_UPLOAD_OK = 3;// 新浪微博发布成功
		private final int SINA_UPLOAD_ERROR = 4;// 新浪微博发布失败
		/**
		 * Created on the main thread in a field initializer, so setResult and finish run on the UI
		 * thread even if the share listener reports from another thread.
		 */
		private final Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case SINA:
					// Only a successful upload is acted on, and precessWeibo sends no other arg1
					// value. Returning false lets the Handler's own handleMessage run too.
					if (msg.arg1 == SINA_UPLOAD_OK) {
						setResult(RESULT_OK);
						finish();
					}
					break;
				}
				return false;
			}
		});
		int flag;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activityshare);
			edit = (EditText) findViewById(R.id.lianjie);
			share = (TextView) findViewById(R.id.ashare);
			close = (TextView) findViewById(R.id.close);
			share.setOnClickListener(this);
			close.setOnClickListener(this);
			getExtra();
			if (from == 1) {
				setTitle("分享");
				edit.setHint("我正在参加#电视粉徽章抽奖活动#有点意思哟，小伙伴们都来玩吧，下载地址：http://app.example/clientType/download.action?client=10");
				// Types other than 1 start the Weixin path straight away with a blank message;
				// type 2 passes true and any other value passes false.
				if (type != 1) {
					mInfo = "  ";
					if(type == 2){
						shareToWeixin(true);
					}
					else{
						shareToWeixin(false);
					}
				}
			} else {
				finish();
			}
		}

		private void getExtra() {
			Intent intent = this.getIntent();
			if(intent.hasExtra("titleName")){
				titleName = intent.getStringExtra("titleName");
			}
			type = intent.getIntExtra("type", 0);
			videopath = intent.getStringExtra("videoPath");
			from = intent.getIntExtra("from", 0);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.ashare:
				switch (type) {
				case 1:
					String s = edit.getText().toString();
					// Empty input falls back to the hint text, so a Sina post is never sent blank.
					if (!TextUtil.isEmpty(s)) {
						mInfo = s;
					} else {
						mInfo = edit.getHint().toString();
					}
					if (isSync) {
						precessWeibo(mInfo);
					} else {
						getSinaAuth();
					}
					break;
				case 2:
					String str = edit.getText().toString();
					// Unlike Sina, the Weixin types require typed text and only show a toast when
					// it is empty.
					if (!TextUtil.isEmpty(str)) {
						mInfo = str;
						shareToWeixin(true);
					} else {
						DialogUtil.alertToast(getApplicationContext(), "请先输入点什么");
					}
					break;
				case 3:
					String str2 = edit.getText().toString();
					if (!TextUtil.isEmpty(str2)) {
						mInfo = str2;
						shareToWeixin(false);
					} else {
						DialogUtil.alertToast(getApplicationContext(), "请先输入点什么");
					}
					break;
				}

				break;

			default:
				break;
			}
		}
		
		private void shareToWeixin(boolean isWX) {
			sendWeixinMessage(isWX);
		}
		
		public boolean ISWXAppInstalled(){
			return mWeixin.isWXAppInstalled();
		}
		
		private void sendWeixinMessage(boolean isWX) {
		}

		/**
		 * Builds an id from the current milliseconds, prefixed by pic when given; for example, pic
		 * "img" at 12345 ms gives "img12345", and null gives "12345".
		 */
		private String buildTransaction(String pic) {  
			return pic == null ? String.valueOf(System.currentTimeMillis()) : pic + String.valueOf(System.currentTimeMillis());
		}

		
		private Drawable getPicFile(String path){
			return BitmapUtils.getSdCardFromDrawable(path);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Recycling frees the pixel memory; the isRecycled check prevents a second recycle.
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}

		/**
		 * A new manager is made for every post, and only success is reported, so a failed post
		 * leaves the screen open for another try.
		 */
		private void precessWeibo(String s) {
			shareManager = new SinaShareManager(this,
					new SinaShareManager.OnSinaShareListener() {

						@Override
						public void onSinaShare(boolean success) {
							if (success) {
								Message msg = new Message();
								msg.what = SINA;
								msg.arg1 = SINA_UPLOAD_OK;
								msg.obj = "新浪微博发表成功";
								handler.sendMessage(msg);
							}
						}
					});
			shareManager.share(s, bitmap);
		}

		/**
		 * 新浪授权
		 */
		private void getSinaAuth() {
			flag = 1;
			authManager = new SinaAuthManager();
			// On successful binding, isSync is set so later presses in this screen skip
			// authorization, and the pending text in mInfo is posted.
			authManager.auth(ActivityShare.this, new SinaAuthManager.OnSinaBindLoginListener() {
				@Override
				public void OnSinaBindSucceed() {
					/**
					 * 将状态同步到新浪微博的接口调用
					 * */
					isSync = true;
					precessWeibo(mInfo);
				}
			});
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// The Sina authorization flow delivers its result to this activity, so it is handed to
			// the manager created in getSinaAuth.
			authManager.onActivityResult(requestCode, resultCode, data);

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
