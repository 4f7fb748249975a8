/*
 * The host for the README's start command: Robolectric plays the phone. It starts the card service
 * stand-in, puts the card (IMSI 23450...) in slot 0, hands the soft-SIM service stand-in to the app,
 * launches the launcher activity named in the manifest, lets time pass, and prints the visible
 * texts of each screen the app reaches. Run with: mvn -q test -Dtest=Start
 */
package com.torleren.gomecard.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleren.gomecard.R;
import com.torleren.gomecard.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSimTelephonyManager.class)
public class Start {
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        CardServiceServer.get();
        SimSlots.put(0, "234501234567890");
        SoftSimService.install();
        Global.bindUimService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        Intent next = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        for (int screen = 0; screen < MAX_SCREENS && next != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            next = null;
            for (int second = 0; second < 10 && next == null; second++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + type.getSimpleName());
            for (String text : visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
            ViewPager guide = (ViewPager) activity.findViewById(R.id.viewpager);
            if (next == null && guide != null && guide.getVisibility() == View.VISIBLE) {
                next = readGuide(activity, guide);
            }
            if (next != null && next.getComponent() == null) {
                next = null;
            }
        }
    }

    /**
     * Plays the user on the guide: flips through its pages and taps the start button of the last.
     */
    private static Intent readGuide(Activity activity, ViewPager guide) {
        int count = guide.getAdapter().getCount();
        for (int page = 0; page < count; page++) {
            guide.setCurrentItem(page);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            System.out.println("   (guide page " + (page + 1) + " of " + count + ")");
        }
        for (int i = 0; i < guide.getChildCount(); i++) {
            View start = guide.getChildAt(i).findViewById(R.id.btn_splash_start);
            if (start.getVisibility() == View.VISIBLE) {
                System.out.println("   [" + ((TextView) start).getText() + "]");
                start.performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
