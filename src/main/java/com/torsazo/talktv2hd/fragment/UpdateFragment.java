/*
 * Shows the installed app version and, on request, checks for a newer one and offers to download
 * it in a background service. Tapping checkversion calls getAppNewVersion, which starts a
 * GetAppNewVersionTask with this fragment as its NetConnectionListener and a fresh VersionData to
 * fill. The result arrives in onNetEnd under the method name versionLatest. A reply announcing a
 * newer version opens a dialog built from that VersionData, and its confirm button passes the
 * download URL and size to AppUpdateService. A second tap does nothing until that callback clears
 * the task.
 */
package com.torsazo.talktv2hd.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.VersionData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.services.AppUpdateService;
import com.torsazo.talktv2hd.task.GetAppNewVersionTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;

public class UpdateFragment extends Fragment  implements NetConnectionListener  {
	
	View view;
	TextView versioncode;
	TextView checkvision;
	TextView vision;
	GetAppNewVersionTask getAppNewVersionTask;
	private VersionData versionData;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is chosen by Constants.isPad only on first creation; a reused view is removed
		// from its old parent before being returned.
		if (view == null) {
			if(Constants.isPad){
				view = inflater.inflate(R.layout.update, null);
			}else{
				view = inflater.inflate(R.layout.update_phone, null);
			}
			versioncode=(TextView) view.findViewById(R.id.versioncode);
			try {
				// Reads versionName for this app's own package; NameNotFoundException is only
				// logged, leaving the label as the layout set it.
				String versionname = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
				versioncode.setText("V"+versionname);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			checkvision=(TextView) view.findViewById(R.id.checkversion);
			vision=(TextView) view.findViewById(R.id.version);
			checkvision.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getAppNewVersion();
				}
			});
			
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
	
	/**
	 * 正常获取版本更新信息
	 */
	public void getAppNewVersion() {
		// A non-null task means a check is still pending, so repeated taps are ignored.
		if (getAppNewVersionTask == null) {
			versionData = new VersionData();
			getAppNewVersionTask = new GetAppNewVersionTask();
			getAppNewVersionTask.execute(getActivity(), this, versionData);
		}
	}

	@Override
	public void onNetBegin(String method) {
		
	}
	
	/**
	 * 开启后台下载更新服务
	 */
	public void starAppDownloadService() {
		Intent downLoadService = new Intent(getActivity(),
				AppUpdateService.class);
		// versionData is filled by the task, so this relies on a finished check; before any check
		// it is null.
		downLoadService.putExtra("url", versionData.downLoadUrl);
		downLoadService.putExtra("size", versionData.size);
		getActivity().startService(downLoadService);

	}
	
	/**
	 * 显示更新对话框
	 * 
	 * @param mContext
	 * @param title
	 * @param msg
	 */
	public void showNewVersionDialog(Context mContext, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("现在更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				starAppDownloadService();
				DialogUtil.alertToast(getActivity(), "新版本已经开始下载，您可在通知栏观看下载进度");

			}
		});
		builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false).create().show();
	}

	@Override
	public void onNetEnd(String stringBuffer, String method) throws Exception {
		if ("versionLatest".equals(method)) {
			// A reply containing the new-version text shows the dialog with versionId as title and
			// info as message. A reply exactly equal to the up-to-date text only updates the
			// label. Any other reply, including null, leaves the label unchanged.
			if (stringBuffer != null && stringBuffer.contains("有最新版本需要更新")) {
				vision.setText("有最新版本需要更新");
				showNewVersionDialog(getActivity(), versionData.versionId, versionData.info);
			} else if (stringBuffer != null && stringBuffer.equals("当前版本已经是最新版本")) {
				vision.setText("当前版本已经是最新版本");
			}
			// Cleared for every versionLatest reply so the next tap can start a new check; replies
			// for other methods leave the task set.
			getAppNewVersionTask = null;
		}
		
	}

	@Override
	public void onCancel(String method) {
		
	}

	@Override
	public void onNetEnd(String msg, String method, int i) {
		
	}

}
