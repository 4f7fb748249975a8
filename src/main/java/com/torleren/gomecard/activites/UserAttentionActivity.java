/*
 * Shows a page whose layout and title come from the "bun" bundle in the launching intent, under a
 * toolbar whose back image closes the page. For the about layout it hides the secondary title
 * block. Page start and end, as well as resume and pause, are reported to the Umeng analytics
 * agent under one fixed page name.
 */
package com.torleren.gomecard.activites;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.umeng.analytics.MobclickAgent;

public class UserAttentionActivity extends BaseActivity {

    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.toolbar_logo)
    ImageView mToolbarLogo;
    @Bind(R.id.right_text)
    TextView mRightText;
    @Bind(R.id.toolbar_title_2)
    LinearLayout mToolbarTitle2;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no layoutId is given, the user attention layout is used; if no title is given, the
        // app name is shown.
        Bundle bun = getIntent().getBundleExtra("bun");
        setContentView(bun.getInt("layoutId", R.layout.activity_user_attention));
        ButterKnife.bind(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.toolbar_title)).setText(bun.getString("title", getString(R.string.app_name)));
        // Only the about layout hides the second title block. Both default layouts differ from it,
        // so a bundle without a layoutId keeps the block visible.
        if (null != bun && R.layout.activity_about_iroming == bun.getInt("layoutId", R.layout.activity_generic_question)) {

            findViewById(R.id.toolbar_title_2).setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end use the same page name so the agent can pair them, and they bracket the
        // activity-level resume and pause calls.
        MobclickAgent.onPageStart("常见问题"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("常见问题");
        MobclickAgent.onPause(this);
    }
}
