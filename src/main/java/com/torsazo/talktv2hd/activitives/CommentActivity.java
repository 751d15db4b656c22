/*
 * Shows the comments for one topic and lets the user post a new comment or reply to one,
 * optionally also posting the text to Sina Weibo. onCreate reads the topic from the Intent and
 * starts a GetCommentListTask, which fills tempCommentData; onNetEnd with the "talkList" operation
 * then copies that buffer into the list and rebuilds the adapter. Tapping a row switches the send
 * button into reply mode and stores the target in the shared CommentData.current() and
 * CommentData.replyComment() objects, which the send tasks are given through this activity. A
 * successful send clears that shared draft and reloads the list, and login or Sina binding finish
 * by calling performClick on the send button to run the send path again.
 */
package com.torsazo.talktv2hd.activitives;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.talktv2.bean.SinaData;
import com.torsazo.talktv2.share.sina.SinaAuthManager;
import com.torsazo.talktv2.share.sina.SinaShareManager;
import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.data.CommentData;
import com.torsazo.talktv2hd.data.OtherCacheData;
import com.torsazo.talktv2hd.data.ShareData;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.net.ReplyAddParser;
import com.torsazo.talktv2hd.net.ReplyAddRequest;
import com.torsazo.talktv2hd.net.ResultParser;
import com.torsazo.talktv2hd.net.TalkAddRequest;
import com.torsazo.talktv2hd.task.GetCommentListTask;
import com.torsazo.talktv2hd.task.SendCommentTask;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.DialogUtil;
import com.torsazo.talktv2hd.utils.Txt2Image;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements NetConnectionListenerNew so the list and send tasks, which receive this activity, can
 * report back, and View.OnClickListener for the send button.
 */
public class CommentActivity extends Activity implements
		NetConnectionListenerNew, View.OnClickListener {

	/**
	 * 普通弹幕
	 */
	public static final int NORMAL = 0;

	/**
	 * 回复弹幕
	 */
	public static final int REPLY = 1;

	/**
	 * 转发弹幕
	 */
	public static final int FORWARD = 2;

	/**
	 * 同步到新浪微博弹幕
	 */
	public static final int SHARE2SINA = 4;
	/**
	 * cpId and topicId come from Intent extras and default to 0; a topicId of 0 stops sending in
	 * onClick and tishi.
	 */
	long cpId;
	String programId;
	long topicId;
	/**
	 * Input box; its trimmed text is copied into CommentData.current().content before each send.
	 */
	EditText content;
	ImageView popclose, popbackgroundclose;
	/**
	 * Sync checkbox; when checked, a send needs Sina binding first and passes the empty-text and
	 * length checks.
	 */
	CheckBox cb;
	TextView sendcomment;
	private ListView commentListView;
	CommentAdapter adapter;
	/**
	 * Rows shown by the adapter; updateCommentListView replaces its contents in one step, and
	 * OnitemClick indexes it by row position.
	 */
	private ArrayList<CommentData> comments = new ArrayList<CommentData>();
	private ProgressBar currentProgressBar;
	private AsyncImageLoader imageLoader;
	String programName;
	private MediaPlayer mediaPlayer;
	private String currentUrl;
	private ImageView currentImageButton;
	private ProgressBar progressBar;
	private String sinaPic;

	

	/**
	 * The setup order matters: the image loader must exist before rows render, and the extras must
	 * be read before getDefaultComment uses topicId and cpId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must define every view id that initViews and the adapter look up, because
		// the same code binds either one.
		if (Constants.isPad) { // PAD
			setContentView(R.layout.comment);
		} else { // 手机
			setContentView(R.layout.comment_phone);
		}

		initOthers();
		getExtra();
		initViews();
		getDefaultComment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause closes it, so the two calls stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Putting the transition in finish() applies it to every exit path, including both close
		// controls.
		overridePendingTransition(R.anim.enterin, R.anim.enterout);
	}

	public void getExtra() {
		Intent intent = getIntent();
		cpId = intent.getLongExtra("cpId", 0);
		programId = intent.getStringExtra("programId");
		topicId = intent.getLongExtra("topicId", 0);
		// The sender may have stored topicId as an int; getLongExtra then returns the default 0,
		// so the int is read instead. Example: an int extra of 57 gives 0 from getLongExtra and 57
		// from getIntExtra; if neither key is present, topicId stays 0.
		if (topicId == 0L) {
			topicId = intent.getIntExtra("topicId", 0);
		}
		programName = intent.getStringExtra("programname");
	}

	/**
	 * 初始化其他
	 */
	private void initOthers() {
		// Created before initViews and the first list load, so loadListImage always has a loader.
		imageLoader = new AsyncImageLoader();
	}

	/**
	 * 初始化窗口
	 */
	private void initViews() {
		content = (EditText) findViewById(R.id.commentcontent);

		sendcomment = (TextView) findViewById(R.id.sendcomment);
		sendcomment.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		commentListView = (ListView) findViewById(R.id.commnetlist);
		// Row taps switch the screen to reply mode (see OnitemClick).
		commentListView.setOnItemClickListener(new OnitemClick());
		popclose = (ImageView) findViewById(R.id.popclose);

		cb = (CheckBox) findViewById(R.id.tongbu);
		popbackgroundclose = (ImageView) findViewById(R.id.popbackgroundclose);

		// 右上方关闭键
		popclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the keyboard before finishing so it does not stay over the previous
				// screen.
				hideSoftPad();
				finish();
			}
		});

		// 窗口背景
		popbackgroundclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideSoftPad();
				finish();
			}
		});
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImageId
	 */
	private void loadListImage(final ImageView imageView, String imageUrl,
			int defaultImageId) {
		// With a null URL nothing is requested and the view keeps whatever image it already shows.
		if (null == imageUrl) {
			return;
		}
		// loadDrawable returns a drawable at once when it has one, else null, and may later
		// deliver the image through the callback.
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						String selfUrl = (String) imageView.getTag();
						// Rows are recycled, so by the time an image arrives the view may be
						// showing a different row; the tag set in getView must equal the loaded
						// URL, or the stale image is dropped.
						if (selfUrl != null && selfUrl.equals(imageUrl)) {
							imageView.setImageDrawable(imageDrawable);
						}

					}
				});

		if (cachedImage != null) {
			imageView.setImageDrawable(cachedImage);
		} else {
			// Placeholder shown until the callback supplies the real image.
			imageView.setImageResource(defaultImageId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the login screen started from tishi; on success, performClick repeats
		// the whole send path, now as a logged-in user.
		if (requestCode == 2) {// 登录注册页面
			if (resultCode == RESULT_OK) {// 登录成功
				sendcomment.performClick();
			}
		}
		// Sina authorization results are forwarded only after getSinaAuth has created the manager;
		// before that it is null.
		if (mAuthManager != null) {
			mAuthManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 默认加载的最新评论
	 */
	private void getDefaultComment() {
		// Starting at 0 with Integer.MAX_VALUE as the count asks for every comment in one request.
		getComment(topicId, cpId, 0/* start,一定是0 */, Integer.MAX_VALUE,
				false/* 默认不是加载更多 */);
	}

	/**
	 * Acts as the in-flight marker: non-null while a list load runs, and reset to null by onNetEnd
	 * for "talkList".
	 */
	private GetCommentListTask getCommentListTask;
	private final static String OPERATION_GET_TALK = "talkList";

	/**
	 * 获取评论
	 * 
	 * @param topicId
	 * @param cpId
	 * @param first
	 * @param count
	 * @param isLoadMore
	 *            是否是加载更多
	 */
	private void getComment(long topicId, long cpId, int first, int count,
			boolean isLoadMore) {
		// A second request while one is running is dropped rather than queued; for example, the
		// reload after a successful post is skipped if the first load has not finished.
		if (getCommentListTask != null) {
			return;
		}
		getCommentListTask = new GetCommentListTask(this, OPERATION_GET_TALK,
				isLoadMore);
		// The task writes into tempCommentData rather than comments, so the visible list changes
		// only when the whole result is copied over.
		getCommentListTask.execute(CommentActivity.this, tempCommentData,
				topicId, cpId, first, count);
	}

	@Override
	public void onNetBegin(String op, boolean islazy) {
	}

	@Override
	public void onNetEnd(String msg, String op) {

		// A non-empty msg is treated as an error text and only shown; null or "" counts as a
		// successful post.
		if (msg != null && !msg.equals("")) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
			// Clears the shared draft so the next comment does not resend the old text, picture or
			// audio.
			CommentData.current().content = "";// 清空上次发表的评论内容
			CommentData.current().pic = "";
			CommentData.current().audio = null;
			CommentData.current().picAllName = null;
			// Tells the starting activity that a comment was posted.
			setResult(RESULT_OK);
			getDefaultComment();
		}

		// Each new badge name is shown once; setting the list to null afterwards stops the same
		// badges from showing on the next callback.
		if (UserNow.current().getNewBadge() != null) {
			for (int i = 0; i < UserNow.current().getNewBadge().size(); i++) {
				String badgeName = UserNow.current().getNewBadge().get(i).name;
				if (badgeName != null) {
					DialogUtil.showBadgeAddToast(CommentActivity.this,
							badgeName);
				}
			}
			UserNow.current().setNewBadge(null);
		}
	}

	@Override
	public void onNetEnd(String msg, String op, int jumpType) {

	}

	@Override
	public void onCancel(String op) {

	}

	/**
	 * 评论临时数据区，等全部数据拿到后才显示到屏幕上，造成假象，使加载加速
	 */
	private ArrayList<CommentData> tempCommentData = new ArrayList<CommentData>();

	@Override
	public void onNetEnd(int code, String msg, String method,
			boolean isLoadMore) {
		// Only results tagged with OPERATION_GET_TALK are handled here; other methods are ignored.
		if (OPERATION_GET_TALK.equals(method)) {
			switch (code) {
			case 3:
				DialogUtil.alertToast(getApplicationContext(), "亲,网络异常");
				// 网络异常时继续按失败处理

			case 0:

			case 1:

			// Codes 0, 1 and 4, and 3 after its toast, share this failure branch. A first load
			// that fails with an empty list only hides the progress bar, while a failed load-more
			// shows a toast.
			case 4:
				if (!isLoadMore) { // 非加载更多
					if (comments.size() == 0) { // 原来没有数据

						showErrLayout();
					}
				} else {
					DialogUtil.alertToast(getApplicationContext(), "加载更多失败!");
				}
				break;
			case 2:
				// Code 2 is the only success path that moves the buffered rows on screen.
				hideLoadingLayout();
				updateCommentListView(isLoadMore);
				break;
			}
			// Reset after every code, including unlisted ones, so getComment can start again.
			getCommentListTask = null;
		}
	}

	/**
	 * 更新评论列表视图
	 * 
	 * @param isLoadMore
	 *            是否是加载更多
	 */
	public void updateCommentListView(boolean isLoadMore) {
		// The buffer is copied before it is cleared; comments receives the same row objects and
		// the buffer is emptied for the next load.
		comments.clear();
		comments.addAll(tempCommentData);
		// A new adapter is built on each update instead of notifying the old one.
		adapter = new CommentAdapter(comments);
		commentListView.setAdapter(adapter);
		tempCommentData.clear();
	}

	/*
	 * 回复评论
	 */
	private void sendReply() {
		// Sends whatever is in CommentData.current() at that moment: the content set in onClick
		// and the talkId, isReply and repUserId set by OnitemClick.
		SendCommentTask sendCommentTask = new SendCommentTask(this);
		sendCommentTask.execute(this, new ReplyAddRequest(),
				new ReplyAddParser());
	}

	/**
	 * 显示加载进度条界面
	 */
	private void showLoadingLayout() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载进度条界面
	 */
	private void hideLoadingLayout() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示错误界面
	 */
	private void showErrLayout() {
		// Does the same as hideLoadingLayout; no separate error view is shown.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 发送评论
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendcomment:
			// Reply mode is detected by the button label, which OnitemClick sets to "回复" and the
			// default case sets back to "评论".
			if (sendcomment.getText().equals("回复")) {

				CommentData.current().content = content.getText().toString()
						.trim(); // 得到一站式输入课的内容
				sendReply();
			} else {
				// userID 0 counts as not logged in; tishi offers an anonymous post or a login, and
				// both lead back to the same send steps.
				if (UserNow.current().userID == 0) { // 匿名
					tishi();
				} else {// 使用现在的APP登录
					if (cb.isChecked()) { // 共享到微博
						if (isSync) { // 已经绑定
							// The empty-text check and the length limits below run only when the
							// sync box is checked; without it, the text goes straight to the
							// server send.
							if (content.getText().toString().trim().length() <= 0) {
								Toast.makeText(
										CommentActivity.this,
										"请先说点什么...",
										Toast.LENGTH_SHORT).show();
								break;
							} else { // 同步微博内容
								if (fromWhere == CommentActivity.SHARE2SINA) { // 同步到微博
									// With an empty programName the Weibo text has no #topic# tag;
									// otherwise the programme name is wrapped in # marks.
									String share2sinaTxt = (programName
											.equals("")) ? ("快来看，"
											+ content.getText().toString()
													.trim()
											+ "，观看地址>>>" + ShareData.shareWeiboText+ " (来自@电视粉)\n")
											: ("快来看#"
													+ programName
													+ "#，"
													+ content.getText()
															.toString()
															.trim()
													+ "，观看地址>>>" + ShareData.shareWeiboText
													+ " (来自@电视粉)\n");
									SinaData.content = share2sinaTxt;
								} else {
									SinaData.content = "#我在电视粉评论#《"
											+ programName
											+ "》："
											+ content.getText().toString()
													.trim() + "(来自@电视粉)\n";
								}
								CommentData.current().content = content
										.getText().toString().trim(); // 得到一站式输入课的内容
								// 当同时要分享到新浪微博时，获得的内容
								CommentData.replyComment().content = content
										.getText().toString().trim();

								int nowSize = (content.getText().toString()
										.trim()).length();
								// Limit of 110 characters for synced posts, and 50 when fromWhere
								// is SHARE2SINA. Example: 125 characters asks the user to delete
								// 15; 60 characters with SHARE2SINA asks for 10.
								if (nowSize > 110) {
									nowSize = nowSize - 110;
									Toast.makeText(getApplicationContext(),
											"请删除" + nowSize + "个字后重试",
											Toast.LENGTH_SHORT).show();
									break;
								} else if (fromWhere == SHARE2SINA
										&& nowSize > 50) {
									nowSize = nowSize - 50;
									Toast.makeText(getApplicationContext(),
											"请删除" + nowSize + "个字后重试",
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
							// 发表评论到新浪微博
							precessWeibo();
						} else {
							// When Sina is not bound, this branch starts authorization and leaves
							// without sending the comment. The bind callback sends it again, now
							// bound, to the server and to Weibo.
							getSinaAuth();
							break;
						}
					}

					// The text is copied before the box is cleared on the next line; in the other
					// order the draft would be empty.
					CommentData.current().content = content.getText()
							.toString().trim();
					content.setText("");// 赋值

					// With no topicId the server send is skipped and the user is asked to wait for
					// the list, but the Weibo post above may already have gone out.
					if (topicId == 0) {
						Toast.makeText(getApplicationContext(), "网速有点慢，请等评论列表加载出后重试",
								Toast.LENGTH_SHORT).show();
					} else {
						sendComment();
					}
					hideSoftPad();
				}
			}

			break;

		default:
			// Any other view routed to this listener puts the screen back into normal comment
			// mode.
			content.setHint("评论....");
			sendcomment.setText("评论");
			CommentData.current().isReply = false; // 设置为普通评论
			break;
		}
	}

	/**
	 * Shown to users who are not logged in. The anonymous button repeats the onClick send steps
	 * using return instead of break, and the login button opens quicklogin with request code 2,
	 * which onActivityResult handles.
	 */
	public void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CommentActivity.this);
		builder.setMessage("你还未登录，是否进行匿名评论");
		builder.setTitle("提示");
		builder.setIcon(R.drawable.icon);

		builder.setPositiveButton("匿名评论",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (cb.isChecked()) { // 共享到微博

							if (isSync) { // 已经绑定
								if (content.getText().toString().trim()
										.length() <= 0) {
									Toast.makeText(
											getApplicationContext(),
											"请先说点什么...",
											Toast.LENGTH_SHORT).show();
									return;
								} else { // 同步微博内容
									if (fromWhere == CommentActivity.SHARE2SINA) { // 同步到微博
										String share2sinaTxt = (programName
												.equals("")) ? ("快来看，"
												+ content.getText().toString()
														.trim()
												+ "，观看地址>>>" + ShareData.shareWeiboText
												+ " (来自@电视粉)\n")
												: ("快来看#"
														+ programName
														+ "#，"
														+ content.getText()
																.toString()
																.trim()
														+ "，观看地址>>>" + ShareData.shareWeiboText
														+ " (来自@电视粉)\n");
										SinaData.content = share2sinaTxt;
									} else {
										SinaData.content = "#我在电视粉评论#《"
												+ programName
												+ "》："
												+ content.getText().toString()
														.trim() + "(来自@电视粉)\n";
									}
									CommentData.current().content = content
											.getText().toString().trim(); // 得到一站式输入课的内容
									// 当同时要分享到新浪微博时，获得的内容
									CommentData.replyComment().content = content
											.getText().toString().trim();

									int nowSize = (content.getText().toString()
											.trim()).length();
									if (nowSize > 110) {
										nowSize = nowSize - 110;
										Toast.makeText(getApplicationContext(),
												"请删除" + nowSize + "个字后重试",
												Toast.LENGTH_SHORT).show();
										return;
									} else if (fromWhere == SHARE2SINA
											&& nowSize > 50) {
										nowSize = nowSize - 50;
										Toast.makeText(getApplicationContext(),
												"请删除" + nowSize + "个字后重试",
												Toast.LENGTH_SHORT).show();
										return;
									}
								}
							} else {
								getSinaAuth();
								return;
							}
						}

						CommentData.current().content = content.getText()
								.toString().trim();
						content.setText("");// 赋值

						if (topicId == 0) {
							Toast.makeText(getApplicationContext(),
									"网速有点慢，请等评论列表加载出后重试",
									Toast.LENGTH_SHORT).show();
						} else {
							sendComment();
						}
						hideSoftPad();
					}
				});
		builder.setNegativeButton("登录",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(CommentActivity.this,
								quicklogin.class);
						// Request code 2 must match the check in onActivityResult, or a successful
						// login will not resend.
						startActivityForResult(intent, 2);
					}
				});
		builder.create().show();
	}

	private SinaAuthManager mAuthManager;
	/**
	 * Starts false for each new instance, so the first synced send triggers authorization; only
	 * the bind callback sets it to true.
	 */
	private boolean isSync = false;
	/**
	 * Compared with SHARE2SINA to choose the Weibo text template and the 50-character limit.
	 */
	private int fromWhere = 0;

	/**
	 * 获取新浪授权
	 */
	private void getSinaAuth() {
		// On a successful bind the callback calls performClick, which runs onClick again; the text
		// is still in the box because the unbound branch leaves before clearing it.
		flag = 1;
		mAuthManager = new SinaAuthManager();
		mAuthManager.auth(CommentActivity.this,
				new SinaAuthManager.OnSinaBindLoginListener() {

					@Override
					public void OnSinaBindSucceed() {
						isSync = true;

						// 绑定成功后，立即同步至微博
						sendcomment.performClick();
					}
				});
	}

	/**
	 * Message code that the handler turns into a toast.
	 */
	private final int SINA = 1;

	private void precessWeibo() {
		// Does nothing unless bound. Each call creates a new SinaShareManager, whose callback
		// posts a message so the toast is shown by the handler.
		if (isSync) {
			mShareManager = new SinaShareManager(CommentActivity.this,
					new SinaShareManager.OnSinaShareListener() {
						@Override
						public void onSinaShare(boolean result) {
							Message msg = new Message();
							msg.what = SINA;
							msg.arg1 = SINA_UPLOAD_OK;
							msg.obj = "新浪微博发表成功";

							handler.sendMessage(msg);
						}
					});
			// 同步到微博服务器
			mShareManager.share(SinaData.content, null);
		}
	}

	private int flag = 0;

	// 向评论服务器发送评论
	private void sendComment() {
		SendCommentTask sendCommentTask = new SendCommentTask(
				CommentActivity.this);
		// topicId is turned into a string by concatenation, for example 57 becomes "57".
		sendCommentTask.execute(CommentActivity.this, new TalkAddRequest(""
				+ topicId), new ResultParser());
	}

	private final int SINA_AUTH_ERROR = 1;
	private final int SINA_AUTH_CANCEL = 2;
	private final int SINA_UPLOAD_OK = 3;
	private final int SINA_UPLOAD_ERROR = 4;
	private SinaShareManager mShareManager;

	/**
	 * Built as a field, so it is tied to the thread that creates the activity; returning false
	 * leaves the message open to further default handling.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SINA:
				Toast.makeText(CommentActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				if (msg.arg1 == SINA_UPLOAD_OK) {
				}
				break;
			}
			return false;
		}
	});

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftPad() {
		// Uses the window token of the focused view to close the keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Holds the activity's own comments list rather than a copy, so getCount follows whatever
	 * updateCommentListView put there.
	 */
	private class CommentAdapter extends BaseAdapter {

		private final ArrayList<CommentData> comments;

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		public CommentAdapter(ArrayList<CommentData> comments) {
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments != null ? (comments.size()) : 0;
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * ViewHolder
		 */
		private class ViewHolder {
			public ImageView headpicImageView;
			public TextView nameTextView;
			public TextView contentTextView;

			public TextView replayCountView;
			public TextView zhuanfaCountView;
			public TextView from;

			public ImageView picImageView; // 图片评论
			public TextView time;// 时间的显示

			public RelativeLayout audioFrame;
			public ImageView audioBtn;
			public ProgressBar audioPb;

			public RelativeLayout rootLayout;
			public ImageView rootPicImageView;

			public ImageView delcom;
			public TextView rootTextView;
			public RelativeLayout rootAudioFrame;
			public ImageView rootAudioBtn;
			public ProgressBar rootAudioPb;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and looks up views only for a new row; recycled rows get their holder back
			// from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(CommentActivity.this);
				if (Constants.isPad) { // pad
					convertView = inflater.inflate(
							R.layout.comment_list_item_new1, null);
				} else { // 手机
					convertView = inflater.inflate(
							R.layout.comment_list_item_new1_phone, null);
				}

				viewHolder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.headpicImageView = (ImageView) convertView
						.findViewById(R.id.headpic);
				viewHolder.contentTextView = (TextView) convertView
						.findViewById(R.id.content);

				viewHolder.picImageView = (ImageView) convertView
						.findViewById(R.id.pic);

				viewHolder.rootLayout = (RelativeLayout) convertView
						.findViewById(R.id.root_layout);
				viewHolder.delcom = (ImageView) convertView
						.findViewById(R.id.delcom);
				viewHolder.rootTextView = (TextView) convertView
						.findViewById(R.id.root_content);
				viewHolder.rootPicImageView = (ImageView) convertView
						.findViewById(R.id.root_pic);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);

				viewHolder.audioFrame = (RelativeLayout) convertView
						.findViewById(R.id.comment_audio_btn);
				viewHolder.audioBtn = (ImageView) convertView
						.findViewById(R.id.comment_item_content_audio_pic);
				viewHolder.audioPb = (ProgressBar) convertView
						.findViewById(R.id.comment_item_progressBar);

				viewHolder.rootAudioFrame = (RelativeLayout) convertView
						.findViewById(R.id.comment_audio_btn_root);
				viewHolder.rootAudioBtn = (ImageView) convertView
						.findViewById(R.id.comment_item_content_audio_pic_root);
				viewHolder.rootAudioPb = (ProgressBar) convertView
						.findViewById(R.id.comment_item_progressBar_root);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Because rows are reused, each branch below must set the visibility of every part it
			// uses, or a part from the previous row can stay visible.
			final CommentData commentData = comments.get(position);
			// 姓名
			String userName = commentData.userName;
			if (userName != null) {
				viewHolder.nameTextView.setText(userName);
			}
			viewHolder.delcom.setVisibility(View.GONE);
			// 时间
			String time = commentData.commentTime;
			if (time != null) {
				viewHolder.time.setText(time);
			}
			// 头像
			String headpicUrl = commentData.userURL;
			// The avatar request adds "s.jpg" to the user URL; the tag holds that same URL.
			viewHolder.headpicImageView.setTag(headpicUrl + "s.jpg");
			loadListImage(viewHolder.headpicImageView, headpicUrl + "s.jpg", R.drawable.list_headpic_default);

			// A talkType equal to SHARE2SINA (4) is drawn as a voice item: the text is blanked and
			// the audio frame appears only when audioURL is not empty.
			if (commentData.talkType == CommentActivity.SHARE2SINA) {
				viewHolder.contentTextView.setText("");
				viewHolder.picImageView.setVisibility(View.GONE);
				if (OtherCacheData.current().isDebugMode) {
					Log.e("Program-audio-url", "url" + commentData.audioURL);

				}

				if (!commentData.audioURL.equals("")) { // 放声音
					viewHolder.audioFrame.setVisibility(View.VISIBLE);
					viewHolder.picImageView.setVisibility(View.GONE);

					viewHolder.audioBtn.setVisibility(View.VISIBLE);
					viewHolder.audioBtn
							.setImageResource(R.drawable.pc_switch2audio_big_normal);

					final ProgressBar audioPb = viewHolder.audioPb;

					viewHolder.audioBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
				} else {
					viewHolder.audioFrame.setVisibility(View.GONE);
				}
			} else {
				viewHolder.audioFrame.setVisibility(View.GONE);

				// 评论内容
				String content = commentData.content;
				if (content != null) {
					viewHolder.contentTextView.setText(content);
					// The plain text set just above is replaced by the SpannableString that
					// Txt2Image.text2Emotion builds from it.
					SpannableString contentString = Txt2Image.text2Emotion(
							CommentActivity.this, content);
					viewHolder.contentTextView.setText(contentString);
				}

				// talkType 1 is a picture comment whose image comes from contentURL, with the
				// image tag set first for the stale-check in loadListImage.
				if (commentData.talkType == 1) {
					String headpicUrl1 = commentData.contentURL;

					viewHolder.picImageView.setTag(headpicUrl1);
					loadListImage(viewHolder.picImageView, headpicUrl1,
							R.drawable.list_comment_default);
					viewHolder.picImageView.setVisibility(View.VISIBLE);
				} else {
					viewHolder.picImageView.setVisibility(View.GONE);
				}
			}

			// The quoted original is drawn in one of three ways by rootTalk.talkType: 1 is picture
			// plus text, 4 is a voice item, and any other value is text with the audio frame shown
			// but its button hidden.
			if (commentData.hasRootTalk) {
				viewHolder.rootLayout.setVisibility(View.VISIBLE);

				if (commentData.rootTalk.talkType == 1) {
					String rootheadpicUrl = commentData.rootTalk.contentURL;
					viewHolder.rootPicImageView.setTag(rootheadpicUrl);
					loadListImage(viewHolder.rootPicImageView, rootheadpicUrl,
							R.drawable.list_comment_default);
					viewHolder.rootPicImageView.setVisibility(View.VISIBLE);

					String rootContent = commentData.rootTalk.content;
					if (rootContent != null) {
						viewHolder.rootTextView.setText(rootContent);
						SpannableString contentString = Txt2Image
								.text2Emotion(CommentActivity.this, rootContent);
						viewHolder.rootTextView.setText(contentString);
					}
				} else if (commentData.rootTalk.talkType == CommentActivity.SHARE2SINA) { // 声音条
					viewHolder.rootTextView.setText("");
					viewHolder.rootPicImageView.setVisibility(View.GONE);
					if (!commentData.rootTalk.audioURL.equals("")) { // 放声音

						viewHolder.rootAudioFrame.setVisibility(View.VISIBLE);
						viewHolder.rootPicImageView.setVisibility(View.GONE);

						viewHolder.rootAudioBtn.setVisibility(View.VISIBLE);
						viewHolder.rootAudioBtn
								.setImageResource(R.drawable.pc_switch2audio_big_normal);

						final ProgressBar audioPb = viewHolder.rootAudioPb;

						viewHolder.rootAudioBtn
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
									}
								});
					} else {
						viewHolder.rootAudioFrame.setVisibility(View.GONE);
					}
				} else { // 普通评论
					viewHolder.rootAudioFrame.setVisibility(View.VISIBLE);
					viewHolder.rootAudioBtn.setVisibility(View.GONE);
					viewHolder.rootPicImageView.setVisibility(View.GONE);

					String rootContent = commentData.rootTalk.content;
					if (rootContent != null) {
						viewHolder.rootTextView.setText(rootContent);
						SpannableString contentString = Txt2Image
								.text2Emotion(CommentActivity.this, rootContent);
						viewHolder.rootTextView.setText(contentString);
					}
				}
			} else {
				viewHolder.rootLayout.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * The row position is used directly as an index into comments.
	 */
	class OnitemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Sets the "回复" label that onClick checks to choose sendReply.
			content.setHint("回复" + comments.get(arg2).userName + ":");
			sendcomment.setText("回复");

			// 常用
			CommentData.current().repUserId = UserNow.current().userID;
			CommentData.current().isReply = true;
			CommentData.current().talkId = comments.get(arg2).talkId;
			// 当同时要分享到新浪微博时，此id一样
			CommentData.replyComment().userId = comments.get(arg2).userId;
		}
	}
}
