/*
 * Guides the user through checking the APN setting. The button opens the system APN settings, and
 * the right bar button records that the guide is done and closes the screen. The text depends on
 * Settings.isCompletedAPNGuide: the first time, it names the default "redtea". Afterwards, it
 * shows the active APN from the KEY_APN extra, highlighted in red through HTML font tags. When the
 * user comes back to the screen, onRestart shows a dialog offering the same two choices.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.ApnUtils;
import com.torleren.gomecard.utils.DialogHelp;
import com.torleren.gomecard.utils.EventHelper;
import com.torleren.gomecard.utils.Settings;

public class CheckAPNActivity extends TitleActivity {
    private static final String TAG = CheckAPNActivity.class.getSimpleName();

    private View mGoSettingBtn;

    private TextView mContentTv, mContentNameTv;

    /**
     * Intent extra carrying the active APN name. A missing extra or an empty value falls back to
     * "redtea".
     */
    public static final String KEY_APN = "key_apn";

    @Override
    protected void initView() {
        super.initView();
        showBarLeftImage(false);
        setBarRightText(getString(R.string.check_apn_title_right));
        showBarRightButton(true);
        mGoSettingBtn = findViewById(R.id.go_setting_check_apn_btn);
        mContentTv = (TextView) findViewById(R.id.warning_check_apn_tv);
        mContentNameTv = (TextView) findViewById(R.id.name_check_apn_tv);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mGoSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2SystemSettings();
            }
        });

        setOnBarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSetting();
            }
        });
    }

    @Override
    protected View onInflateContentView() {
        return View.inflate(this, R.layout.activity_check_apn, null);
    }

    @Override
    protected void initData() {
        String activedCtrlApn = "redtea";
        Intent intent = getIntent();
        if (intent != null) {
            String tmp = intent.getStringExtra(KEY_APN);
            if (!TextUtils.isEmpty(tmp)) {
                activedCtrlApn = tmp;
            }
        }

        //判断当前APN设置是成功还是用户手动设置
        String title, content, contentName;
        // In this branch the APN inserted into the text is always "redtea", even when an extra was
        // passed, and the left bar image is shown.
        if (!Settings.isCompletedAPNGuide()) {
            title = getString(R.string.bind_sim_title_part2);
            content = getString(R.string.check_apn_content, getString(R.string.check_apn_content_pre1), "redtea");
            contentName = getString(R.string.check_apn_name);
            showBarLeftImage(true);
        } else {
            title = getString(R.string.check_apn_title);
            // Both inserted strings are wrapped in red font tags, which Html.fromHtml below
            // renders as coloured text.
            String red = colorText(getString(R.string.check_apn_content_pre2));
            String activedCtrlApnRed = colorText(activedCtrlApn);
            content = getString(R.string.check_apn_content, red, activedCtrlApnRed);
            contentName = getString(R.string.check_apn_name_active);
        }
        setBarTitle(title);
        mContentTv.setText(Html.fromHtml(content));
        mContentNameTv.setText(contentName);
    }

    private void jump2SystemSettings() {
        ApnUtils.startSettings(this);
    }

    /**
     * Logs the event and saves the guide as completed, so the next visit takes the "completed"
     * branch of initData. Then it closes the screen.
     */
    private void finishSetting() {
        EventHelper.getInstance().run("finish_set_apn");
        Settings.saveAPNGuide(true);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from the stopped state, for example after the
        // user comes back from system settings.
        showCheckApnDialog();
    }

    private void showCheckApnDialog() {
        DialogHelp.getCheckApnDialog(this, new DialogHelp.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 reopens the settings and position 1 completes the guide. Any other
                // position does nothing.
                switch (position) {
                    case 0:
                        jump2SystemSettings();
                        break;
                    case 1:
                        finishSetting();
                        break;
                }
            }
        }).show();
    }


    /**
     * Example: "abc" becomes <font color="#df2429">abc</font>.
     */
    private String colorText(String s) {
        return "<font color=\"#df2429\">" + s + "</font>";
    }

}
