/*
 * Shows another user's comments. onCreate asks GetOtherUserCommentTask for the user in the "id"
 * argument. onNetEnd parses the raw reply with UserTalkListParser by briefly lending it the
 * current user's own-comment slot in UserNow, then copies the parsed rows into list for
 * CommentAdapter. The view is inflated once and reused, so rows already loaded survive the view
 * being recreated. Tapping a row opens CommentActivity for that comment's topic.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.CommentActivity;
import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.net.NetConnectionListener;
import com.torsazo.talktv2hd.net.OtherUserCommentRequest;
import com.torsazo.talktv2hd.net.UserTalkListParser;
import com.torsazo.talktv2hd.task.GetOtherUserCommentTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.torsazo.talktv2hd.utils.Txt2Image;

import java.util.ArrayList;
import java.util.List;

/**
 * 他的评论 (参数 "id")：GetOtherUserCommentTask 取回原始应答，用 MyCommentFragment 的解析器和行布局显示；
 * 点一行打开该话题的评论
 */
public class HisCommentFragment extends Fragment implements NetConnectionListener {
	private long id;
	private View view;
	/**
	 * The rows CommentAdapter binds; rows are only ever appended here, in onNetEnd.
	 */
	private final ArrayList<CommentData> list = new ArrayList<CommentData>();
	private final CommentAdapter adapter = new CommentAdapter();
	private final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getArguments().getLong("id");
		// This runs once per fragment instance, so the comments are fetched once even if the view
		// is rebuilt later.
		new GetOtherUserCommentTask(this).execute(getActivity(), new OtherUserCommentRequest(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A later call returns the same view, first detached from its former parent, since Android
		// will not add a view that still has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.mymessage, null);
			ListView listView = (ListView) view.findViewById(R.id.messagelist);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					// Positions match list indexes because the adapter reads list directly.
					intent.putExtra("topicId", list.get(position).topicID);
					startActivity(intent);
				}
			});
		} else {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onNetEnd(String result, String method) throws Exception {
		// Replies for any other method name are ignored.
		if ("userTalkList".equals(method)) {
			view.findViewById(R.id.progressbar).setVisibility(View.GONE);
			if (result == null) {
				DialogUtil.alertToast(getActivity(), "网络不给力");
			} else {
				// The parser keeps the list only for the user himself (isSelf) and overwrites his
				// commentCount; both are put back after reading his list.
				UserNow me = UserNow.current();
				// Saving and restoring keeps the signed-in user's own data intact. Example: with
				// 12 own comments, if parsing writes 30 for the other user, restoring myCount puts
				// 12 back.
				int myCount = me.commentCount;
				boolean self = me.isSelf;
				List<CommentData> mine = me.getOwnComments();
				me.isSelf = true;
				// Clearing the slot first means his stays null when the parser stores nothing, and
				// then no rows are added.
				me.setOwnComments(null);
				String msg = new UserTalkListParser().parse(result);
				List<CommentData> his = me.getOwnComments();
				me.setOwnComments(mine);
				me.isSelf = self;
				me.commentCount = myCount;
				// An empty parser message means success; any other message is shown as a toast and
				// adds no rows.
				if (!"".equals(msg)) {
					DialogUtil.alertToast(getActivity(), msg);
				} else if (his != null) {
					list.addAll(his);
					adapter.notifyDataSetChanged();
				}
			}
			// A network failure, a parser message and an empty reply all end here, so err_Layout
			// shows whenever no rows were ever loaded.
			if (list.isEmpty()) {
				view.findViewById(R.id.err_Layout).setVisibility(View.VISIBLE);
			}
		}
	}

	/** 行与我的评论相同 (comment_list_item_new)，不带删除和语音 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// The delete button is hidden only when a row is first inflated; recycled rows already
			// have it hidden.
			if (row == null) {
				row = LayoutInflater.from(getActivity()).inflate(R.layout.comment_list_item_new, null);
				row.findViewById(R.id.delcom).setVisibility(View.GONE);
			}
			CommentData c = list.get(position);
			// The avatar URL is userURL with "s.jpg" appended, with list_headpic_default as the
			// placeholder.
			imageLoaderHelper.loadImage((ImageView) row.findViewById(R.id.headpic), c.userURL + "s.jpg",
					R.drawable.list_headpic_default);
			((TextView) row.findViewById(R.id.name)).setText(c.userName);
			((TextView) row.findViewById(R.id.prog)).setText("在《" + c.prog + "》中评论：");
			((TextView) row.findViewById(R.id.time)).setText(c.commentTime);
			((TextView) row.findViewById(R.id.content)).setText(c.content == null ? ""
					: Txt2Image.text2Emotion(getActivity(), c.content));
			ImageView pic = (ImageView) row.findViewById(R.id.pic);
			// Visibility is set both ways on every bind because a recycled row may still show the
			// picture or quoted talk of an earlier comment. Only talkType 1 shows a picture.
			pic.setVisibility(c.talkType == 1 ? View.VISIBLE : View.GONE);
			if (c.talkType == 1) {
				imageLoaderHelper.loadImage(pic, c.contentURL, R.drawable.list_headpic_default);
			}
			row.findViewById(R.id.root_layout).setVisibility(c.hasRootTalk ? View.VISIBLE : View.GONE);
			// rootTalk is read only when hasRootTalk is true.
			if (c.hasRootTalk) {
				((TextView) row.findViewById(R.id.root_content)).setText(c.rootTalk.content == null ? ""
						: Txt2Image.text2Emotion(getActivity(), c.rootTalk.content));
			}
			return row;
		}
	}

	@Override
	public void onNetBegin(String method) {
	}

	@Override
	public void onNetEnd(String tag, String result, int errorCode) {
	}

	@Override
	public void onCancel(String method) {
	}
}
