/*
 * Edits the current user's nickname, signature and gender. The form starts from UserNow, and the
 * save button sends ModifyUserInfoTask. A successful "userInfoModify" reply re-runs
 * CenterLeftFragment.init() so the left panel picks up the change.
 */
package com.torsazo.talktv2hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ModifyUserInfoTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;

/**
 * 编辑我的资料 (昵称、签名、性别)；保存成功后刷新左侧 CenterLeftFragment 的头部
 */
public class MyEditFragment extends Fragment implements View.OnClickListener, NetConnectionListenerNew {
	private EditText name, signature;
	private RadioButton male, female;
	private ModifyUserInfoTask modifyTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myedit, null);
		name = (EditText) view.findViewById(R.id.editname);
		signature = (EditText) view.findViewById(R.id.editsignature);
		male = (RadioButton) view.findViewById(R.id.editmale);
		female = (RadioButton) view.findViewById(R.id.editfemale);
		name.setText(UserNow.current().name);
		signature.setText(UserNow.current().signature);
		// Only gender 1 checks male; any other value, including 0, checks female.
		if (UserNow.current().gender == 1) {
			male.setChecked(true);
		} else {
			female.setChecked(true);
		}
		view.findViewById(R.id.editsave).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String newName = name.getText().toString().trim();
		// Only the trimmed name is required; an empty signature is sent as it is.
		if (newName.equals("")) {
			DialogUtil.alertToast(getActivity(), "昵称不能为空");
		} else if (modifyTask == null) {
			modifyTask = new ModifyUserInfoTask(this, false);
			modifyTask.execute(getActivity(), newName, signature.getText().toString().trim(),
					male.isChecked() ? 1 : 2);
		}
	}

	@Override
	public void onNetEnd(int code, String errMsg, String method, boolean isLoadMore) {
		if ("userInfoModify".equals(method)) {
			modifyTask = null;
			if (code == 2) {
				DialogUtil.alertToast(getActivity(), "修改成功");
				// The R.id.myleft slot may hold another fragment or none, and the instanceof check
				// skips the refresh in that case.
				Fragment left = getFragmentManager().findFragmentById(R.id.myleft);
				if (left instanceof CenterLeftFragment) {
					((CenterLeftFragment) left).init();
				}
			} else {
				// A server message is preferred over the generic failure text.
				DialogUtil.alertToast(getActivity(), errMsg != null ? errMsg : "修改失败，请稍后重试");
			}
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(String tag, String result, int errorCode) {
	}

	@Override
	public void onNetEnd(String result, String errorMessage) {
	}

	@Override
	public void onCancel(String method) {
	}
}
