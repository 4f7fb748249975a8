/*
 * Tests the profile tab: it shows the device id, the card's slot and the version, checks the
 * server for a newer version and offers its download, and its change-card row leads to
 * SIMInPutActivity. The main field holds the activity opened by profile, so a test can reach its
 * window for dialogs and its system services after only the fragment view is returned.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.torleren.gomecard.activites.SIMInPutActivity;
import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends HostedTest {

    private MainActivity main;

    private View profile() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("profile").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheDeviceAndChecksForUpdates() {
        register();
        View page = profile();
        assertEquals(Global.deviceProfile.cardDeviceId, text(page, R.id.deviceid));
        // register puts the card in slot 0, which the row names 卡槽一.
        assertEquals("卡槽一", text(page, R.id.vsim_pos));
        assertEquals("版本1.0.0", text(page, R.id.version_label));

        page.findViewById(R.id.row_version_update).performClick();
        idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // Raising the server's latest version to 1.1.0 makes the same tap show the update dialog;
        // confirming it queues a DownloadManager request, found by the reference kept in Global,
        // for that version's APK.
        server.setLatestVersion("1.1.0");
        page.findViewById(R.id.row_version_update).performClick();
        idle();
        View decor = main.getWindow().getDecorView();
        assertEquals("发现新版本，是否更新？\n版本 1.1.0", text(decor, R.id.content));
        decor.findViewById(R.id.ok).performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1/gomecard-1.1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(Global.downloadReference)).getUri().toString());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap shows the offline toast at once, without idling.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        page.findViewById(R.id.row_version_update).performClick();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeSimAsksThenOpensTheCardScreen() {
        register();
        View page = profile();
        page.findViewById(R.id.change_sim).performClick();
        ShadowLooper.idleMainLooper();
        View decor = main.getWindow().getDecorView();
        assertEquals("确定要更换国美卡吗？", text(decor, R.id.content));
        // Confirming starts SIMInPutActivity with the change extra set to 1.
        decor.findViewById(R.id.ok).performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        assertEquals(SIMInPutActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(1, change.getIntExtra("change", 0));

        // The card's IMSI moves from slot 0 to slot 1 before the card screen opens; the screen
        // then finishes without starting any other activity.
        SimSlots.put(1, SimSlots.get(0));
        SimSlots.put(0, null);
        SIMInPutActivity sim = Robolectric.buildActivity(SIMInPutActivity.class, change).setup().get();
        idle();
        assertTrue(sim.isFinishing());
        assertEquals(null, shadowOf(sim).getNextStartedActivity());
        // Switching to home and back to profile makes the tab show the new slot, 卡槽二.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_profile).performClick();
        idle();
        assertEquals("卡槽二", text(page, R.id.vsim_pos));
    }
}
