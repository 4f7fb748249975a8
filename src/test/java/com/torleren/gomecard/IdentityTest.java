/*
 * Drives the identity flow against the hosted card service: a registered card opens the identifier
 * list, the passport row starts the detail page, the names, number and a photo are filled in, and
 * submitting puts the passport into review. The photo is a real JPEG written to the cache
 * directory and returned as the result of the chooser intent the photo panel starts. The submit
 * button is checked as disabled before that result and enabled after it.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.gomecard.activites.IdentifierDetailActivity;
import com.torleren.gomecard.activites.IdentifierListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class IdentityTest extends HostedTest {

    /**
     * Reads the text of a view by id; an id naming a view that is not a TextView fails the cast,
     * and an id the page lacks gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = PHONE)
    public void aDocumentIsSubmittedWithNamesNumberAndPhotoAndThenInReview() throws Exception {
        register();
        ActivityController<IdentifierListActivity> controller = Robolectric.buildActivity(IdentifierListActivity.class).setup();
        IdentifierListActivity list = controller.get();
        // Runs the main looper one second ahead so tasks posted during setup, including ones
        // delayed by up to a second, have run before the row is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("未添加", text(list, R.id.detail_passport));

        list.findViewById(R.id.row_passport).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        IdentifierDetailActivity detail = Robolectric.buildActivity(IdentifierDetailActivity.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.last_name)).setText("Zhang");
        ((EditText) detail.findViewById(R.id.first_name)).setText("San");
        ((EditText) detail.findViewById(R.id.passport_num)).setText("E12345678");
        // With all three fields filled but no photo yet, the submit button must still be disabled.
        assertFalse(detail.findViewById(R.id.right_text).isEnabled());

        detail.findViewById(R.id.photo_panel).performClick();
        // The photo panel starts an activity for a result; its intent is kept so the result below
        // is delivered to that same request.
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        File picture = new File(detail.getCacheDir(), "passport.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 bitmap compressed as JPEG at quality 90 gives a small file with real image
        // content instead of an empty one.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(detail.findViewById(R.id.right_text).isEnabled());
        assertTrue(onScreen(detail.findViewById(R.id.right_text)));

        detail.findViewById(R.id.right_text).performClick();
        idle();
        // Pausing and resuming the list, then calling onRefresh, makes it load again so the state
        // after submission is read back.
        controller.pause().resume();
        list.onRefresh();
        idle();
        assertEquals("审核中", text(list, R.id.detail_passport));
        assertEquals("未添加", text(list, R.id.detail_hk));

        // A second tap on a passport under review opens a fragment tagged dialog rather than the
        // detail page; executePendingTransactions commits it so findFragmentByTag can return it.
        list.findViewById(R.id.row_passport).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        {
            android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                    list.getSupportFragmentManager().findFragmentByTag("dialog");
            // The title carries the last four characters of the number E12345678, which are 5678.
            assertEquals("您提交的尾号为5678的护照正在审核中", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        }
    }
}
