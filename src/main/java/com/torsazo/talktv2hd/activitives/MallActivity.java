/*
 * Builds the mall screen, using the tablet or phone layout depending on Constants.isPad, with
 * MallLeftFragment on the left and CreditsMallFragment on the right. The search and cache icons
 * send this activity's own intent on to other screens. The left fragment is kept in a static field
 * so the static update() and onResume can refresh its login state, choosing updateLogin or logoff
 * from the current user's name.
 */
package com.torsazo.talktv2hd.activitives;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.torsazo.talktv2hd.R;
import com.torsazo.talktv2hd.fragment.CreditsMallFragment;
import com.torsazo.talktv2hd.fragment.MallLeftFragment;
import com.torsazo.talktv2hd.user.UserNow;
import com.torsazo.talktv2hd.utils.Constants;

public class MallActivity extends FragmentActivity {
    /**
     * Static so update() works without an instance; it always holds the fragment made by the most
     * recent initFragment call.
     */
    static MallLeftFragment mlf;

    private ImageView search, cacheIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**根据设备来判断展现的是平板还是手机布局*/
        if (Constants.isPad) {
            setContentView(R.layout.mall);
        } else {
            setContentView(R.layout.mall_phone);
        }
        initFragment();

        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing this activity's intent carries its extras to the next screen; setClass
                // only changes the target.
                Intent in = getIntent();
                in.setClass(MallActivity.this, SearchActivity.class);
                startActivity(in);
            }
        });

        cacheIcon = (ImageView) findViewById(R.id.cacheicon);
        cacheIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = getIntent();
                in.setClass(MallActivity.this, CacheCenterActivity.class);
                startActivity(in);
            }
        });
    }

    public void initFragment() {
        mlf = new MallLeftFragment();
        // replace swaps out whatever the container held, so calling initFragment again leaves one
        // fragment per side.
        getSupportFragmentManager().beginTransaction().replace(R.id.myleft, mlf).commitAllowingStateLoss();

        CreditsMallFragment cmf = new CreditsMallFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.myright, cmf).commitAllowingStateLoss();
    }

    public static void update() {
        mlf.updateLogin();
    }

    @Override
    protected void onResume() {
        // A non-null, non-empty name counts as logged in.
        if (UserNow.current().name != null && !UserNow.current().name.equals("")) {
            mlf.updateLogin();
        } else {
            mlf.logoff();
        }
        super.onResume();
    }
}
