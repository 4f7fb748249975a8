package com.torleren.gomecard;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleren.gomecard.host.CardServiceServer;
import com.torleren.gomecard.host.ShadowSimTelephonyManager;
import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.host.SoftSimService;
import com.torleren.gomecard.models.RegisterCardResponse;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Tests against the stand-ins: the card service, the SIM slots and the soft-SIM service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimTelephonyManager.class)
public abstract class HostedTest {
    static final String JT_IMSI = "234501234567890";
    CardServiceServer server;
    SoftSimService softSim;

    @Before
    public void startHost() throws Exception {
        // Settings keeps the first application it saw; each test has a new one
        java.lang.reflect.Field context = Settings.class.getDeclaredField("gContext");
        context.setAccessible(true);
        context.set(null, null);
        server = CardServiceServer.get();
        server.acceptCardPayments(false);
        server.setLatestVersion("1.0.0");
        SimSlots.clear();
        Global.deviceProfile = null;
        Global.currentMCC = "";
        Global.currentEnabledOrderId = 0;
        Global.currentEnablingOrderId = 0;
        Global.isActiving = false;
        softSim = SoftSimService.install();
        Global.bindUimService();
        // AsyncTask background work runs at once on the calling thread, so no worker thread has to
        // finish before a test reads results.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * Static and never reset, so every card registered in one JVM gets its own IMSI.
     */
    private static int cards;

    /** A new card in slot 0, registered with the server as the app registers it. */
    void register() {
        // The first call gives "23450" + "9000000001" = "234509000000001", fifteen digits.
        String imsi = String.format("23450%010d", 9000000000L + ++cards);
        SimSlots.put(0, imsi);
        // Matches the slot the IMSI was just put in.
        Settings.saveSlotIndex(0);
        String[] device = server.register(imsi);
        Global.deviceProfile = new RegisterCardResponse();
        Global.deviceProfile.cardDeviceId = device[0];
        Global.deviceProfile.token = device[1];
    }

    /**
     * Five passes, for work that posts more work as it runs; tasks delayed into the future are not
     * run.
     */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** Per row of a list: its name, or its section title. */
    static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.name);
            // Rows without R.id.name are read as section titles from R.id.text; a row with neither
            // throws NullPointerException.
            rows.add((name != null ? name : (TextView) row.findViewById(R.id.text)).getText().toString());
        }
        return rows;
    }

    /** The screen of a phone, for the checks that views stand on it. */
    static final String PHONE = "w360dp-h640dp-xhdpi";

    /** Whether each view has a size and stands inside the window, once its page is laid out on the screen. */
    static boolean onScreen(View... views) {
        // All views must share the first view's window; an empty call throws
        // ArrayIndexOutOfBoundsException.
        View decor = views[0].getRootView();
        DisplayMetrics screen = decor.getResources().getDisplayMetrics();
        // The whole window is measured and laid out at full screen size, so the result does not
        // rest on an earlier layout pass.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        for (View view : views) {
            // False when no part of the view shows inside the window, such as a zero size or a
            // position off screen.
            if (!view.getGlobalVisibleRect(new Rect())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped with all its children.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
