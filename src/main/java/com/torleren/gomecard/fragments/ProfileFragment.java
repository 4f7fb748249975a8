/*
 * Shows the profile tab: a red toolbar with a title, the card's device id, the current virtual SIM
 * slot and the app version, plus rows that open help, terms, contact and about screens, change the
 * SIM or check for updates. onCreateView inflates the layout, registers this fragment as the click
 * listener for the rows and binds fields through the generated binder. onViewCreated fills in the
 * texts, and onDestroyView unbinds them. The slot text is refreshed on view creation and again
 * whenever the tab becomes visible, reading shared state held in Global. Page start and end are
 * reported to analytics on resume and pause.
 */
package com.torleren.gomecard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.orhanobut.dialogplus.DialogPlus;
import com.torleren.gomecard.R;
import com.torleren.gomecard.activites.ContactServiceActivity;
import com.torleren.gomecard.activites.GenericQuestionActivity;
import com.torleren.gomecard.activites.SIMInPutActivity;
import com.torleren.gomecard.activites.UserAttentionActivity;
import com.torleren.gomecard.utils.DialogHelp;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.NetworkUtil;
import com.torleren.gomecard.utils.UpdateUtils;
import com.torleren.gomecard.utils.Utils;
import com.torleren.gomecard.utils.VersionUtils;
import com.umeng.analytics.MobclickAgent;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "ProfileFragment";

    /**
     * These are the message codes the handler below compares against Message.what.
     */
    private static final int DOWNLOAD_FAIL = 0x1;
    private static final int DOWNLOAD_DONE = 0x2;
    private static final int DOWNLOADING = 0x3;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.right_text)
    TextView rightText;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.deviceid)
    TextView deviceid;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.vsim_pos)
    TextView vsimPos;

    @Bind(R.id.version_label)
    TextView versionLabel;

    @Bind(R.id.row_version_update)
    FrameLayout rowVersionUpdate;

    /**
     * Attaches an empty argument Bundle, so getArguments() returns non-null.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // These buttons are not bound fields, so their listeners are set directly on the inflated
        // view; all of them are routed to onClick below.
        view.findViewById(R.id.qa_question_btn).setOnClickListener(this);
        view.findViewById(R.id.attention_user_btn).setOnClickListener(this);
        view.findViewById(R.id.problem_submit_btn).setOnClickListener(this);
        view.findViewById(R.id.about_iroming).setOnClickListener(this);
        view.findViewById(R.id.change_sim).setOnClickListener(this);
        // Binding must happen here, before onViewCreated, because that method dereferences the
        // bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarTitle.setText(R.string.tab_profile);
        toolbar.setBackgroundResource(R.color.primary_red);
        toolbarTitle.setTextColor(Global.getColor(R.color.white));
        back.setVisibility(View.GONE);
        // The label text set here is replaced further down by the value derived from
        // Global.appVersionName.
        String appVersionName = VersionUtils.getAppVersionName();
        if (!TextUtils.isEmpty(appVersionName)) {
            String version = getActivity().getString(R.string.version_label_prefix) + appVersionName;
            versionLabel.setText(version);
        }
        rowVersionUpdate.setOnClickListener(this);

        // deviceProfile may not be loaded yet; in that case the device id text stays as laid out.
        if (Global.deviceProfile != null) {
            deviceid.setText(Global.deviceProfile.cardDeviceId);
        }
        updateVSim();
        // Removes every "-debug" occurrence from the version name before adding the prefix. This
        // overrides the label set earlier and forces it visible, even when VersionUtils returned
        // an empty name.
        String currentVersion = Global.appVersionName.replace("-debug", "");
        versionLabel.setVisibility(View.VISIBLE);
        versionLabel.setText(getString(R.string.version_label_prefix) + currentVersion);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields through the generated binder's unbind, which is why updateVSim
        // checks vsimPos for null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_sim:
                // The SIM input activity starts only from the dialog's confirm callback, with the
                // extra change set to 1, and the dialog is then dismissed.
                DialogHelp.getConfirmDialogPlus(getActivity(), getString(R.string.ask_change_sim),
                        new DialogHelp.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog) {
                                Intent in = new Intent(getActivity(), SIMInPutActivity.class);
                                in.putExtra("change", 1);
                                startActivity(in);
                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.qa_question_btn: {
                // The question screen receives its layout id, its title and an isNetWork flag of
                // false, all inside a Bundle under the key bun.
                Bundle bun = new Bundle();
                bun.putInt("layoutId", R.layout.activity_generic_question);
                bun.putString("title", getString(R.string.generic_question));
                bun.putBoolean("isNetWork", false);
                Intent in = new Intent(getActivity().getApplicationContext(), GenericQuestionActivity.class);
                in.putExtra("bun", bun);
                startActivity(in);
                break;
            }
            case R.id.attention_user_btn: {
                Bundle bun = new Bundle();
                // Follows the same bun Bundle pattern as the question screen, without the
                // isNetWork flag.
                bun.putInt("layoutId", R.layout.activity_user_attention);
                bun.putString("title", getString(R.string.user_terms));
                Intent intent = new Intent(getActivity(), UserAttentionActivity.class);
                intent.putExtra("bun", bun);
                startActivity(intent);
                break;
            }
            case R.id.problem_submit_btn: {
                Intent intent = new Intent(getActivity().getApplicationContext(), ContactServiceActivity.class);
                intent.putExtra("contact_enter", true);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.about_iroming: {
                Bundle bun = new Bundle();
                // The terms activity is reused for the about page; only the layout id and the
                // title differ.
                bun.putInt("layoutId", R.layout.activity_about_iroming);
                bun.putString("title", getString(R.string.about_label));
                Intent in = new Intent(getActivity().getApplicationContext(), UserAttentionActivity.class);
                in.putExtra("bun", bun);
                startActivity(in);
                break;
            }
            case R.id.row_version_update: {

                // Without a connection only a toast is shown; otherwise the update check runs with
                // the second argument set to true.
                if (!NetworkUtil.isOnline()) {
                    Utils.showToast(R.string.update_no_network_promot);
                } else {
                    UpdateUtils.checkUpdateVersion(getActivity(),true);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Maps each download status code to a toast string taken from the application context.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    Utils.showToast(Global.gContext.getString(R.string.download_fail_to_retry));
                    break;
                case DOWNLOAD_DONE:
                    Utils.showToast(Global.gContext.getString(R.string.download_done_to_install));
                    break;
                case DOWNLOADING:
                    Utils.showToast(Global.gContext.getString(R.string.update_downloading_hint));
                    break;
                default:
                    break;
            }
            return false;
        }

    });


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the slot text each time the tab is shown. This can be called before the views
        // exist, which updateVSim tolerates.
        if (isVisibleToUser) {
            updateVSim();
        }
    }

    private void updateVSim() {
        // vsimPos is null before binding and after unbinding, and setUserVisibleHint can call this
        // method at either time.
        if (vsimPos == null) return;
        // A null or empty slot shows the nothing string. Otherwise the slot label is joined with
        // the value; for example, a slot of "1" gives the slot prefix followed by 1.
        if (!TextUtils.isEmpty(Global.getCurrentSlot())) {
            vsimPos.setText(getString(R.string.slot) + Global.getCurrentSlot());
        } else {
            vsimPos.setText(R.string.nothing);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause, so that the analytics
        // page session pairs up.
        MobclickAgent.onPageStart("个人");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人");
    }

}
