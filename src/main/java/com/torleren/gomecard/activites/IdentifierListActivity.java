/*
 * Lists three identity documents with each one's review status, and routes a tap either to the
 * entry screen or to a status dialog. Statuses live in statusList, indexed 0 passport, 1 HK permit
 * and 2 TW permit, matching IdentifierDetailActivity's TYPE_ constants. onCreate fills the list
 * from the cached identify_status reply. After 200 ms it shows a progress dialog and calls
 * onRefresh. loadData posts to the status URL, caches the reply under the same key and passes it
 * to parseData, which rebuilds statusList and redraws the labels. handleClick records the tapped
 * row and dialog type so that onClick can act when the dialog's button is pressed.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.fragments.IdentifierDialogFragment;
import com.torleren.gomecard.fragments.ProgressFragment;
import com.torleren.gomecard.models.IdentifyModel;
import com.torleren.gomecard.models.IdentifyStatusResponse;
import com.torleren.gomecard.utils.CacheUtils;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.RequestServerTask;
import com.torleren.gomecard.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

public class IdentifierListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.right_text)
    TextView rightText;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.detail_passport)
    TextView detailPassport;
    @Bind(R.id.row_passport)
    FrameLayout rowPassport;

    @Bind(R.id.detail_hk)
    TextView detailHk;
    @Bind(R.id.row_hk)
    FrameLayout rowHk;

    @Bind(R.id.detail_tw)
    TextView detailTw;
    @Bind(R.id.row_tw)
    FrameLayout rowTw;

    @Bind(R.id.swipe_layout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Indexed by document type. After onCreate or parseData every slot holds a model, possibly one
     * with an empty status.
     */
    IdentifyModel[] statusList = new IdentifyModel[3];

    /**
     * Set only for the first load started from onCreate. Pull-to-refresh runs without it, and
     * onPostExecute dismisses it and clears the field.
     */
    ProgressFragment mProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifier_list);
        ButterKnife.bind(this);

        toolbarTitle.setText(R.string.identifier_proof);

        back.setOnClickListener(this);

        rowPassport.setOnClickListener(this);
        rowHk.setOnClickListener(this);
        rowTw.setOnClickListener(this);


        // Slots start as empty models, so every row reads as not added until a cached or server
        // reply fills them.
        for (int i = 0; i < 3; i++) {
            if (statusList[i] == null) {
                statusList[i] = new IdentifyModel();
            }
        }
        loadFromCache();


        swipeLayout.setOnRefreshListener(this);
        // The first server load runs in this runnable, 200 ms after onCreate, and the progress
        // dialog is shown from here rather than in onCreate itself.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress = ProgressFragment.show(IdentifierListActivity.this, " ");
                IdentifierListActivity.this.onRefresh();
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the labels from statusList each time the screen returns to the front, using
        // whatever data the last cache or server load left.
        updateUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.row_passport:
                handleClick(IdentifierDetailActivity.TYPE_PASSPORT);
                break;
            case R.id.row_hk:
                handleClick(IdentifierDetailActivity.TYPE_HKPERMIT);
                break;
            case R.id.row_tw:
                handleClick(IdentifierDetailActivity.TYPE_TWPERMIT);
                break;
            // The status dialog's button. Type 2 (approved) sends redtea.main_jump with page 0
            // through LocalBroadcastManager and closes this screen. Type 3 (denied) reopens the
            // entry screen for the row saved in currentIndex. Type 1 (processing) only dismisses
            // the dialog.
            case R.id.button:
                dialogFragment.dismiss();
                dialogFragment = null;

                switch (currentType) {
                    case 2:

                        Intent intent = new Intent("redtea.main_jump");
                        intent.putExtra("page", 0);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                        finish();
                        break;
                    case 3:
                        openDetail(currentIndex);
                        break;
                }
                break;
        }
    }

    /**
     * A row with no status opens the entry screen directly. Otherwise the status picks dialog type
     * 1, 2 or 3 and a title built from the document number and getPermitName; only processing also
     * gets a subtitle with the submission day. For example, an HK permit row with status DENIED
     * sets currentIndex 1 and currentType 3, so the dialog button reopens detail for index 1. An
     * unrecognised status leaves type 0 and the title null.
     */
    void handleClick(int i) {

        String title = null;
        String subtitle = null;
        int type = 0;
        String name = getPermitName(i);

        currentIndex = i;

        if (statusList[i] == null || TextUtils.isEmpty(statusList[i].status)) {
            openDetail(i);
            return;
        }

        if ("PROCESSING".equals(statusList[i].status)) {
            title = "您提交的尾号为" + statusList[i].no + "的" + name + "正在审核中";
            // submittedTime is treated as epoch milliseconds through new Date(long).
            subtitle = "提交时间: " + Utils.getDayString(new Date(statusList[i].submittedTime));

            type = 1;
        } else if ("APPROVED".equals(statusList[i].status)) {
            title = "您提交的尾号为" + statusList[i].no + "的" + name + "审核已通过";

            type = 2;
        } else if ("DENIED".equals(statusList[i].status)) {
            title = "您提交的尾号为" + statusList[i].no + "的" + name + "审核未通过";

            type = 3;
        }
        currentType = type;
        dialogFragment = IdentifierDialogFragment.newInstance(type, title, subtitle);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    IdentifierDialogFragment dialogFragment = null;

    /**
     * Carry the tapped row and the dialog type from handleClick to the button branch of onClick.
     */
    int currentIndex;
    int currentType;

    void openDetail(int i) {
        Intent intent = new Intent(this, IdentifierDetailActivity.class);
        intent.putExtra(IdentifierDetailActivity.EXTRA_TYPE, i);
        startActivity(intent, Global.gActivityOptions);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    void loadFromCache() {
        String data = CacheUtils.loadFromCache("identify_status");
        if (!TextUtils.isEmpty(data)) {
            IdentifyStatusResponse result = Global.getGson().fromJson(data, IdentifyStatusResponse.class);

            parseData(result);
        }
    }

    void parseData(IdentifyStatusResponse result) {

        // Cleared first, so a document absent from the new reply loses its old status instead of
        // keeping it.
        statusList[0] = null;
        statusList[1] = null;
        statusList[2] = null;

        // result and its Identifications list must be non-null. An entry with any other type
        // string is ignored, and when two entries share a type the later one wins.
        for (IdentifyModel s : result.Identifications) {
            if ("PASSPORT".equals(s.identificationType)) {
                statusList[0] = s;
            } else if ("HKPERMIT".equals(s.identificationType)) {
                statusList[1] = s;
            } else if ("TWPERMIT".equals(s.identificationType)) {
                statusList[2] = s;
            }
        }

        for (int i = 0; i < 3; i++) {
            if (statusList[i] == null) {
                statusList[i] = new IdentifyModel();
            }
        }

        updateUI();
    }

    void updateUI() {

        updateLabel(IdentifierDetailActivity.TYPE_PASSPORT, detailPassport);
        updateLabel(IdentifierDetailActivity.TYPE_HKPERMIT, detailHk);
        updateLabel(IdentifierDetailActivity.TYPE_TWPERMIT, detailTw);
    }

    String getPermitName(int i) {
        String string;
        switch (i) {
            case IdentifierDetailActivity.TYPE_HKPERMIT:
                string = getString(R.string.hkpermit);
                break;
            case IdentifierDetailActivity.TYPE_TWPERMIT:
                string = getString(R.string.twpermit);
                break;
            default:
                string = getString(R.string.passport);
        }
        return string;
    }

    /**
     * An empty status resets only the text, not the color, and an unknown non-empty status leaves
     * the label as it was. Processing shows in orange, approved in green and denied in red.
     */
    void updateLabel(int i, TextView label) {
        if (statusList[i] == null || TextUtils.isEmpty(statusList[i].status)) {
            label.setText("未添加");
            return;
        }

        if ("PROCESSING".equals(statusList[i].status)) {
            label.setText("审核中");
            label.setTextColor(ContextCompat.getColorStateList(this, R.color.primary_orange));
        } else if ("APPROVED".equals(statusList[i].status)) {
            label.setText("审核已通过");
            label.setTextColor(ContextCompat.getColorStateList(this, R.color.primary_green));
        } else if ("DENIED".equals(statusList[i].status)) {
            label.setText("审核未通过");

            label.setTextColor(ContextCompat.getColorStateList(this, R.color.primary_red));
        }
    }

    void loadData() {
        new RequestServerTask<IdentifyStatusResponse>(IdentifyStatusResponse.class) {
            @Override
            protected String requestServer() {
                // The base JSON alone is the request body; the reply covers all three document
                // types.
                JSONObject jsonObject = Global.getBaseJson();

                return HttpUtils.post(NetworkConstants.IDENTIFY_STATUS_URL, jsonObject);
            }

            @Override
            protected void onSuccess(IdentifyStatusResponse result) {
                // Saved under the key that loadFromCache reads before parsing, so the next launch
                // shows this reply while its own refresh is still running.
                CacheUtils.saveToCache("identify_status", result);
                parseData(result);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                swipeLayout.setRefreshing(false);

                if (mProgress != null) {
                    mProgress.dismissAllowingStateLoss();
                    mProgress = null;
                }
            }
        }.start();
    }
}
