/*
 * Shows one label that either binds or unbinds a Sina Weibo account, based on the static
 * SinaData.isSinaBind flag. Binding starts SinaAuthManager authorization. On success, a
 * SINA/SINA_GET_UID message is posted to the handler, which fetches the user info and then runs
 * BindAccountTask. Unbinding first asks for confirmation, then runs BindDeleteTask. Both results
 * return through onNetEnd, keyed by method name. An empty message means success, which flips the
 * flag and the label. onActivityResult must forward results to authManager so authorization can
 * complete.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.talktv2.bean.SinaData;
import com.torsazo.talktv2.share.sina.SinaAuthManager;
import com.torsazo.talktv2.share.sina.SinaAuthManager.OnSinaBindLoginListener;
import com.torsazo.talktv2.share.sina.SinaAuthManager.OnSinaUserInfoListener;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.BindAddParser;
import com.torsazo.talktv2hd.net.BindAddRequest;
import com.torsazo.talktv2hd.net.BindDeleteRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.BindAccountTask;
import com.torsazo.talktv2hd.task.BindDeleteTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;

public class BindFragment extends Fragment implements OnClickListener, NetConnectionListener{
	private EditText name,passwd;
	private String userName, passWord;
	TextView bind;
	ImageView icon;
	View view;
	private final int SINA = 1;
	private int funcFlag = 0;
	private final String CONFIGFILE = "userInfo";
	private final int SINA_GET_UID = 3;
	private SinaAuthManager authManager;
	
	
	
	/**
	 * Handles messages whose what is SINA. For these, arg1 SINA_GET_UID continues to the user info
	 * fetch, and any other arg1 shows msg.obj as a toast, so such messages need a non-null obj.
	 * Other what values are ignored.
	 */
	private final Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
	
			case SINA:
				switch (msg.arg1) {
				case SINA_GET_UID:
					// bindAccount runs only after the user info callback fires, so the bind
					// request follows a finished info fetch.
					authManager.getUserInfo(getActivity(), new OnSinaUserInfoListener() {
						
						@Override
						public void OnGetSinaUserInfo() {
							bindAccount();
						}
					});
					break;
				default:
					DialogUtil.alertToast(getActivity(), msg.obj.toString());
					break;
				}
				break;

			default:
				break;
			}
		}

	
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		if(view == null)
		{
			view = inflater.inflate(R.layout.bind,null);
			icon = (ImageView) view.findViewById(R.id.weibo);
			bind = (TextView) view.findViewById(R.id.acbind);



			// The label, clicks and later label updates all follow SinaData.isSinaBind.
			if(!SinaData.isSinaBind){
				bind.setText("绑定");
			}else{
				bind.setText("取消绑定");
			}
			bind.setOnClickListener(this);
		}
		else {
			((ViewGroup) view.getParent()).removeView(view);
		}

		return view;

	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){



		case R.id.acbind:
			
			if (!SinaData.isSinaBind) {
				getSinaAuth();
			} else {
				unbindDialog();
			}
			break;
		}

	}

	private void getSinaAuth() {
		
		funcFlag = SINA;

		authManager = new SinaAuthManager();
		// The success callback posts a message instead of continuing directly. As a result, the
		// user info fetch runs on the thread whose looper the handler was created with.
		authManager.auth(getActivity(), new OnSinaBindLoginListener() {
			
			@Override
			public void OnSinaBindSucceed() {
				Message msg = new Message();
				msg.what = SINA;
				msg.arg1 = SINA_GET_UID;
				handler.sendMessage(msg);
			}
		});
	
	}
	
	/**
	 * 解绑
	 */
	protected void unbindDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("确定解除与新浪微博绑定么？");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("解绑", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				unBindAccount();

			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}

		});

		builder.create().show();

	}


	private void bindAccount()
	{	
		// Sets the shared error code to -1 before each bind task starts. The task's result is
		// handled in onNetEnd under "bindUser".
		UserNow.current().errorCode = -1;
		BindAccountTask bindAccountTask = new BindAccountTask(this);
		bindAccountTask.execute(getActivity(), new BindAddRequest(), new BindAddParser());
	}

	private void unBindAccount()
	{
		// Same reset as in bindAccount. The unbind result is handled in onNetEnd under
		// "bindDelete".
		UserNow.current().errorCode = -1;
		BindDeleteTask bindDeleteTask = new BindDeleteTask(this);
		bindDeleteTask.execute(getActivity(), new BindDeleteRequest(), new ResultParser());
	}



	/**
	 * The Sina SSO result reaches the host activity, which hands it on here (MyActivity).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// authManager stays null until getSinaAuth runs, so results that arrive before any bind
		// attempt go only to super.
		if (authManager != null) {
			authManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNetBegin(String method) {


	}



	@Override
	public void onNetEnd(String msg, String method) throws Exception {

		if (!"cancel".endsWith(method)) {

			if ("bindUser".equals(method)) {

				// Success means msg is exactly the empty string. Any other text is shown as the
				// error toast.
				if (msg != null && msg.equals("")) {

					// Updating the static flag together with the label keeps later clicks choosing
					// the right action, bind or unbind.
					SinaData.isSinaBind = true;
					bind.setText("取消绑定");
	                DialogUtil.alertToast(getActivity(), "新浪微博绑定成功");


				} else {
					DialogUtil.alertToast(getActivity(), msg);
				}

			} else if("bindDelete".equals(method))
			{

				if (msg != null && msg.equals("")) {

					// Resetting the flag makes the next click on the label start authorization
					// again.
					SinaData.isSinaBind = false;
					bind.setText("绑定");

	                DialogUtil.alertToast(getActivity(), "新浪微博解除绑定");
				} else {
					DialogUtil.alertToast(getActivity(), msg);
				}
			}


		}

	
	}

	@Override
	public void onNetEnd(String msg, String method, int type) {

	}


	@Override
	public void onCancel(String method) {

	}
	
	
}
