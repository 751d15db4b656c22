/*
 * Shows a star's detail page. It picks the pad or phone layout and loads the record for the
 * "starId" extra through GetStarDetailTask. The task is given no id of its own, so the id goes
 * into the shared StarData.current() first, and the loaded fields are read back from that object.
 * When onNetEnd reports success, updateUI fills the labels, poster, photo strip and program grid.
 * Taps close the page, toggle the intro length, open GalleryBrowser with every photo, or open
 * PopWindow for a program. MobclickAgent is notified on each resume and pause.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.StarData;
import com.torsazo.talktv2hd.data.VodProgramData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.StarDetailParser;
import com.torsazo.talktv2hd.net.StarDetailRequest;
import com.torsazo.talktv2hd.task.GetStarDetailTask;
import com.torsazo.talktv2hd.utils.CommonUtils;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarActivity extends Activity implements NetConnectionListener, View.OnClickListener {

	/**
	 * Non-null while a request is pending, which stops getStarDetail from starting a second one;
	 * onNetEnd clears it.
	 */
	private GetStarDetailTask getStarDetailTask;
	/**
	 * Set after the first successful load; while true, a new request does not bring the spinner
	 * back over shown data.
	 */
	private boolean hasData;
	private long starId;

	private GridView rel_prog;
	
	private ProgressBar progressBar;
	TextView errText;

	private LinearLayout gallery;

	ImageView  poster, popclose;
	TextView name, chinesename, englishname, xingzuo, hobby, detaiintro,
			 intromore;
	ScrollView scrollView;

	ArrayList<VodProgramData> listp;
	private ImageLoaderHelper imageLoaderHelper;
	/**
	 * True while the intro is collapsed, so the next tap expands it.
	 */
	boolean more = true;
	ImageView popbackgroundclose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.isPad) {
			setContentView(R.layout.star);
		} else {
			setContentView(R.layout.star_phone);
		}
		getExtra();
		initview();
		getStarDetail();

	}
	@Override
	   public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    }
	@Override
	   public void onPause() {
	       super.onPause();
	       MobclickAgent.onPause(this); 
	   }

	public void initview() {
		popclose = (ImageView) findViewById(R.id.popclose);
		popclose.setOnClickListener(this);

		poster = (ImageView) findViewById(R.id.starposter);

		name = (TextView) findViewById(R.id.name);
		chinesename = (TextView) findViewById(R.id.chinesename);
		englishname = (TextView) findViewById(R.id.englishname);
		xingzuo = (TextView) findViewById(R.id.xingzuo);
		hobby = (TextView) findViewById(R.id.hobby);

		detaiintro = (TextView) findViewById(R.id.detaiintro);
		detaiintro.setOnClickListener(this);
		intromore = (TextView) findViewById(R.id.intromore);
		intromore.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		errText = (TextView) findViewById(R.id.err_text);

		gallery = (LinearLayout) findViewById(R.id.starimg);

		rel_prog = (GridView) findViewById(R.id.rel_prog);

		popbackgroundclose = (ImageView) findViewById(R.id.popbackgroundclose);
		popbackgroundclose.setOnClickListener(this);
	}

	public void getExtra() {
		// Falls back to 0 when the extra is missing.
		starId = getIntent().getLongExtra("starId", 0);
	}

	private void getStarDetail() {
		if (getStarDetailTask == null) {
			// The id must be stored before execute(), because the request is built without it.
			StarData.current().stagerID = starId;
			getStarDetailTask = new GetStarDetailTask(this);
			getStarDetailTask.execute(this, new StarDetailRequest(),
					new StarDetailParser());
			if (!hasData) {
				progressBar.setVisibility(View.VISIBLE);
				errText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNetBegin(String loadMethod) {
	}

	@Override
	public void onNetEnd(String result, String loadMethod) throws Exception {
		// Only "starDetail" results are handled; any other method leaves the task field set.
		if ("starDetail".equals(loadMethod)) {
			// an empty message means the detail loaded successfully
			if (result != null && "".equals(result)) {
				updateUI();
				hasData = true;
			} else {
				progressBar.setVisibility(View.GONE);
				errText.setVisibility(View.VISIBLE);
			}
			// Cleared on both success and failure so getStarDetail can run again.
			getStarDetailTask = null;
		}
	}

	@Override
	public void onNetEnd(String result, String loadMethod, int code) {

	}

	private void updateUI() {
		imageLoaderHelper = new ImageLoaderHelper();
		progressBar.setVisibility(View.GONE);
		errText.setVisibility(View.GONE);

		String n = StarData.current().name;
		int stringColorblack = getResources().getColor(
				R.color.black);
		String str = "";

		if (n != null) {
			str = "中文名: " + n;
			// The span covers indexes 0 to 4, the three-character label and its colon, and leaves
			// the value in the default color; the two-character labels below use 3 for the same
			// reason.
			SpannableString ss = CommonUtils.getSpannableString(str, 0, 4,
					new ForegroundColorSpan(stringColorblack));
			name.setText(ss);
		}

		String o = StarData.current().nameEng;
		if (o != null) {
			str = "英文名: " + o;
			SpannableString ss = CommonUtils.getSpannableString(str, 0, 4,
					new ForegroundColorSpan(stringColorblack));
			englishname.setText(ss);
		}

		String s = StarData.current().starType;
		if (s != null) {
			str = "星座: " + s;
			SpannableString ss = CommonUtils.getSpannableString(str, 0, 3,
					new ForegroundColorSpan(stringColorblack));
			xingzuo.setText(ss);
		}
		String h = StarData.current().hobby;
		if (h != null) {
			str = "爱好: " + h;
			SpannableString ss = CommonUtils.getSpannableString(str, 0, 3,
					new ForegroundColorSpan(stringColorblack));
			hobby.setText(ss);
			hobby.setMaxLines(5);
		}
		String intro = StarData.current().intro;
		if (intro != null && !intro.equals("")) {
			detaiintro.setText(intro);
		}
		String poster1 = null;
		// photoBig_V is a base that takes a size suffix: pingmu 1 or 2 gives "240.jpg" and any
		// other value gives "300.jpg".
		if (Constants.pingmu == 1) {
			poster1 = StarData.current().photoBig_V + "240.jpg";
		} else if (Constants.pingmu == 2) {
			poster1 = StarData.current().photoBig_V + "240.jpg";
		} else {
			poster1 = StarData.current().photoBig_V + "300.jpg";
		}

		if (poster1 != null) {
			poster.setTag(poster1);

			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(poster, poster1, R.drawable.default240);
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(poster, poster1, R.drawable.default240);
			} else {
				imageLoaderHelper.loadImage(poster, poster1, R.drawable.default300x225);
			}
		}

		String[] temp = StarData.current().photo;
		// The strip is hidden when there are no photos; otherwise it is emptied first so a repeat
		// updateUI does not add thumbnails twice.
		if (temp == null || temp.length == 0) {
			gallery.setVisibility(View.GONE);
		} else {
			gallery.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(this);
			View rowView;
			LinearLayout.LayoutParams lp;
			ImageView img;
			for (int i = 0; i < temp.length; i++) {
				rowView = inflater.inflate(R.layout.star_detail_gallery_image_item_small, null);
				img = (ImageView) rowView.findViewById(R.id.sd_gallery_img_small);
				// Thumbnail suffix by pingmu: 1 gives "90.jpg", 2 gives "180.jpg", anything else
				// gives "112.jpg" with its own placeholder.
				if (Constants.pingmu == 1) {
					imageLoaderHelper.loadImage(img, temp[i] + "90.jpg", R.drawable.pd_program_pic);
				} else if (Constants.pingmu == 2) {
					imageLoaderHelper.loadImage(img, temp[i] + "180.jpg", R.drawable.pd_program_pic);
				} else {
					imageLoaderHelper.loadImage(img, temp[i] + "112.jpg", R.drawable.default86x112);
				}

				img.setTag(Integer.valueOf(i));
				img.setOnClickListener(starOnClickListener);

				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only the first thumbnail has no left margin, so the strip starts flush and the
				// others are 8 pixels apart.
				if(i == 0){
					lp.leftMargin = 0;
				}else{
					lp.leftMargin = 8;
				}
				gallery.addView(rowView, lp);
			}
			
		}

		listp = (ArrayList<VodProgramData>) StarData.current().getProgram();
		// The grid gets an adapter only when the star has a program list; otherwise it stays
		// empty.
		if (listp != null) {

			rel_prog.setAdapter(new progAdpater(listp));
		}
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// Scrolls to y = 30 pixels once the content is filled in.
		scrollView.smoothScrollTo(0, 30);

	}

	@Override
	public void onCancel(String result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popbackgroundclose:
			finish();
			break;
		case R.id.popclose:
			finish();
			break;
		case R.id.detaiintro:
			// Expanding allows up to 50 lines and relabels the toggle "收起"; collapsing returns to
			// 3 lines and "更多"; the intromore case below runs the same toggle.
			if (more) {
				detaiintro.setMaxLines(50);

				intromore.setText("收起");
				more = false;
			} else {
				more = true;
				intromore.setText("更多");
				if (Constants.isPad) {
					detaiintro.setMaxLines(3);
				} else {
					detaiintro.setMaxLines(3);
				}
			}
			break;
		case R.id.intromore:
			if (more) {
				detaiintro.setMaxLines(50);

				intromore.setText("收起");
				more = false;
			} else {
				more = true;
				intromore.setText("更多");
				if (Constants.isPad) {
					detaiintro.setMaxLines(3);
				} else {
					detaiintro.setMaxLines(3);
				}
			}
			break;
		}

	}

	/**
	 * Holds the grid position it was made for and opens PopWindow with the id of that entry in
	 * listp.
	 */
	class onClick implements android.view.View.OnClickListener {

		public onClick(int position) {
			id = position;
		}

		int id;

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(StarActivity.this, PopWindow.class);
			
			i.putExtra("programId", listp.get(id).id);
			startActivity(i);
		}

	}

	class ViewHolder {
		public ImageView proimg;
		public TextView prointor;
	}

	/**
	 * Adapter for the related-program grid; getCount returns 0 for a null list, and every item id
	 * is 0.
	 */
	class progAdpater extends BaseAdapter {
		ArrayList<VodProgramData> list;

		public progAdpater(ArrayList<VodProgramData> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// New views are inflated from the pad or phone item layout and keep their child views
			// in a ViewHolder tag, so recycled views skip findViewById.
			if (view == null) {
				holder = new ViewHolder();

				if (Constants.isPad) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.starprogram, null);
				} else {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.starprogram_phone, null);
				}

				holder.proimg = (ImageView) view.findViewById(R.id.proimg);
				holder.prointor = (TextView) view.findViewById(R.id.prointor);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A fresh listener is set on every bind, so a recycled view opens the program at its
			// current position.
			holder.proimg.setOnClickListener(new onClick(position));

			// Poster suffix by pingmu: 1 gives "220.jpg", 2 gives "440.jpg", anything else gives
			// "275.jpg".
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(holder.proimg, listp.get(position).pic + "220.jpg", R.drawable.default220x165);
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(holder.proimg, listp.get(position).pic + "440.jpg", R.drawable.default220x165);
			} else {
				imageLoaderHelper.loadImage(holder.proimg, listp.get(position).pic + "275.jpg", R.drawable.default275);
			}
			holder.prointor.setText(listp.get(position).name);
			return view;
		}
	}
	View.OnClickListener starOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every thumbnail sends the whole photo list; the array is copied into an ArrayList
			// because Bundle.putStringArrayList takes only that type.
			String[] image = StarData.current().photo;
			ArrayList<String> images = new ArrayList<String>();
			List<String> list = Arrays.asList(image);
			for(int i = 0; i < list.size(); i ++)
				images.add(list.get(i));
			
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putStringArrayList("images", images);
			i.putExtras(b);
			i.setClass(StarActivity.this, GalleryBrowser.class);
			startActivity(i);
			
			
		}
	};
}
