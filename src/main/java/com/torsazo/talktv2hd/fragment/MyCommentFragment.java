/*
 * Shows the signed-in user's own comments in a list and lets the user delete them one at a time.
 * onCreate starts a GetUserTalkListTask, and its "userTalkList" result comes back through
 * onNetEnd. That handler hides the progress bar and calls updateUI, which takes the comments from
 * UserNow, publishes the count to CenterLeftFragment.comments and binds a CommentAdapter on the
 * same list. A row's delete icon records its position in tid and starts a DeleteCommentTask; the
 * "talkDetailDelete" result removes that position, refreshes the adapter and lowers the stored
 * count. Views touched by the callbacks (progressBar, rela, listView) are assigned in
 * onCreateView.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AsyncImageLoader;
import com.torsazo.talktv2hd.activitives.CommentActivity;
import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.UserTalkListParser;
import com.torsazo.talktv2hd.net.UserTalkListRequest;
import com.torsazo.talktv2hd.task.DeleteCommentTask;
import com.torsazo.talktv2hd.task.GetUserTalkListTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.torsazo.talktv2hd.utils.Txt2Image;

import java.util.ArrayList;

public class MyCommentFragment extends Fragment implements
		NetConnectionListener {
	/**
	 * Used only as the tag of the per-row timing log in getView.
	 */
	private static final String TAG = "MyCommentActivity";
	
	public MyCommentFragment() {

	}

	/**
	 * Replaced by updateUI. The adapter is built on this same object, so removing from it in
	 * onNetEnd shows up after notifyDataSetChanged.
	 */
	private ArrayList<CommentData> list = new ArrayList<CommentData>();
	private CommentAdapter adapter;

	ProgressBar progressBar;
	RelativeLayout  rela;
	TextView err_text;
	
	ListView listView;
	
	private GetUserTalkListTask getUserTalkListTask;
	
	DeleteCommentTask deltecommentTask;
	
	View view;
	
	private int userId;
	
	/**
	 * Count read from UserNow in onCreate. Each successful delete lowers it by one and writes it
	 * back to UserNow.
	 */
	int commentnum;
	
	/**
	 * Must run before any row is bound, because getView loads avatars through imageLoaderHelper.
	 */
	private void initOthers(){
		imageLoaderHelper=new ImageLoaderHelper();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId =UserNow.current().userID;
		initOthers();
		// The request is sent here, before onCreateView has assigned the views that the result
		// handler updates.
		getMyCommentData();
		
		commentnum=UserNow.current().commentCount;
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls. A reused view is first removed from
		// its old parent, because a view with a parent cannot be added to another parent.
		if (view == null) {
			view = inflater.inflate(R.layout.mymessage,null);
			progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			listView = (ListView) view.findViewById(R.id.messagelist);
			err_text = (TextView) view.findViewById(R.id.err_text);
			rela = (RelativeLayout) view.findViewById(R.id.err_Layout);
			
			
		}else {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		return view;
	}
	
	
	private void getMyCommentData(){
		// While a list request is running, further calls do nothing. onNetEnd clears the field
		// when the result arrives.
		if (getUserTalkListTask == null) {
			getUserTalkListTask = new GetUserTalkListTask(this);
			getUserTalkListTask.execute(getActivity(),
					new UserTalkListRequest(
							userId),
					new UserTalkListParser());
		}
	}
	
	public void deleteComment(String id){
		// While a delete is pending, further delete taps are ignored until onNetEnd clears the
		// task.
		if (deltecommentTask == null) {			
			deltecommentTask = new DeleteCommentTask(this,UserNow.current().userID,id);
			deltecommentTask.execute(getActivity());
		}
	}
	
	/**
	 * When loadDrawable returns a drawable it is set at once. Otherwise the callback sets it when
	 * the image arrives, if the view is still bound to the same url.
	 */
	private void loadImage(final ImageView imageTarget,final String url){
		// The tag records which url this view currently shows, so the async callback can tell
		// whether the view was rebound to another image.
		imageTarget.setTag(url);
		final AsyncImageLoader imageLoader = new AsyncImageLoader();
		Drawable drawable = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageTarget.getTag() == url) {
							imageTarget.setImageDrawable(imageDrawable);
						}
					}
				});
		if (drawable != null) {
			imageTarget.setImageDrawable(drawable);
		}
	}
	
	@Override
	public void onCancel(String method) {
		
	}
	
	@Override
	public void onNetEnd(String msg, String method, int type) {

	}
	@Override
	public void onNetBegin(String method) {

	}
	@Override
	public void onNetEnd(String msg, String method) throws Exception {
		if("userTalkList".equals(method)){
			// Only a non-null, empty msg is treated as success. Any other msg skips the UI update,
			// but the task is still cleared below.
			if(msg!=null&&"".equals(msg)){
				hideMyErrorLayout();
				updateUI();
			}
			getUserTalkListTask=null;
		}
		
		if("talkDetailDelete".equals(method)){
					if(msg!=null&&"".equals(msg)){
						
						// tid is an int, so this is remove(int index), not remove(Object).
						// Example: deleting the third row sets tid=2, index 2 is removed and later
						// rows shift up by one.
						list.remove(tid);
						adapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "评论删除成功", Toast.LENGTH_SHORT).show();
						
						// The count is lowered before the text is built. With commentnum 5, the
						// text becomes "4\n评论" and UserNow stores 4.
						CenterLeftFragment.comments.setText(--commentnum + "\n"+"评论");
						UserNow.current().commentCount=commentnum;
					}
					deltecommentTask=null;
			
				}
	}
	/**
	 * Position of the row whose delete request was last sent. The "talkDetailDelete" handler
	 * reads it.
	 */
	int tid;
	/**
	 * Click listener bound to the row position it had when getView ran.
	 */
	class onclick implements View.OnClickListener{
		int id;
		public onclick(int id){
			this.id=id;
		}
		@Override
		public void onClick(View v) {			
			// tid changes only when no delete is pending, so a tap during a running delete cannot
			// change which row the pending result removes.
			if (deltecommentTask == null) {
				tid=id;
			}
			deleteComment(list.get(id).talkId+"");
		}	
	}
	ImageLoaderHelper imageLoaderHelper;
	/**
	 * Reads the list passed to its constructor and never copies it.
	 */
	private class CommentAdapter extends BaseAdapter {
		private ArrayList<CommentData> comments;
		
		public CommentAdapter(ArrayList<CommentData> list) {
			this.comments = list;
		}
		@Override
		public int getCount() {
			// A null list yields zero rows instead of an exception.
			return comments != null ? comments.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View row, ViewGroup parent) {
			long start = System.currentTimeMillis();
			ViewHolder holder = null;
			// A new row is inflated once and its child views are cached in a ViewHolder stored as
			// the row's tag. Recycled rows read the holder back from the tag instead of calling
			// findViewById again.
			if (row == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(MyCommentFragment.this.getActivity());
				row = inflater.inflate(R.layout.comment_list_item_new, null);
				holder.nameTextView = (TextView) row.findViewById(R.id.name);
				holder.headpicImageView = (ImageView) row
						.findViewById(R.id.headpic);
				holder.contentTextView = (TextView) row
						.findViewById(R.id.content);
				holder.picImageView = (ImageView) row.findViewById(R.id.pic);
				
				holder.rootLayout = (RelativeLayout) row
						.findViewById(R.id.root_layout);
				holder.rootTextView = (TextView) row
						.findViewById(R.id.root_content);
				holder.rootPicImageView = (ImageView) row
						.findViewById(R.id.root_pic);
				
				holder.prog =(TextView) row.findViewById(R.id.prog);
				
				holder.time=(TextView) row.findViewById(R.id.time);
				holder.delcom=(ImageView) row.findViewById(R.id.delcom);
				
				holder.audioFrame = (RelativeLayout) row
						.findViewById(R.id.comment_audio_btn);
				holder.audioBtn = (ImageView) row
						.findViewById(R.id.comment_item_content_audio_pic);
				holder.audioPb = (ProgressBar) row
						.findViewById(R.id.comment_item_progressBar);
				
				holder.rootAudioFrame = (RelativeLayout) row
						.findViewById(R.id.comment_audio_btn_root);
				holder.rootAudioBtn = (ImageView) row
						.findViewById(R.id.comment_item_content_audio_pic_root);
				holder.rootAudioPb = (ProgressBar) row
						.findViewById(R.id.comment_item_progressBar_root);
				
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}
			CommentData commentData = comments.get(position);
			
			String userHeadPic =  commentData.userURL;
			
			// 按屏幕类型选择头像尺寸
			if (Constants.pingmu == 1) {
				imageLoaderHelper.loadImage(holder.headpicImageView, userHeadPic
						+ "s.jpg", R.drawable.list_headpic_default);
				
				
			} else if (Constants.pingmu == 2) {
				imageLoaderHelper.loadImage(holder.headpicImageView, userHeadPic
						+ "b.jpg", R.drawable.list_headpic_default);
				
				
			} else {
				imageLoaderHelper.loadImage(holder.headpicImageView, userHeadPic
						+ "s.jpg", R.drawable.list_headpic_default);
				
				
			} 
			
			String userName = commentData.userName;
			if (userName != null) {
				holder.nameTextView.setText(userName);
			}
			
			String prog = commentData.prog;
			if (prog != null) {
				holder.prog.setText("在《"+prog+"》中评论：");
			}
			String time = commentData.commentTime;
			if (time != null) {
				holder.time.setText(time);
			}
			// A new listener is set on each bind because a recycled row can show a different
			// position.
			holder.delcom.setOnClickListener(new onclick(position));
			
			// talkType 4: 语音, 1: 图片
			if (commentData.talkType != 4) {
				holder.audioFrame.setVisibility(View.GONE);
				holder.contentTextView.setVisibility(View.VISIBLE);
				String content = commentData.content;
				if (content != null) {
					holder.contentTextView.setText(content);
					// Replaces the plain text set just above with the version produced by
					// Txt2Image.text2Emotion.
					SpannableString contentString = Txt2Image.text2Emotion(getActivity(), content);
					holder.contentTextView.setText(contentString);
				}
				if (commentData.talkType == 1) {
					String picUrl = commentData.contentURL;
					// A non-empty url is loaded asynchronously. An empty url shows the default
					// drawable and still updates the tag to the new url.
					if (!"".equals(picUrl)) {							
						loadImage(holder.picImageView, picUrl);
					} else {
						holder.picImageView.setTag(picUrl);
						holder.picImageView.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.list_headpic_default));
					}
					holder.picImageView.setVisibility(View.VISIBLE);
				} else {
					holder.picImageView.setVisibility(View.GONE);
				}
			} else {
				final ImageView audioBtn = holder.audioBtn;
				final ProgressBar audioPb = holder.audioPb;
				
				holder.contentTextView.setVisibility(View.GONE);
				holder.picImageView.setVisibility(View.GONE);
				holder.audioFrame.setVisibility(View.VISIBLE);
				
				holder.audioBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
			
			// The quoted root talk uses the same text, picture or audio switch. Its picture url is
			// passed to loadImage without an empty check.
			if (commentData.hasRootTalk) {
				holder.rootLayout.setVisibility(View.VISIBLE);
				
				if (commentData.rootTalk.talkType != 4) {
					holder.rootAudioFrame.setVisibility(View.GONE);
					holder.rootTextView.setVisibility(View.VISIBLE);
					String rootContent = commentData.rootTalk.content;
					if (rootContent != null) {
						SpannableString contentString = Txt2Image.text2Emotion(getActivity(), rootContent);
						holder.rootTextView.setText(contentString);
					}
					if (commentData.rootTalk.talkType == 1) {

						String rootheadPicUrl = commentData.rootTalk.contentURL;
						loadImage(holder.rootPicImageView, rootheadPicUrl);
						holder.rootPicImageView.setVisibility(View.VISIBLE);
					} else {
						holder.rootPicImageView.setVisibility(View.GONE);
					}
				} else {
					final ImageView rootAudioBtn = holder.rootAudioBtn;
					final ProgressBar rootAudioPb = holder.rootAudioPb;
					
					holder.rootTextView.setVisibility(View.GONE);
					holder.rootPicImageView.setVisibility(View.GONE);
					holder.rootAudioFrame.setVisibility(View.VISIBLE);
					
					holder.rootAudioBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
				}
				
			} else {
				holder.rootLayout.setVisibility(View.GONE);
			}
			long end = System.currentTimeMillis();
			// Logs each row's bind time in milliseconds at error level.
			Log.e(TAG, "duration=" + (end - start));
			return row;
		}
	}
	/**
	 * Caches a row's child views so that getView skips repeated findViewById calls on recycled
	 * rows.
	 */
	static class ViewHolder {
		public TextView nameTextView;
		public ImageView headpicImageView;
		public TextView contentTextView;
		public ImageView picImageView;
		public RelativeLayout rootLayout;
		public TextView rootTextView;
		public ImageView rootPicImageView;
		public TextView from;
		public TextView replayCountView;
		public TextView zhuanfaCountView;
		public RelativeLayout audioFrame;
		public ImageView audioBtn;
		public ProgressBar audioPb;
		public RelativeLayout rootAudioFrame;
		public ImageView rootAudioBtn;
		public ProgressBar rootAudioPb;
		public TextView prog;
		public TextView time;
		public ImageView delcom;
	}
	
	
	
	/**
	 * Hides only the progress bar. The error layout rela is shown separately, by updateUI, when
	 * the list is empty.
	 */
	private void hideMyErrorLayout(){
		progressBar.setVisibility(View.GONE);
	}
	
	private void updateUI(){
		// The cast assumes UserNow returns an ArrayList.
		ArrayList<CommentData> temp = (ArrayList<CommentData>) UserNow.current().getOwnComments();
		// A null result leaves the list unchanged. An empty list shows the error layout and sets
		// no adapter. A non-empty list sets UserNow's count to its size.
		if(temp!=null){
			list=temp;
			if(list.size()==0){
				rela.setVisibility(View.VISIBLE);	
			}else{
				UserNow.current().commentCount=list.size();	
				CenterLeftFragment.comments.setText(list.size() + "\n"+"评论");
				adapter= new CommentAdapter(list);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								CommentActivity.class);
						// Looks up the clicked row by position in the current list.
						intent.putExtra("topicId", list.get(position).topicID);
						startActivity(intent);
					}
				});
				
				
			}
		}
	}
	
}
