/*
 * Shows up to eight badge entries fetched from the server in a fixed grid of slots, and sends a
 * tap on a badge to a detail or review screen. onCreate creates the image helper and starts one
 * list request from the "start" argument. onNetEnd parses the "activityList" reply into temp,
 * copies it into allList and passes it to updatewindow, which fills the slots in order. Each
 * slot's tap listener is picked from the entry's typeId, state and joinStatus. A RESULT_OK result
 * for request code 24 marks the tapped entry in allList with joinStatus 3 and redraws the slots
 * from a copy of allList.
 */
package com.torsazo.talktv2hd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.AcitcityDetailListener;
import com.torsazo.talktv2hd.activitives.ActivityReviewActivity;
import com.torsazo.talktv2hd.activitives.NewActivityDetailActivity;
import com.torsazo.talktv2hd.data.PlayNewData;
import com.torsazo.talktv2hd.net.ActivityListParser;
import com.torsazo.talktv2hd.net.ActivityListRequest;
import com.torsazo.talktv2hd.net.NetConnectionListenerNew;
import com.torsazo.talktv2hd.task.GetActivityListTask;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;

import java.util.ArrayList;

@SuppressLint({"ValidFragment", "ResourceAsColor"}) 
public class ActivityOtherBadgeFragment extends Fragment implements NetConnectionListenerNew{
    // Inflated once in onCreateView and kept for the fragment's lifetime; updatewindow looks up
    // every slot inside it, so it must already be inflated when a list is drawn.
    View view;
    // Copy of the last successfully parsed list, kept because updatewindow empties the list it
    // draws; onActivityResult indexes into it by slot position.
    private ArrayList<PlayNewData> allList=new ArrayList<PlayNewData>();
    int start;
    // Non-null only while a list request is in flight; getActivityListData checks it and onNetEnd
    // resets it.
    private GetActivityListTask getActivityListTask;
    ImageLoaderHelper imageLoaderHelper;
    // Buffer the parser fills; updatewindow clears it after drawing, so it is empty before the
    // next parse.
    ArrayList<PlayNewData> temp = new ArrayList();
    int state;
    int id;
    int joinStatus;
    // Must run before updatewindow, which calls imageLoaderHelper for every filled slot; onCreate
    // calls it first.
    public void init(){
    	imageLoaderHelper=new ImageLoaderHelper();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing "start" key yields 0 from Bundle.getInt.
        start=getArguments().getInt("start");
        // Fired once per fragment instance here rather than in onCreateView, so a reused view
        // keeps its filled slots without a second request.
        getActivityListData(start,8);
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets get the pad layout and other devices the phone layout, chosen only on first
        // inflation; both must contain the otherbadge1..otherbadge8 slots that updatewindow looks
        // up.
        if (view == null) {
            if(Constants.isPad){
                view = inflater.inflate(R.layout.activity_badge_other,null);
            }else{
                view = inflater.inflate(R.layout.activity_badge_other_phone,null);
            }
        }else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
    private   void getActivityListData(int start,int count) {
        // Ignores calls while a task is pending, so at most one request runs at a time; onNetEnd
        // sets the field back to null when the "activityList" reply arrives.
        if (getActivityListTask == null) {
            getActivityListTask = new GetActivityListTask(this);
            // The request is built from start alone.
            ActivityListRequest request = new ActivityListRequest(start);
            getActivityListTask.execute(getActivity(),request);
        }

    }
    // Fills up to eight badge slots with the given entries, then clears the list
    private void updatewindow(ArrayList<PlayNewData> temp) {
        // An empty list leaves every slot as it was and skips the clear at the end.
        if (temp.size() != 0) {
        	int size=temp.size();
        	PlayNewData p;        	        	
        	// size counts entries still to place and drops by one per filled slot. With 3 entries,
        	// slots 1 to 3 are filled, size reaches 0 and slots 4 to 8 keep their current
        	// visibility and content.
        	if(size>0){
        		 p=temp.get(0);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge1);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                // The picture name is p.pic plus a size suffix picked by Constants.pingmu: 1 gives
                // "132.png", 2 gives "264.png", and any other value gives "165.png" with a
                // different placeholder drawable. For example, a pic of "abc_" with pingmu 2 loads
                // "abc_264.png".
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                // Only typeId 6 gets the in-fragment listener, which carries the slot position (0
                // here) so onActivityResult can find the same entry in allList; every other type
                // opens detail by id through AcitcityDetailListener.
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,0));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 // Status label: state 2 shows "进行中" in light green, replaced by "已获得" in red when
        		 // joinStatus is 3; state 3 shows "已结束" in black; state 1 sets only the text "未开始"
        		 // and keeps the current color. Any other state leaves the label's previous text
        		 // and color untouched.
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Second slot, built the same way as the first, with index 1 stored in its listener.
        	if(size>0){
	        	p=temp.get(1);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge2);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                // The index passed here must equal the entry's position in temp, because
                // onActivityResult uses it on allList, which holds the same order.
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,1));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Third slot, reached only when at least three entries were given.
        	if(size>0){
	        	p=temp.get(2);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge3);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,2));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Fourth slot; each later block runs only if every earlier one did, so slots always
        	// fill from the front with no gaps.
        	if(size>0){
	        	p=temp.get(3);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge4);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,3));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Fifth slot, index 4.
        	if(size>0){
	        	p=temp.get(4);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge5);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,4));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Sixth slot, index 5.
        	if(size>0){
	        	p=temp.get(5);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge6);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,5));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Seventh slot, index 6.
        	if(size>0){
	        	p=temp.get(6);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge7);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,6));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		 size--;
        	}
        	// Eighth and last slot; entries at index 8 or beyond are never shown.
        	if(size>0){
	        	p=temp.get(7);
	        	LinearLayout otherbadge1=(LinearLayout)view.findViewById(R.id.otherbadge8);
	        	otherbadge1.setVisibility(View.VISIBLE);
	        	ImageView activity_badgepic= (ImageView) otherbadge1.findViewById(R.id.activity_badgepic);
                if (Constants.pingmu == 1) {
                	imageLoaderHelper.loadImage(	activity_badgepic, p.pic
            						+ "132.png",
            						R.drawable.badge_default);

                } else if (Constants.pingmu == 2) {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "264.png",
            						R.drawable.badge_default);

                } else {
                	imageLoaderHelper.loadImage(activity_badgepic, p.pic
            						+ "165.png",
            						R.drawable.badage_default165);

                }
                if (p.typeId == 6) {
                	activity_badgepic.setOnClickListener(new newActivityOnclickListener(
        					p.id, p.state, p.joinStatus,7));
                }else {
                	activity_badgepic.setOnClickListener(new AcitcityDetailListener(p.id, getActivity()));
                }
        		TextView  activity_state=(TextView)otherbadge1.findViewById(R.id.activity_state);
        		 if (p.state == 2) {
     				activity_state.setTextColor(getResources().getColor(R.color.lightgreen));
     				activity_state.setText("进行中");
     				if (p.joinStatus == 3) {
     					activity_state.setTextColor(getResources()
     							.getColor(R.color.red));
     					activity_state.setText("已获得");
     				}
     			} else if (p.state == 3) {
     				activity_state.setTextColor(getResources()
     						.getColor(R.color.black));
     				activity_state.setText("已结束");
     			} else if (p.state == 1) {
     				activity_state.setText("未开始");
     			}
        		TextView  activity_badgename=(TextView)otherbadge1.findViewById(R.id.activity_badgename);
        		activity_badgename.setText(p.name);
        		TextView activity_badgetask=(TextView)otherbadge1.findViewById(R.id.activity_badgetask);
        		activity_badgetask.setText(p.intro);
        		size--;
        	}
        	// Empties the caller's list. In onNetEnd this is the field temp, which is why allList
        	// is copied from it first.
        	temp.clear();
        }
    }
	// Left empty; only the two-argument onNetEnd reacts to replies.
	@Override
	public void onNetEnd(String result, String method, int errorCode) {
		
	}
	// Left empty, so a cancelled request does not reset getActivityListTask.
	@Override
	public void onCancel(String method) {
		
	}
	// Left empty; no loading state is shown by this fragment.
	@Override
	public void onNetBegin(String method, boolean showLoadingDialog) {
		
	}
	@Override
	public void onNetEnd(String result, String method) {
        // Replies for any other method name are ignored and leave the pending task in place.
        if ("activityList".equals(method)) {
            if (result != null) {
            	// The parser writes the entries into temp and returns a status string.
            	String bact=new ActivityListParser().parse(result, temp);
            	// Only a non-null, empty return counts as success; null or any other text logs an
            	// error and leaves the slots unchanged.
            	if(bact!=null&&bact.equals("")){
            	// Copied before drawing because updatewindow clears temp, and allList must survive
            	// for onActivityResult.
            	allList = new ArrayList<PlayNewData>(temp);
            	updatewindow(temp);
            	}else{
                	Log.e("acitivitylist", "error");
                }
            }
            // Reset whether the reply was null, failed or succeeded, so a later
            // getActivityListData call can send a new request.
            getActivityListTask = null;
        }
	}
	// Left empty; this overload does nothing here.
	@Override
	public void onNetEnd(int state, String method, String result,
			boolean showLoadingDialog) {
		
	}
    // Tap handler for typeId 6 badges; it keeps the entry's values as they were when the slot was
    // drawn, so a redraw is needed before a tap reflects a changed joinStatus.
    class newActivityOnclickListener implements View.OnClickListener {
		int id;
		int state;
		/**
		 * Slot position 0 to 7, sent as the "index" extra and expected back in the result data.
		 */
		int index;
		int joinStatus;

		public newActivityOnclickListener(int id, int state, int joinStatus,
				int index) {
			this.id = id;
			this.state = state;
			this.joinStatus = joinStatus;
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();

			// State 2 with joinStatus 1 or 2 opens the detail screen for a result; state 3, or
			// state 2 with joinStatus 3, opens the review screen. Any other combination, such as
			// state 1, makes the tap do nothing.
			if (state == 2 && (joinStatus == 1 || joinStatus == 2)) {
				intent.setClass(getActivity(), NewActivityDetailActivity.class);
				// The same id goes out under both "activtiyId" and "playVideoActivityId"; playType
				// is fixed at 1.
				intent.putExtra("activtiyId", id);
				intent.putExtra("playVideoActivityId", id);
				intent.putExtra("playType", 1);
				intent.putExtra("index", index);
				// Request code 24 is the value onActivityResult checks for before marking the
				// entry as joined.
				getActivity().startActivityForResult(intent,
						24);
			} else if (state == 3) {
				intent.putExtra("activtiyId", id);
				intent.setClass(getActivity(), ActivityReviewActivity.class);
				getActivity().startActivity(intent);
			} else if (state == 2 && joinStatus == 3) {
				intent.putExtra("activtiyId", id);
				intent.setClass(getActivity(), ActivityReviewActivity.class);
				getActivity().startActivity(intent);
			}

		}
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: a tap on slot 3 opens the detail screen with index 2. A RESULT_OK result
		// carrying index 2 sets allList.get(2).joinStatus to 3. The redraw then shows "已获得" in red
		// for that slot if its state is 2, and a later tap goes to the review screen.
		if (requestCode == 24
				&& resultCode == Activity.RESULT_OK) {
			joinStatus = 3;
			// A missing extra falls back to 0, which updates the first entry; allList must be
			// non-empty and hold the returned index.
			int index = data.getIntExtra("index", 0);
			allList.get(index).joinStatus = 3;
			// updatewindow clears the list it is given, so it gets a copy and allList keeps its
			// entries after this redraw.
			updatewindow(new ArrayList<PlayNewData>(allList));
		}
	}
}
