/*
 * Screen for entering one identity document, a passport or one of two permits, and posting it with
 * a photo to the server. onCreate reads the document type from the launching intent, adjusts the
 * labels, sets identificationType, and wires the submit, back and photo-panel clicks and the three
 * text watchers. Each edit, and each photo result, reruns checkInput. It enables submit only when
 * both names, the number and a decoded picture are all present. Tapping the photo panel starts a
 * pick with request code 3024; onActivityResult decodes the returned file into currentPic, and
 * save sends the trimmed fields along with that bitmap.
 */
package com.torleren.gomecard.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.gomecard.R;
import com.torleren.gomecard.models.BaseResponse;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.HttpUtils;
import com.torleren.gomecard.utils.NetworkConstants;
import com.torleren.gomecard.utils.ImageUtils;
import com.torleren.gomecard.utils.RequestServerTask;

import java.io.File;
import java.util.HashMap;

public class IdentifierDetailActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.right_text)
    TextView rightText;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Intent extra key that carries one of the TYPE_ constants. IdentifierListActivity passes its
     * statusList row index under this key, so the constants' values line up with those indices 0,
     * 1 and 2.
     */
    public static final String EXTRA_TYPE = "type";

    public static final int TYPE_PASSPORT = 0;
    public static final int TYPE_HKPERMIT = 1;
    public static final int TYPE_TWPERMIT = 2;

    int mType = 0;

    @Bind(R.id.last_name)
    EditText lastName;
    @Bind(R.id.first_name)
    EditText firstName;
    @Bind(R.id.passport_type)
    TextView passportType;
    @Bind(R.id.passport_num_label)
    TextView passportNumLabel;
    @Bind(R.id.passport_num)
    EditText passportNum;
    @Bind(R.id.photo_text)
    TextView photoText;
    @Bind(R.id.photo)
    ImageView photo;
    @Bind(R.id.photo_panel)
    View photoPanel;
    @Bind(R.id.change_photo)
    View changePhoto;

    /**
     * Last successfully decoded photo, and null until the first one. If a later decode fails it
     * keeps the earlier picture. checkInput treats null as no photo yet.
     */
    Bitmap currentPic;

    /**
     * Type string sent to the server. IdentifierListActivity matches these same three strings when
     * it sorts statuses into rows. It stays null for any EXTRA_TYPE value outside the three
     * constants.
     */
    String identificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identifier_detail);
        ButterKnife.bind(this);

        // A missing extra defaults to 0, which is TYPE_PASSPORT.
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);

        switch (mType) {
            // The passport case keeps the layout's own number label and photo caption; the two
            // permit cases replace both.
            case TYPE_PASSPORT:
                toolbarTitle.setText(R.string.info_passport);
                identificationType = "PASSPORT";
                break;
            case TYPE_HKPERMIT:
                toolbarTitle.setText(R.string.info_hkpermit);
                passportNumLabel.setText(R.string.permit_num);
                photoText.setText(R.string.hkpermit_photo);
                identificationType = "HKPERMIT";
                break;
            case TYPE_TWPERMIT:
                toolbarTitle.setText(R.string.info_twpermit);
                passportNumLabel.setText(R.string.permit_num);
                photoText.setText(R.string.twpermit_photo);
                identificationType = "TWPERMIT";
                break;
        }

        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.submit);
        rightText.setOnClickListener(this);

        back.setOnClickListener(this);
        photoPanel.setOnClickListener(this);

        firstName.addTextChangedListener(this);
        lastName.addTextChangedListener(this);
        passportNum.addTextChangedListener(this);

        // Run once here so that submit starts disabled, because no photo has been picked yet and
        // currentPic is null.
        checkInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentPic = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.photo_panel:
                // 3024 is the request code that onActivityResult matches, so the two values must
                // change together.
                ImageUtils.takeOrChoosePhoto(this, 3024);
                break;

            case R.id.right_text:
                save();
                break;
        }
    }

    /**
     * Fields are trimmed only here. checkInput counts untrimmed length, so a name made only of
     * spaces enables submit but is sent as an empty string.
     */
    void save() {

        new RequestServerTask<BaseResponse>(BaseResponse.class, this, "") {
            @Override
            protected String requestServer() {

                HashMap<String, Object> params = new HashMap<>();
                // Device and session identity are read from Global.deviceProfile, which has to be
                // populated before this screen submits.
                params.put("deviceId", Global.deviceProfile.cardDeviceId);
                params.put("agentId", 1001);
                params.put("token", Global.deviceProfile.token);

                params.put("firstName", firstName.getText().toString().trim());
                params.put("lastName", lastName.getText().toString().trim());
                params.put("identificationType", identificationType);
                params.put("identificationCode", passportNum.getText().toString().trim());
                params.put("indetificationPicture", currentPic);

                String result = HttpUtils.post(NetworkConstants.IDENTIFY_SUBMIT_URL, params);
                Log.e("Robin", "Post :" + result);
                return result;
            }

            @Override
            protected void onSuccess(BaseResponse result) {

            }
        }.start();
    }

    void checkInput() {
        // The enabled state is recomputed from all four inputs each time, so submit turns off
        // again when any field is cleared.
        if (firstName.getText().length() > 0 &&
                lastName.getText().length() > 0 &&
                passportNum.getText().length() > 0 &&
                currentPic != null) {

            rightText.setEnabled(true);
        } else {
            rightText.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any result code other than RESULT_OK, leaves the current photo and
        // the submit state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 3024:

                    try {
                        File f = ImageUtils.getPhotoFromResult(this, data);
                        currentPic = ImageUtils.decodeSampledBitmapFromFile(f.getAbsolutePath(), 2000, 2000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when reading or decoding threw. In that case the view shows
                        // whatever currentPic already held (null on a first failure), while the
                        // change-photo hint is still revealed and submit is rechecked.
                        photo.setImageBitmap(currentPic);
                        changePhoto.setVisibility(View.VISIBLE);
                        checkInput();
                    }


                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the after-change callback is used. All three watched fields route here, and
        // checkInput reads every field, so it doesn't matter which one changed.
        checkInput();
    }
}
