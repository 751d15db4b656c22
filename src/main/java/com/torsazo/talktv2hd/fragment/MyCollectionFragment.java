/*
 * Loads the current user's collected programs through GetMyChaseProgramTask, shows them in a grid,
 * and lets the user select and remove items. Both network tasks report back to onNetEnd, which
 * tells the results apart by the method name "chaseList" or "chaseDelete". The list in temp is
 * shared by reference with the adapter. The int list delall runs parallel to it, with 1 meaning
 * selected at the same index. The flags isedit and isAll, changed by the header buttons and row
 * buttons, decide how getView draws each row and fills delall.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.PopWindow;
import com.torsazo.talktv2hd.data.ChaseData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.net.ChaseDeleteRequest;
import com.torsazo.talktv2hd.net.ChaseParser;
import com.torsazo.talktv2hd.net.ChaseRequest;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.task.ChaseDeleteTask;
import com.torsazo.talktv2hd.task.GetMyChaseProgramTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * @description 我的收藏
 */
public class MyCollectionFragment extends Fragment implements 
	NetConnectionListener, View.OnClickListener{
	View view;
	GridView mycollectionlist;
	TextView mycollectioncount;
	TextView mycollectionedit;
	TextView mycollectionall;
	TextView mycollectioncancel;
	TextView err_text;
	RelativeLayout rela;
	private GetMyChaseProgramTask getMyChaseTask;
	private ChaseDeleteTask chaseDeleTask;
	public boolean isedit = false;
	public boolean isAll = false;
	public boolean isdel = false;
	HashSet<String> delset;
	/**
	 * Selection marks, one per entry of temp: 1 means marked for removal, 0 means not; getView
	 * reads it by position, so it must be at least as long as the list.
	 */
	ArrayList<Integer> delall;
	mycollectionadpter mca;
	ProgressBar progressBar;
	ImageLoaderHelper imageLoaderHelper;
	
	/**
	 * The adapter holds this same list, so removals made here show up in the grid after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ChaseData> temp = new ArrayList<ChaseData>();;
	
	public void initother(){
		imageLoaderHelper = new ImageLoaderHelper();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delall = new ArrayList<Integer>();
		// The fetch starts before onCreateView runs; its result is applied in updateUI, which uses
		// the views bound in onCreateView.
		getMyChaseData();
		initother();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls; on a later call it is detached from its old
		// parent first, because a View can belong to only one parent.
		if(view == null) {
			view = inflater.inflate(R.layout.mycollection, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			mycollectionlist = (GridView) view.findViewById(R.id.mycollectionlist);
			mycollectioncount = (TextView) view.findViewById(R.id.mycollectioncount);
			mycollectionedit = (TextView) view.findViewById(R.id.mycollectionedit);
			mycollectionall = (TextView) view.findViewById(R.id.mycollectionall);
			mycollectioncancel = (TextView) view.findViewById(R.id.mycollectioncancel);
			mycollectionedit.setOnClickListener(this);
			mycollectionall.setOnClickListener(this);
			mycollectioncancel.setOnClickListener(this);
			mycollectionedit.setVisibility(View.GONE);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);
		} else {
			((ViewGroup)view.getParent()).removeView(view);
		}
		return view;
	}
	
	/**
	 * 获取我的收藏
	 */
	private void getMyChaseData() {
		// A non-null task means a fetch is already running; onNetEnd clears the field so the next
		// call can start a new one.
		if(getMyChaseTask == null) {
			// The shared cache is reset to the first offset and an unlimited page count, so the
			// request asks for the whole list.
			OtherCacheData.current().offset = 0;
			OtherCacheData.current().pageCount = Integer.MAX_VALUE;
			getMyChaseTask = new GetMyChaseProgramTask(this);
			getMyChaseTask.execute(getActivity(),
					new ChaseRequest( UserNow.current().userID), new ChaseParser(getActivity()));
		}
	}
	
	
	private void cancelChase(String m) {
		// Only one delete request runs at a time; onNetEnd clears the field once the result
		// arrives.
		if(chaseDeleTask == null) {
			chaseDeleTask = new ChaseDeleteTask(this);
			chaseDeleTask.execute(getActivity(),
					new ChaseDeleteRequest(), new ResultParser(), m);
		}
	}
	
	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String result, String method) throws Exception {
		// A null or non-empty result leaves the progress bar and grid as they are, but the task
		// field is still cleared so the fetch can run again.
		if("chaseList".equals(method)) {
			// 空结果表示请求成功
			if(result != null && "".equals(result)) {
				hideMyErrorLayout();
				temp = (ArrayList<ChaseData>) UserNow.current().getChase();
				updateUI();
			}
			getMyChaseTask = null;
		} else if("chaseDelete".equals(method)) {
			if(result != null && "".equals(result)) {
				DialogUtil.alertToast(getActivity(), "取消成功");
			} else {
				// A non-empty result is taken as the server's message and shown as the toast text.
				DialogUtil.alertToast(getActivity(), result);
			}
			chaseDeleTask = null;
		}
	}
	
	
	
	@Override
	public void onNetEnd(String result, String method, int errorType) {
	}
	
	@Override
	public void onCancel(String method) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The buttons are shown first and hidden again only when edit mode was already on; leaving
		// edit mode also resets every selection mark to 0.
		case R.id.mycollectionedit:
			mycollectionall.setVisibility(View.VISIBLE);
			mycollectioncancel.setVisibility(View.VISIBLE);
			mycollectionedit.setText("完成");
			if (isedit) {
				mycollectionall.setVisibility(View.GONE);
				mycollectioncancel.setVisibility(View.GONE);
				mycollectionedit.setText("编辑");
				isedit = false;
				isAll = false;
				for (int i = 0; i < delall.size(); i++) {
					delall.set(i, 0);
				}
			}else {
				isedit = true;
			}
			// mca stays null until a non-empty list has been loaded, so pressing the button before
			// that is caught here.
			try {
				mca.notifyDataSetChanged();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case R.id.mycollectionall:
			// Turning select-all on only sets the flag; getView then writes 1 into every mark
			// while drawing rows. Turning it off clears the marks here.
			if (isAll) {
				isAll = false;
				for (int i = 0; i < delall.size(); i++) {
					delall.set(i, 0);
				}
			} else {
				isAll = true;
			}
			mca.notifyDataSetChanged();
			break;
		case R.id.mycollectioncancel:
			String m = "";
			// The loop runs from the end so that removing item i does not shift the indices still
			// to be visited. With delall [1,0,1], i=2 appends "id2," and i=0 appends "id0", giving
			// "id2,id0".
			for (int i = delall.size()-1; i > -1; i--) {
				if (delall.get(i) == 1) {//选中后执行下面操作
					if(i == 0){
						m += String.valueOf(temp.get(i).programId);
					}else{
						m += String.valueOf(temp.get(i).programId) +",";
					}
					temp.remove(temp.get(i));
				}
			}
			// m is never null here; it is empty only when nothing was marked, and then no request
			// is sent.
			if (m!=null && !m.equals("")) {
				// A trailing comma remains when index 0 was not marked: [0,1,1] gives "id2,id1,"
				// and this trims it to "id2,id1".
				m = m.endsWith(",") ? m.substring(0, m.length() - 1) : m;
				cancelChase(m);
				// The marks are rebuilt as zeros to match the shortened list, because the old
				// indices no longer line up with temp.
				delall.clear();
				//删除后重新生成一个数组
				for (int i = 0; i < temp.size(); i++) {
					delall.add(0);
				}
				
				mca.notifyDataSetChanged();
				// The count here comes from the local list, while updateUI shows the server's
				// chaseCount.
				mycollectioncount.setText("共"+temp.size()+"个收藏");
			}
			break;
		default:
			break;
		}
	}
	
	
	private void hideMyErrorLayout() {
		progressBar.setVisibility(View.GONE);
	}
	
	private void updateUI() {
		// An empty list hides the edit button and shows the error layout instead of the grid.
		if(temp.size() != 0){
			mycollectionedit.setVisibility(View.VISIBLE);
			mycollectioncount.setText("共"+UserNow.current().chaseCount+"个收藏");
			
			mycollectionedit.setVisibility(View.VISIBLE);
			mca = new mycollectionadpter(temp);
			mycollectionlist.setAdapter(mca);
			//创建一个动态数组，长度和mycollectionlist的行数相等，值都初始化为0
			for (int i = 0; i < temp.size(); i++) {
				delall.add(0);
			}
			// The item's programName is passed under the key "channelName".
			mycollectionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(MyCollectionFragment.this.getActivity(),
							PopWindow.class);
					bundle.putString("programId",temp.get(position).programId+"");
					bundle.putString("channelName", temp.get(position).programName);
					intent.putExtras(bundle);
					MyCollectionFragment.this.getActivity().startActivity(intent);
				}
			});
		}else {
			mycollectionedit.setVisibility(View.GONE);
			rela.setVisibility(View.VISIBLE);
		}
	}
	
	class mycollectionadpter extends BaseAdapter {
		ArrayList<ChaseData> coll;
		public mycollectionadpter(ArrayList<ChaseData> collection) {
			this.coll = collection;
		}

		@Override
		public int getCount() {
			// A null list is shown as an empty grid.
			return coll == null ? 0 : coll.size();
		}

		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return coll.get(position).id;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView,
							ViewGroup parent) {
			View rootview = convertView;
			ViewHolder viewholder = null;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that tag.
			if(rootview==null){
				rootview = LayoutInflater.from(MyCollectionFragment.this.getActivity()).inflate(R.layout.channelitem, null);
				viewholder = new ViewHolder();
				viewholder.mycollectionpic = (ImageView) rootview.findViewById(R.id.mychannelpic);
				viewholder.playbtn = (ImageView) rootview.findViewById(R.id.playbtn);
				viewholder.programname = (TextView) rootview.findViewById(R.id.channelname);
				viewholder.update = (TextView) rootview.findViewById(R.id.programname);
				rootview.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) rootview.getTag();
			}
			
			ChaseData cd = coll.get(position);
			
			if(cd!=null){
				// Constants.pingmu picks the image variant: 1 appends "240.jpg", 2 appends
				// "m.jpg", and any other value appends "300.jpg" with the larger placeholder.
				if(Constants.pingmu==1){
				imageLoaderHelper.loadImage(viewholder.mycollectionpic, cd.programPic + "240.jpg", R.drawable.default240);
				}else if(Constants.pingmu==2){
				imageLoaderHelper.loadImage(viewholder.mycollectionpic, cd.programPic + "m.jpg", R.drawable.default240);
				}else{
				imageLoaderHelper.loadImage(viewholder.mycollectionpic, cd.programPic + "300.jpg", R.drawable.default300x225);	
				}
							
				
				
				if (isedit) {//如果是编辑状态
					viewholder.playbtn.setVisibility(View.VISIBLE);
					//全选
					if (isAll) {//全选成全部选中
						viewholder.playbtn.setBackground(getResources().getDrawable(R.drawable.mychanneleditdone));
						//把delall全部置为1
						for (int i = 0; i < delall.size(); i++) {
							delall.set(i, 1);
						}
					}else {//不全选时
						
						// Outside select-all, the row's icon reflects its own mark.
						if (delall.get(position) == 1) {
							//选中了
							viewholder.playbtn.setBackground(getResources().getDrawable(R.drawable.mychanneleditdone));
						}else {//没选中
							viewholder.playbtn.setBackground(getResources().getDrawable(R.drawable.mychanneledit));
						}
					}
				}else {
					//不是编辑状态时，playbtn隐藏
					viewholder.playbtn.setVisibility(View.GONE);
				}
				//对playbtn设置监听
				viewholder.playbtn.setOnClickListener(new editClicklistener(position,viewholder.playbtn,cd));
				
				viewholder.update.setText(cd.latestSubName);
				viewholder.programname.setText(cd.programName);
			}
			return rootview;
		}
	}
	
	private class ViewHolder {
		public ImageView mycollectionpic;								//节目图片
		public ImageView playbtn;													//编辑选择按钮
		public TextView programname;												//节目名
		public TextView update;														//节目副标题
	}
	
	/**
	 * In edit mode a row button toggles that row's mark; otherwise it opens PopWindow for the
	 * row's program, as a grid item click does.
	 */
	class editClicklistener implements View.OnClickListener{
		int position;
		ImageView iv;
		ChaseData scd;
		public editClicklistener(int position, ImageView iv,ChaseData scd) {
			this.position = position;
			this.iv = iv;
			this.scd = scd;
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			if(isedit){
				// The icon is set to unselected at once; notifyDataSetChanged then redraws it from
				// the mark.
				iv.setBackgroundResource(R.drawable.mychanneledit);
				// Tapping a row leaves select-all, but the 1s that getView already wrote remain.
				// With three rows, delall [1,1,1] becomes [1,0,1] after tapping row 1.
				if (isAll) {
					isAll = !isAll;
				}
				if(delall.get(position)==1){
					//选中了则不删除
					delall.set(position, 0);
				}else{
					//没选中就删除
					delall.set(position, 1);
				}
				
				mca.notifyDataSetChanged();
				
			}else{
				intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(MyCollectionFragment.this.getActivity(),
						PopWindow.class);
				bundle.putString("programId", scd.programId+"");
				bundle.putString("channelName", scd.programName);
				intent.putExtras(bundle);
				MyCollectionFragment.this.getActivity().startActivity(intent);
			}
		}
	}

}
