/*
 * Builds the left-hand menu of the mall screen: four text tabs that swap a fragment into the
 * container with id myright, plus a user header with avatar, name, level, points, diamonds and
 * gender. A click first resets all four tabs to their unselected look. It then marks the clicked
 * tab and shows its fragment, or, when no user is logged in (userID 0), opens the quick login
 * screen and remembers the tab in index. When login returns RESULT_OK, onActivityResult refreshes
 * the header through updateLogin and then opens the remembered tab. The score and diamond labels
 * are static, so updateDia can refresh them from elsewhere once a view has been created.
 */
package com.torsazo.talktv2hd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.activitives.quicklogin;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;
import com.torsazo.talktv2hd.utils.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 商城左侧 列表
 */
public class MallLeftFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view, inflated once and kept across onCreateView calls, so the widgets and the selected
     * tab survive the fragment being detached and re-attached.
     */
    View view;
    private TextView creditsMall; // 积分商城
    private TextView myGift; // 我的礼品
    public static TextView myAccount; // 我的账户
    private TextView getCredits; // 赚取积分
    private TextView level; // 等级
    private TextView name; // 用户名
    private ImageView headpic; // 头像
    private TextView signnature;// 个性签名
    private TextView signnature_below;// 个性签名, 下方
    private LinearLayout score_diamand;
    /**
     * Static so that the static updateDia can reach them; they point at the widgets of the most
     * recently inflated view.
     */
    private static TextView login_scroe, login_diamand;
    ImageView sex;
    /**
     * Tab number (1 to 3) waiting for a login to finish, later passed to updateFragment. The
     * signnature click opens login without setting it, so after that login the tab opened is
     * whichever was stored last, or none while it is still 0.
     */
    int index;
    /**
     * The four tabs in fixed order: creditsMall, myGift, myAccount, getCredits. onClick addresses
     * them by position 0 to 3, and each position is paired with the drawables numbered 1 to 4.
     */
    ArrayList<TextView> tvs;

    /**
     * Request code sent by openLogin and checked in onActivityResult to recognise the result of
     * the login screen.
     */
    private final int loginCode = 546;

    private ImageLoaderHelper imageLoaderHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvs = new ArrayList<TextView>();
        imageLoaderHelper = new ImageLoaderHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate and wire up only on the first call; later calls reuse the same view and
        // listeners.
        if (view == null) {
            // Clearing keeps the list at exactly four entries when it already holds tabs.
            if(tvs != null){
                tvs.clear();
            }
            // Pads and phones use different layouts, which must both define every id looked up
            // below.
            if (Constants.isPad) {
                view = inflater.inflate(R.layout.mallleft, null);
            } else {
                view = inflater.inflate(R.layout.mallleft_phone, null);
            }

            creditsMall = (TextView) view.findViewById(R.id.creditsMall);
            myGift = (TextView) view.findViewById(R.id.myGift);
            myAccount = (TextView) view.findViewById(R.id.myAccount);
            getCredits = (TextView) view.findViewById(R.id.getCredits);
            signnature = (TextView) view.findViewById(R.id.signnature);
            name = (TextView) view.findViewById(R.id.name);
            level = (TextView) view.findViewById(R.id.level);
            sex = (ImageView) view.findViewById(R.id.sex);
            headpic = (ImageView) view.findViewById(R.id.head_pic);

            signnature_below = (TextView) view
                    .findViewById(R.id.signnature_below);

            score_diamand = (LinearLayout) view
                    .findViewById(R.id.score_diamand);

            login_scroe = (TextView) view
                    .findViewById(R.id.login_scroe);
            login_diamand = (TextView) view
                    .findViewById(R.id.login_diamand);

            creditsMall.setOnClickListener(this);
            myGift.setOnClickListener(this);
            myAccount.setOnClickListener(this);
            getCredits.setOnClickListener(this);
            signnature.setOnClickListener(this);

            tvs.add(creditsMall);
            tvs.add(myGift);
            tvs.add(myAccount);
            tvs.add(getCredits);

            // The credits mall tab starts as the selected one, using its pressed background.
            tvs.get(0).setBackgroundResource(
                    R.drawable.mycenterselectdown1);
            // Left padding comes from Constants.pingmu: 1 gives 20, 2 gives 40, and any other
            // value gives 25 on a pad and 40 on a phone. It is set after the background because
            // setting a background can replace a view's padding with the drawable's.
            if (Constants.pingmu == 1) {
                tvs.get(0).setPadding(20, 0, 0, 0);
                tvs.get(1).setPadding(20, 0, 0, 0);
                tvs.get(2).setPadding(20, 0, 0, 0);
                tvs.get(3).setPadding(20, 0, 0, 0);
            } else if (Constants.pingmu == 2) {
                tvs.get(0).setPadding(40, 0, 0, 0);
                tvs.get(1).setPadding(40, 0, 0, 0);
                tvs.get(2).setPadding(40, 0, 0, 0);
                tvs.get(3).setPadding(40, 0, 0, 0);
            } else {
                if (Constants.isPad) {
                    tvs.get(0).setPadding(25, 0, 0, 0);
                    tvs.get(1).setPadding(25, 0, 0, 0);
                    tvs.get(2).setPadding(25, 0, 0, 0);
                    tvs.get(3).setPadding(25, 0, 0, 0);
                } else {
                    tvs.get(0).setPadding(40, 0, 0, 0);
                    tvs.get(1).setPadding(40, 0, 0, 0);
                    tvs.get(2).setPadding(40, 0, 0, 0);
                    tvs.get(3).setPadding(40, 0, 0, 0);
                }
            }
        } else {
            // 复用已创建的视图, 先从原父容器中移除
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view can have only one parent, so returning it while still attached to the old
            // container would make the framework throw when it is added again.
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reset step: each tab gets its unselected drawable (mycenterselect1 to 4) and padding
        // chosen from pingmu, before the clicked tab is marked below.
        tvs.get(0).setBackgroundResource(
                R.drawable.mycenterselect1);
        if (Constants.pingmu == 1) {
            tvs.get(0).setPadding(20, 0, 0, 0);
        } else if (Constants.pingmu == 2) {
            tvs.get(0).setPadding(40, 0, 0, 0);
        } else {
            if (Constants.isPad) {
                tvs.get(0).setPadding(25, 0, 0, 0);
            } else {
                tvs.get(0).setPadding(40, 0, 0, 0);
            }
        }

        tvs.get(1).setBackgroundResource(
                R.drawable.mycenterselect2);
        if (Constants.pingmu == 1) {
            tvs.get(1).setPadding(20, 0, 0, 0);
        } else if (Constants.pingmu == 2) {
            tvs.get(1).setPadding(40, 0, 0, 0);
        } else {
            if (Constants.isPad) {
                tvs.get(1).setPadding(20, 0, 0, 0);
            } else {
                tvs.get(1).setPadding(40, 0, 0, 0);
            }
        }

        tvs.get(2).setBackgroundResource(
                R.drawable.mycenterselect3);
        if (Constants.pingmu == 1) {
            tvs.get(2).setPadding(20, 0, 0, 0);
        } else if (Constants.pingmu == 2) {
            tvs.get(2).setPadding(40, 0, 0, 0);
        } else {
            if (Constants.isPad) {
                tvs.get(2).setPadding(20, 0, 0, 0);
            } else {
                tvs.get(2).setPadding(40, 0, 0, 0);
            }
        }

        tvs.get(3).setBackgroundResource(
                R.drawable.mycenterselect4);
        if (Constants.pingmu == 1) {
            tvs.get(3).setPadding(20, 0, 0, 0);
        } else if (Constants.pingmu == 2) {
            tvs.get(3).setPadding(40, 0, 0, 0);
        } else {
            if (Constants.isPad) {
                tvs.get(3).setPadding(20, 0, 0, 0);
            } else {
                tvs.get(3).setPadding(40, 0, 0, 0);
            }
        }

        // Only the clicked tab then gets its "down" drawable. For example, tapping myGift while
        // logged out sets tab 1 to mycenterselectdown2, stores index 1 and opens login, and the
        // gift page appears only after login succeeds.
        switch (v.getId()) {
            case R.id.creditsMall :
                MobclickAgent.onEvent(getActivity(), "mall mall");
                // The credits mall is the one tab that needs no login.
                CreditsMallFragment fragment = new CreditsMallFragment();
                tvs.get(0).setBackgroundResource(
                        R.drawable.mycenterselectdown1);
                if (Constants.pingmu == 1) {
                    tvs.get(0).setPadding(20, 0, 0, 0);
                } else if (Constants.pingmu == 2) {
                    tvs.get(0).setPadding(40, 0, 0, 0);
                } else {
                    if (Constants.isPad) {
                        tvs.get(0).setPadding(20, 0, 0, 0);
                    } else {
                        tvs.get(0).setPadding(40, 0, 0, 0);
                    }
                }
                switchFragment(fragment);
                break;

            case R.id.myGift :
                MobclickAgent.onEvent(getActivity(), "mall gift");

                tvs.get(1).setBackgroundResource(
                        R.drawable.mycenterselectdown2);
                if (Constants.pingmu == 1) {
                    tvs.get(1).setPadding(20, 0, 0, 0);
                } else if (Constants.pingmu == 2) {
                    tvs.get(1).setPadding(40, 0, 0, 0);
                } else {
                    if (Constants.isPad) {
                        tvs.get(1).setPadding(20, 0, 0, 0);
                    } else {
                        tvs.get(1).setPadding(40, 0, 0, 0);
                    }
                }

                // A userID of 0 is taken to mean no user is logged in.
                if (UserNow.current().userID == 0) {
                    index = 1;
                    openLogin();
                } else {
                    updateFragment(1);
                }
                break;
            case R.id.myAccount :
                MobclickAgent.onEvent(getActivity(), "mall account");

                tvs.get(2).setBackgroundResource(
                        R.drawable.mycenterselectdown3);
                if (Constants.pingmu == 1) {
                    tvs.get(2).setPadding(20, 0, 0, 0);
                } else if (Constants.pingmu == 2) {
                    tvs.get(2).setPadding(40, 0, 0, 0);
                } else {
                    if (Constants.isPad) {
                        tvs.get(2).setPadding(20, 0, 0, 0);
                    } else {
                        tvs.get(2).setPadding(40, 0, 0, 0);
                    }
                }

                if (UserNow.current().userID == 0) {
                    index = 2;
                    openLogin();
                } else {
                    updateFragment(2);
                }
                break;
            case R.id.getCredits :
                MobclickAgent.onEvent(getActivity(), "mall point");

                tvs.get(3).setBackgroundResource(
                        R.drawable.mycenterselectdown4);
                if (Constants.pingmu == 1) {
                    tvs.get(3).setPadding(20, 0, 0, 0);
                } else if (Constants.pingmu == 2) {
                    tvs.get(3).setPadding(40, 0, 0, 0);
                } else {
                    if (Constants.isPad) {
                        tvs.get(3).setPadding(20, 0, 0, 0);
                    } else {
                        tvs.get(3).setPadding(40, 0, 0, 0);
                    }
                }

                if (UserNow.current().userID == 0) {
                    index = 3;
                    openLogin();
                } else {
                    updateFragment(3);
                }
                break;

            // The signature label only acts as a login prompt; when a user is logged in, this
            // click leaves all four tabs in their unselected look.
            case R.id.signnature :
                if (UserNow.current().userID == 0) {
                    openLogin();
                }
                break;
        }

    }

    /**
     * Maps a tab number to a new fragment instance; any value other than 1, 2 or 3, such as index
     * still at 0, does nothing. The credits mall is opened directly in onClick instead.
     */
    public void updateFragment(int i) {
        switch (i) {
            case 1:
                MyGiftFragment mgf = new MyGiftFragment();
                switchFragment(mgf);
                break;
            case 2:
                MyAccountFragment maf = new MyAccountFragment();
                switchFragment(maf);
                break;
            case 3:
                GetCreditsFragment gcf = new GetCreditsFragment();
                switchFragment(gcf);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces whatever is shown in myright. commitAllowingStateLoss lets the commit run even
     * after the activity has saved its state, as can happen when called from onActivityResult, but
     * the change can then be lost if the activity is recreated.
     */
    public void switchFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.myright, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int require, int result, Intent data) {
        // Only a RESULT_OK answer to the login request counts; a cancelled login leaves the header
        // and right pane unchanged, while the clicked tab keeps its selected background.
        if (require == loginCode && result == getActivity().RESULT_OK) {
            // The header is refreshed before the pending tab is opened.
            updateLogin();
            updateFragment(index);
        }
        super.onActivityResult(require, result, data);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), quicklogin.class);
        // The answer comes back to this fragment's onActivityResult under loginCode.
        startActivityForResult(intent, loginCode);
    }

    /**
     * 在登录后,更新用户数据显示.
     */
    public void updateLogin() {
        if (Constants.pingmu == 1) {
            // The avatar URL is iconURL with a suffix appended, "m.jpg" when pingmu is 1 and
            // "b.jpg" otherwise; list_headpic_default is the fallback image.
            imageLoaderHelper.loadImage(headpic, UserNow.current().iconURL + "m.jpg",R.drawable.list_headpic_default);
        } else {
            imageLoaderHelper.loadImage(headpic, UserNow.current().iconURL + "b.jpg",R.drawable.list_headpic_default);
        }

        // The name replaces the login prompt, and the level reads "Lv" plus the number, for
        // example level 5 gives "Lv5".
        signnature.setText(UserNow.current().name);
        level.setVisibility(View.VISIBLE);// 显示等级
        level.setText("Lv" + UserNow.current().level);
        signnature_below.setVisibility(View.GONE);// 隐藏其它登录提示
        score_diamand.setVisibility(View.VISIBLE);
        // Concatenating with an empty string turns the counts into text; passing an int to setText
        // would be read as a string resource id.
        login_scroe.setText("" + UserNow.current().totalPoint);
        login_diamand.setText("" + UserNow.current().diamond);
        sex.setVisibility(View.VISIBLE);
        // Gender 1 shows the male icon, and any other value shows the female one.
        if(UserNow.current().gender == 1){
            sex.setImageResource(R.drawable.uc_sex_male);
        }else{
            sex.setImageResource(R.drawable.uc_sex_female);
        }
    }

    /**
     * Static so other screens can refresh the point and diamond counts without a reference to this
     * fragment. It needs onCreateView to have run first, because the two labels are null until
     * then.
     */
    public static void updateDia() {
        login_scroe.setText("" + UserNow.current().totalPoint);
        login_diamand.setText("" + UserNow.current().diamond);
    }

    /**
     * Returns the header to its logged-out look: the avatar is loaded from iconURL as it stands,
     * with my_headpic as fallback, and the login prompt text comes back.
     */
    public void logoff() {
        if (Constants.pingmu == 1) {
            imageLoaderHelper.loadImage(headpic, UserNow.current().iconURL,R.drawable.my_headpic);
        } else {
            imageLoaderHelper.loadImage(headpic, UserNow.current().iconURL,R.drawable.my_headpic);
        }

        signnature_below.setVisibility(View.VISIBLE);
        score_diamand.setVisibility(View.GONE);
        signnature.setText(getResources().getString(R.string.user_info_my_login));
        level.setVisibility(View.GONE);// 隐藏等级
        // performClick runs onClick for creditsMall, which reselects the first tab, logs its
        // analytics event and shows a new CreditsMallFragment, so no page reached through login
        // stays on screen.
        creditsMall.performClick();

        sex.setVisibility(View.GONE);
    }
}
