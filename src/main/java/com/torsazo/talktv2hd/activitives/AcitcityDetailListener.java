/*
 * Click handler that opens the detail screen for one badge id when a user is logged in, and the
 * quicklogin screen otherwise.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsazo.talktv2hd.user.UserNow;

public class AcitcityDetailListener implements View.OnClickListener {
	int id;
	Context context;

	public AcitcityDetailListener(int outerid, Context outercontext) {
		id = outerid;
		context = outercontext;
	}

	public void onClick(View v) {

		Intent intent = new Intent();
		// A userID of 0 counts as no logged-in user, and only a nonzero id gets the badgeId extra
		// and the detail screen.
		if (UserNow.current().userID != 0) {
			Bundle bundle = new Bundle();
			intent.setClass(context, ActivityDetailActivity.class);

			bundle.putInt("badgeId", id);
			intent.putExtras(bundle);
		} else {
			intent.setClass(context, quicklogin.class);
		}
		context.startActivity(intent);

	}
}
