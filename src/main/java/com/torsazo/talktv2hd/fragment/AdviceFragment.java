/*
 * Collects a feedback message and a contact entry, checks that neither is empty, hides the soft
 * keyboard and starts a FeedBackTask for the current user. The result comes back through onNetEnd
 * under the "feedbackAdd" method. Status 2 counts as success and may also show a toast for any
 * pending points award. The feedBackTask field acts as a guard: a new task starts only while it is
 * null, and it is cleared when the "feedbackAdd" result arrives.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.FeedBackTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;

public class AdviceFragment extends Fragment implements NetConnectionListenerNew,OnClickListener{
	EditText content;
	EditText contact;
	Button commit;
	View view;
	private FeedBackTask feedBackTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls. On reuse it is detached from its
		// old parent so it can be attached again, and the fields bound the first time stay valid.
		if(view == null)
		{
			view = inflater.inflate(R.layout.advice,null);
			content = (EditText) view.findViewById(R.id.content_text);
			contact = (EditText) view.findViewById(R.id.user_text);
			commit = (Button) view.findViewById(R.id.commit);
			// Both text fields get this listener, but onClick only acts on the commit id, so taps
			// on them do nothing here.
			content.setOnClickListener(this);
			contact.setOnClickListener(this);
			commit.setOnClickListener(this);
		}
		else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}
	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
		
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
	@Override
	public void onNetEnd(int statusCode, String msg, String method,
			boolean isLoadMore) {
		// Only "feedbackAdd" results are handled. Any other method leaves feedBackTask untouched.
		if ("feedbackAdd".equals(method)) {
			switch (statusCode) {
			// Statuses 0, 1, 3 and 4 show the failure toast. Codes outside 0 to 4 show nothing but
			// still clear the task below.
			case 0:
			case 1:
			case 3:
			case 4:
				DialogUtil.alertToast(getActivity(),
						"反馈失败!");
				break;
			case 2:
				DialogUtil.alertToast(getActivity(),
						"已接收到您的反馈，我们会尽快处理，感谢您的参与!");
				String point = "";
				// Experience is reported only when points are also pending. Example: getPoint 5,
				// isShowExp true and getExp 10 give two lines, "TV币 +5" and the experience line
				// "+10", each ending in a newline.
				if(UserNow.current().getPoint>0)
				{
					point = new StringBuilder().append(point).append("TV币").append(" +").append(UserNow.current().getPoint)
							.append("\n").toString();
					// Zeroing the counters after showing them keeps the same award from being
					// shown again on a later success.
					UserNow.current().getPoint = 0;
					
					if(OtherCacheData.current().isShowExp && UserNow.current().getExp >0){
						point = new StringBuilder().append(point).append("经验值").append(" +").append(UserNow.current().getExp)
								.append("\n").toString();
						UserNow.current().getExp = 0;
					}
					DialogUtil.showScoreAddToast(getActivity(), point);
				}
				break;
			default:
				break;
			}

			// Clearing the task lets the next commit start a fresh request.
			feedBackTask = null;
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.commit:
			commit();
			break;
		}

	}
	
	private void commit() {

		final String con = content.getText().toString();
		final String connect = contact.getText().toString();

		// Only an exactly empty string is rejected, so text made only of spaces passes.
		if (con.equals("")) {
			DialogUtil.alertToast(getActivity(), "请写点内容再提交吧~");
		} else if (connect.equals("")) {
			DialogUtil.alertToast(getActivity(), "请留下你的联系方式~");
		} else {
			hideSoftPad();
			sendFeedBackInfo(UserNow.current().userID,con,connect);
		}
	}
	
	
	private void sendFeedBackInfo(int userID,String msg,String contact) {
		// While a request is in flight, repeated commits are ignored.
		if (feedBackTask == null) {
			feedBackTask = new FeedBackTask(this, false);
			feedBackTask.execute(getActivity(),userID,msg,contact);
		}
	}
	private void hideSoftPad() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
