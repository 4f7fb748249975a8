/*
 * Covers how the app finds its card among the SIM slots and registers it, and how the splash
 * screen later routes by whether a device profile exists. SimSlots sets what each slot reports.
 * The splash's own delay runs on real time, hence waitForTimer.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.torleren.gomecard.activites.SIMInPutActivity;
import com.torleren.gomecard.activites.SplashActivity;
import com.torleren.gomecard.host.SimSlots;
import com.torleren.gomecard.utils.Global;
import com.torleren.gomecard.utils.Settings;
import com.torleren.gomecard.utils.SlotUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class RegistrationTest extends HostedTest {

    @Test
    public void theCardsSlotIsSavedAndRegisteredThenMainOpens() {
        // Slot 0 holds another operator's IMSI and slot 1 holds the card. So index 1 is saved, the
        // device is registered and the current slot is named "二", the second.
        SimSlots.put(0, "460001234567890");
        SimSlots.put(1, JT_IMSI);
        SIMInPutActivity activity = Robolectric.buildActivity(SIMInPutActivity.class).setup().get();
        idle();
        assertEquals(1, Settings.getSlotIndex());
        assertTrue(Settings.getDeviceProfile().contains(Global.deviceProfile.cardDeviceId));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("二", Global.getCurrentSlot());
    }

    @Test
    public void withoutTheCardNothingIsRegistered() {
        // With the card in no slot, the hint asks for it, no profile is made, the slot index stays
        // -1 and nothing starts.
        Global.deviceProfile = null;
        SimSlots.put(0, "460001234567890");
        SIMInPutActivity activity = Robolectric.buildActivity(SIMInPutActivity.class).setup().get();
        idle();
        assertEquals("未检测到国美卡，请确认已插入卡槽", ((TextView) activity.findViewById(R.id.sim_input_hint)).getText().toString());
        assertNull(Global.deviceProfile);
        assertEquals(-1, Settings.getSlotIndex());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchesOpenMainWhenRegisteredAndSimInputWhenNot() {
        // Using up the first launch sends the splash down the later-launch path.
        Settings.isFirstLaunch();
        register();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time start nothing, because the splash's timer needs real time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitForTimer(splash);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With the profile gone, the next splash goes to SIM input instead.
        Global.deviceProfile = null;
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForTimer(again);
        assertEquals(SIMInPutActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhoneThatCannotReadItsSlotsIsToldSo() {
        Settings.isFirstLaunch();
        register();
        // A slot reporting ERROR_IMSI makes the splash show a dialog saying the phone cannot read
        // its slots, and it then starts nothing.
        SimSlots.put(0, SlotUtils.ERROR_IMSI);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("当前手机不支持读取卡槽信息，无法使用国美卡", message.getText().toString());
        waitForTimer(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The splash waits 3 s on a java.util.Timer, which runs on real time. */
    private static void waitForTimer(SplashActivity splash) {
        // Polls up to 50 times at 100 ms, about 5 s of real time, and stops as soon as an activity
        // has started. Each turn idles the main looper so a start posted by the timer gets run.
        for (int i = 0; i < 50 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
