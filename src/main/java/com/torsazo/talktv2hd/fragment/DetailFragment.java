/*
 * Shows a programme's synopsis and cast. The first onCreateView inflates the layout and starts
 * GetProgramDetailInfoTask, which fills the shared info object and then calls onNetEnd with the
 * method "programDetailInfo". On code 2, updateDetail copies info.intro into the synopsis and
 * inflates one tile per star; tapping a tile starts StarActivity with that star's id. Any other
 * code replaces the synopsis with an error text. The programme comes from the constructor or, when
 * the framework rebuilds the fragment, from the host's "programId" extra, so onCreate must run
 * before getDetailInfo.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.StarActivity;
import com.torsazo.talktv2hd.data.ProgramDetailInfoData;
import com.torsazo.talktv2hd.data.StarData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetProgramDetailInfoTask;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

/**
 * 节目详情页(PopWindow 的"详情"页)：剧情简介和主演，点主演打开 StarActivity
 */
@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment implements NetConnectionListenerNew {
	/**
	 * Programme whose details are shown; only its id is read here.
	 */
	VodProgramData vpd;
	View view;
	TextView intro;
	LinearLayout stars;
	ProgressBar progressBar;
	/**
	 * Passed to the task, which fills it, and read by updateDetail after a successful end; each
	 * load reuses this one object.
	 */
	ProgramDetailInfoData info = new ProgramDetailInfoData();
	/**
	 * Non-null only while a load runs, so getDetailInfo starts no second task; onNetEnd clears it.
	 */
	private GetProgramDetailInfoTask getProgramDetailInfoTask;
	private ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();
	/**
	 * True means the next tap on the synopsis expands it.
	 */
	boolean more = true;

	public DetailFragment() {
		super();
	}

	public DetailFragment(VodProgramData vpd) {
		super();
		this.vpd = vpd;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the framework without vpd: the programme comes from the host's intent.
		if (vpd == null) {
			vpd = new VodProgramData();
			vpd.id = getActivity().getIntent().getStringExtra("programId");
		}
	}

	protected int getLayoutId() {
		return R.layout.programdetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls, so coming back to this page neither inflates nor
		// fetches again; the kept view must first leave its old parent, since a view can have only
		// one.
		if (view == null) {
			view = inflater.inflate(getLayoutId(), null);
			intro = (TextView) view.findViewById(R.id.detail_intro);
			stars = (LinearLayout) view.findViewById(R.id.detail_stars);
			progressBar = (ProgressBar) view.findViewById(R.id.detail_progress);
			// 简介点击展开/收起
			intro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap (more true) allows 50 lines, the next one goes back to 4, and
					// so on.
					intro.setMaxLines(more ? 50 : 4);
					more = !more;
				}
			});
			getDetailInfo();
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	private void getDetailInfo() {
		if (getProgramDetailInfoTask == null) {
			getProgramDetailInfoTask = new GetProgramDetailInfoTask(this, "programDetailInfo", false);
			// vpd.id must parse as a long; the task gets the activity, the object to fill and that
			// id.
			getProgramDetailInfoTask.execute(getActivity(), info, Long.parseLong(vpd.id));
		}
	}

	private void updateDetail() {
		intro.setText(info.intro);
		// Cleared first so that a second successful load doesn't append the cast twice.
		stars.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(stars.getContext());
		for (final StarData star : info.stars) {
			View item = inflater.inflate(R.layout.programdetail_star, stars, false);
			ImageView pic = (ImageView) item.findViewById(R.id.detail_star_pic);
			// The URL is photoBig_V with "240.jpg" appended, and default86x112 is passed as the
			// placeholder.
			imageLoaderHelper.loadImage(pic, star.photoBig_V + "240.jpg", R.drawable.default86x112);
			((TextView) item.findViewById(R.id.detail_star_name)).setText(star.name);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), StarActivity.class);
					// star is final, so each listener opens its own star.
					i.putExtra("starId", star.stagerID);
					startActivity(i);
				}
			});
			stars.addView(item);
		}
	}

	@Override
	public void onNetBegin(String method, boolean isLoadMore) {
	}

	@Override
	public void onNetEnd(int code, String msg, String method, boolean isLoadMore) {
		// Only this fragment's load is handled; other method names are ignored.
		if ("programDetailInfo".equals(method)) {
			progressBar.setVisibility(View.GONE);
			// Code 2 means the detail arrived; 3 is shown as a network error and any other code as
			// a load failure.
			if (code == 2) {
				updateDetail();
			} else {
				intro.setText(code == 3 ? "亲,网络异常" : "详情加载失败");
			}
			// Cleared on every end, success or not, so a later getDetailInfo can load again.
			getProgramDetailInfoTask = null;
		}
	}

	/**
	 * This callback and the ones below are not used by this load.
	 */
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
