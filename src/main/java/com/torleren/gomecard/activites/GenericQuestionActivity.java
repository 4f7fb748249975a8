/*
 * Shows a screen of twenty question-and-answer pairs in an expandable list, using a layout and
 * title taken from the "bun" bundle extra of its intent. The list keeps at most one answer
 * expanded at a time. Both the toolbar's right text and the adapter's contact callback open
 * ContactServiceActivity. Page start and end are reported to Umeng analytics in onResume and
 * onPause.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.views.QuestionExpandListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

public class GenericQuestionActivity extends BaseActivity implements View.OnClickListener {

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
    @Bind(R.id.question_list)
    ExpandableListView mQuestionList;
    @Bind(R.id.btn_active)
    Button mBtnActive;
    @Bind(R.id.active_layout)
    LinearLayout mActiveLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a "bun" Bundle, or the getInt call below throws a
        // NullPointerException. layoutId falls back to activity_generic_question, and the title
        // falls back to the app name.
        Bundle bun = getIntent().getBundleExtra("bun");
        setContentView(bun.getInt("layoutId", R.layout.activity_generic_question));

        ButterKnife.bind(this);

        bun.getBoolean("isNetWork");

        mActiveLayout.setVisibility(View.GONE);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title))
                .setText(bun.getString("title", getString(R.string.app_name)));

        // The layout id is read again with the same default, so the comparison matches what
        // setContentView used. Only the activity_about_iroming layout hides toolbar_title_2.
        if (R.layout.activity_about_iroming == bun.getInt("layoutId", R.layout.activity_generic_question))
            findViewById(R.id.toolbar_title_2).setVisibility(View.GONE);

        // LinkedHashMap keeps insertion order, so iterating yields questions 1 to 20 in sequence.
        // If two question strings were equal, the later put would replace the earlier answer but
        // keep the first position, leaving fewer than twenty entries.
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();

        dataMap.put(getString(R.string.SIM_question_1), getString(R.string.SIM_answer_1));
        dataMap.put(getString(R.string.SIM_question_2), getString(R.string.SIM_answer_2));
        dataMap.put(getString(R.string.SIM_question_3), getString(R.string.SIM_answer_3));
        dataMap.put(getString(R.string.SIM_question_4), getString(R.string.SIM_answer_4));
        dataMap.put(getString(R.string.SIM_question_5), getString(R.string.SIM_answer_5));
        dataMap.put(getString(R.string.SIM_question_6), getString(R.string.SIM_answer_6));
        dataMap.put(getString(R.string.SIM_question_7), getString(R.string.SIM_answer_7));
        dataMap.put(getString(R.string.SIM_question_8), getString(R.string.SIM_answer_8));
        dataMap.put(getString(R.string.SIM_question_9), getString(R.string.SIM_answer_9));
        dataMap.put(getString(R.string.SIM_question_10), getString(R.string.SIM_answer_10));
        dataMap.put(getString(R.string.SIM_question_11), getString(R.string.SIM_answer_11));
        dataMap.put(getString(R.string.SIM_question_12), getString(R.string.SIM_answer_12));
        dataMap.put(getString(R.string.SIM_question_13), getString(R.string.SIM_answer_13));
        dataMap.put(getString(R.string.SIM_question_14), getString(R.string.SIM_answer_14));
        dataMap.put(getString(R.string.SIM_question_15), getString(R.string.SIM_answer_15));
        dataMap.put(getString(R.string.SIM_question_16), getString(R.string.SIM_answer_16));
        dataMap.put(getString(R.string.SIM_question_17), getString(R.string.SIM_answer_17));
        dataMap.put(getString(R.string.SIM_question_18), getString(R.string.SIM_answer_18));
        dataMap.put(getString(R.string.SIM_question_19), getString(R.string.SIM_answer_19));
        dataMap.put(getString(R.string.SIM_question_20), getString(R.string.SIM_answer_20));


        final QuestionExpandListAdapter adapter = new QuestionExpandListAdapter(dataMap);
        adapter.setOnClickContactListener(new Runnable() {
            @Override
            public void run() {
                callContact();
            }
        });
        mQuestionList.setAdapter(adapter);
        mQuestionList.setGroupIndicator(null);
        // Expanding a group collapses every other group; with group 0 open, expanding group 3
        // closes 0 and leaves only 3 open.
        mQuestionList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mQuestionList.collapseGroup(i);
                    }
                }
            }
        });
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(getString(R.string.contact_center));

        mBtnActive.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    /**
     * onPageStart here and onPageEnd in onPause use the same page name and must stay paired so
     * this screen's page visit is closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("常见问题");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("常见问题");
        MobclickAgent.onPause(this);
    }

    /**
     * Handles the toolbar's right text by opening contact service. Back uses its own listener, set
     * in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                callContact();
                break;
        }
    }

    /**
     * Opens ContactServiceActivity with contact_enter set to false and replaces the default
     * transition with the slide-from-top pair. overridePendingTransition must follow startActivity
     * to apply to this launch.
     */
    private void callContact() // 联系客服
    {
        Intent intent = new Intent(this, ContactServiceActivity.class);
        intent.putExtra("contact_enter", false);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }
}
