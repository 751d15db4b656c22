/*
 * Runs the mall account page. It shows totalPoint and diamond from UserNow, and onClick starts
 * either the two-step diamond-to-point exchange or an order. The exchange first fetches a key into
 * an EKeyData; onNetEnd then sends that key encrypted, with the typed diamond count. On success it
 * writes the new totals back to UserNow and refreshes this page and MallLeftFragment. Each task
 * field is non-null only while its request runs, which stops a tap from starting a second request
 * of the same kind.
 */
package com.torsazo.talktv2hd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.suamvision.data.Product;
import com.torsazo.encrypt.EncryptUtil;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.EKeyData;
import com.torsazo.talktv2hd.data.ExchangeData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.ExchangeVirtualTask;
import com.torsazo.talktv2hd.task.GetExchangeKeyTask;
import com.torsazo.talktv2hd.task.SubmitOrderTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;

/**
 * 商城"我的账户": shows the points and diamonds, turns diamonds into points (the key from
 * getExchangeKey, then the encrypted exchangeVirtual) and orders a diamond top-up (submitOrder).
 * No payment service is wired in, so an order always stays unpaid.
 */
public class MyAccountFragment extends Fragment implements NetConnectionListenerNew, View.OnClickListener {
	/** The pay rule of the diamond top-up. */
	private static final String PAY_RULE_ID = "1";

	private View view;
	private TextView pointTxt, diamondTxt, orderTxt;
	private EditText diamondCount;
	/**
	 * Filled by GetExchangeKeyTask; its key is encrypted for the exchange step.
	 */
	private EKeyData key;
	private ExchangeData exchangeData;
	private Product product;
	private GetExchangeKeyTask getExchangeKeyTask;
	private ExchangeVirtualTask exchangeVirtualTask;
	private SubmitOrderTask submitOrderTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myaccount, null);
		pointTxt = (TextView) view.findViewById(R.id.account_point);
		diamondTxt = (TextView) view.findViewById(R.id.account_diamond);
		orderTxt = (TextView) view.findViewById(R.id.order_info);
		diamondCount = (EditText) view.findViewById(R.id.diamond_count);
		view.findViewById(R.id.exchange_point).setOnClickListener(this);
		view.findViewById(R.id.buy_diamond).setOnClickListener(this);
		updateAccount();
		return view;
	}

	private void updateAccount() {
		pointTxt.setText("" + UserNow.current().totalPoint);
		diamondTxt.setText("" + UserNow.current().diamond);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exchange_point) {
			// count() returns 0 for empty, non-numeric or out-of-range input, so those inputs,
			// zero and negative numbers all stop here.
			if (count() <= 0) {
				DialogUtil.alertToast(getActivity(), "请输入要兑换的钻石数");
			} else if (getExchangeKeyTask == null && exchangeVirtualTask == null) {
				key = new EKeyData();
				getExchangeKeyTask = new GetExchangeKeyTask(this, "getExchangeKey", false);
				getExchangeKeyTask.execute(getActivity(), key);
			}
		} else if (v.getId() == R.id.buy_diamond) {
			if (submitOrderTask == null) {
				product = new Product();
				submitOrderTask = new SubmitOrderTask(this, "submitOrder", false);
				submitOrderTask.execute(getActivity(), product, PAY_RULE_ID);
			}
		}
	}

	private int count() {
		try {
			// Example: "  5 " trims to 5, while "5a" or "99999999999" throws NumberFormatException
			// and gives 0.
			return Integer.parseInt(diamondCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		// Once the fragment is detached there is no activity for toasts or new tasks.
		if (getActivity() == null) {
			return;
		}
		// The error toast comes before the method branch, so it covers every request; code 2 means
		// success.
		if (code == 3) {
			DialogUtil.alertToast(getActivity(), "亲,网络异常");
		} else if (code != 2) {
			DialogUtil.alertToast(getActivity(), msg != null ? msg : "处理异常");
		}
		if ("getExchangeKey".equals(method)) {
			// Clearing the field first reopens the exchange guard whatever the result.
			getExchangeKeyTask = null;
			if (code == 2) {
				exchangeData = new ExchangeData();
				exchangeVirtualTask = new ExchangeVirtualTask(this, "exchangeVirtual", false);
				// count() is read again here, so the number in the box when the key arrives is
				// what gets exchanged.
				exchangeVirtualTask.execute(getActivity(), exchangeData, 1, count(),
						new EncryptUtil().encrypt(key.key), "");
			}
		} else if ("exchangeVirtual".equals(method)) {
			exchangeVirtualTask = null;
			if (code == 2) {
				if (exchangeData.success) {
					UserNow.current().totalPoint = exchangeData.point;
					UserNow.current().setTotalPoint(exchangeData.point);
					UserNow.current().diamond = exchangeData.diamond;
					updateAccount();
					MallLeftFragment.updateDia();
				}
				// The server's ushowMsg wins. Otherwise, for example, success false with
				// diamondEnough false gives the not-enough-diamonds text.
				DialogUtil.alertToast(getActivity(), exchangeData.ushowMsg != null ? exchangeData.ushowMsg
						: exchangeData.success ? "兑换成功" : exchangeData.diamondEnough ? "兑换失败" : "钻石不足");
			}
		} else if ("submitOrder".equals(method)) {
			submitOrderTask = null;
			if (code == 2) {
				// product was filled in by SubmitOrderTask.
				orderTxt.setText("订单" + product.orderId + "：" + product.name + "，" + product.body + "，"
						+ product.price + "元，未支付");
			}
		}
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
}
