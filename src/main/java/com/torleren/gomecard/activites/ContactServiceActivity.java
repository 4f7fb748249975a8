/*
 * Contact-service screen with a call link for a fixed service number and a line whose quoted
 * account text is copied to the clipboard when tapped. An intent flag picks the layout mode:
 * opened from settings it shows a toolbar with a back arrow and hides the close icon, and
 * otherwise it hides the toolbar. The same flag decides whether the screen closes plainly or with
 * a slide transition. Page start and end are reported to analytics on resume and pause.
 */
package com.torleren.gomecard.activites;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;
import com.umeng.analytics.MobclickAgent;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {
    public static final String CONTACT_ENTER = "contact_enter";

    @Bind(R.id.tv_call)
    TextView mCallView;
    @Bind(R.id.close_view)
    ImageView mCloseView;
    @Bind(R.id.add_wechat)
    TextView mAddWechat;
    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private boolean settingEnter;
    /**
     * Used both in the displayed text and in the tel: URI, so the shown and dialled numbers always
     * match.
     */
    private static final String mobile = "10037";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);
        ButterKnife.bind(this);
        mCloseView.setOnClickListener(this);
        mCallView.setOnClickListener(this);
        mCallView.setText(getString(R.string.service_number,mobile));
        // Defaults to false, so callers that omit the extra get the layout without a toolbar and
        // with the close icon.
        settingEnter = getIntent().getBooleanExtra(CONTACT_ENTER, false);
        if (settingEnter) {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbarTitle.setText(getString(R.string.contact_center));
            mCloseView.setVisibility(View.GONE);
            mBack.setOnClickListener(this);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        final String addWechat = getString(R.string.add_wechat);
        // The string resource must contain an opening and a closing curly quote, with the opening
        // one first. The clickable span covers only the characters between them, leaving out the
        // quotes.
        final int start = addWechat.indexOf("“");
        final int end = addWechat.indexOf("”");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(addWechat);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling but recolours it red and drops the underline.
                super.updateDrawState(ds);
                ds.setColor(Global.getColor(R.color.primary_red));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies exactly the spanned text, so what is copied matches what looks clickable.
                cmb.setText(addWechat.substring(start + 1, end));
                Toast.makeText(ContactServiceActivity.this, getString(R.string.copy_success), Toast.LENGTH_LONG).show();
            }
        }, start + 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Removes the press highlight that the movement method would draw on the tapped span.
        mAddWechat.setHighlightColor(Color.TRANSPARENT);
        mAddWechat.setText(spannableString);
        // Without a link movement method the TextView does not pass taps to the ClickableSpan.
        mAddWechat.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.close_view:
                finishActivity();
                break;
            case R.id.tv_call:
                // ACTION_CALL places the call directly instead of opening the dialer, so it needs
                // the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                startActivity(intent);
                break;
            case R.id.back:
                if (settingEnter) finish();
                else finishActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics agent can time the visit to this page.
        MobclickAgent.onPageStart("联系客服"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("联系客服");
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(settingEnter) finish();
            else finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }
}
