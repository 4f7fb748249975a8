/*
 * Checks the information pages reached from the profile tab (terms, about, FAQ, customer contact)
 * and the APN guide page. Each profile-based test registers a card, opens MainActivity on page 2
 * so the profile fragment shows, taps a row and builds the page from the intent the tab started,
 * so the page gets the same extras the profile sets. The assertions cover toolbar titles, the
 * second title's visibility, list contents, clickable spans and the intents or clipboard text they
 * produce.
 */
package com.torleren.gomecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.gomecard.activites.CheckAPNActivity;
import com.torleren.gomecard.activites.ContactServiceActivity;
import com.torleren.gomecard.activites.GenericQuestionActivity;
import com.torleren.gomecard.activites.UserAttentionActivity;
import com.torleren.gomecard.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

public class InfoPagesTest extends HostedTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a profile row and returns the intent the profile tab starts. */
    private Intent fromProfile(int rowId) {
        // Runs on every call, so a test that opens two pages registers two cards, each with its
        // own IMSI put into slot 0.
        register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 2)).setup().get();
        // The profile fragment is added by a transaction that can still be pending after setup;
        // committing it now lets findFragmentByTag return it.
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().findFragmentByTag("profile").getView().findViewById(rowId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void termsAndAboutOpenFromTheProfileWithTheirTitles() {
        Intent terms = fromProfile(R.id.attention_user_btn);
        assertEquals(UserAttentionActivity.class.getName(), terms.getComponent().getClassName());
        UserAttentionActivity page = Robolectric.buildActivity(UserAttentionActivity.class, terms).setup().get();
        assertEquals("用户协议", text(page, R.id.toolbar_title));
        // Terms and about share UserAttentionActivity and are told apart by the intent from their
        // rows: terms shows the second toolbar title, about hides it with GONE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.toolbar_title_2).getVisibility());

        UserAttentionActivity about = Robolectric.buildActivity(UserAttentionActivity.class, fromProfile(R.id.about_iroming)).setup().get();
        assertEquals("关于国美卡", text(about, R.id.toolbar_title));
        assertEquals(View.GONE, about.findViewById(R.id.toolbar_title_2).getVisibility());
        // The back control must finish the page.
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void faqShowsTwentyQuestionsOneAnswerOpenAndLinksToContact() {
        GenericQuestionActivity faq = Robolectric.buildActivity(GenericQuestionActivity.class, fromProfile(R.id.qa_question_btn)).setup().get();
        assertEquals("常见问题", text(faq, R.id.toolbar_title));
        ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.question_list);
        // The adapter holds exactly 20 questions.
        assertEquals(20, list.getExpandableListAdapter().getGroupCount());

        // Expanding group 5 and then group 19 leaves only 19 open, so opening an answer closes the
        // one opened before it.
        list.expandGroup(5);
        list.expandGroup(19);
        assertFalse(list.isGroupExpanded(5));
        assertTrue(list.isGroupExpanded(19));

        // Builds the last answer straight from the adapter instead of finding it in the list, then
        // clicks the first clickable span in its content, which must start the contact page.
        View answer = list.getExpandableListAdapter().getChildView(19, 0, true, null, list);
        Spanned content = (Spanned) ((TextView) answer.findViewById(R.id.content)).getText();
        content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(answer);
        assertEquals(ContactServiceActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());

        // onScreen lays the page out on the phone-sized screen first, so the toolbar's right
        // button is shown to have a visible area before it is tapped.
        assertTrue(onScreen(faq.findViewById(R.id.right_text)));
        faq.findViewById(R.id.right_text).performClick();
        assertEquals(ContactServiceActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactShowsTheNumberCallsItAndCopiesTheWechatId() {
        ContactServiceActivity contact = Robolectric.buildActivity(ContactServiceActivity.class, fromProfile(R.id.problem_submit_btn)).setup().get();
        // The call row shows 10037, and tapping it starts ACTION_CALL with the same number as a
        // tel: URI.
        assertEquals("客服电话：10037", text(contact, R.id.tv_call));

        contact.findViewById(R.id.tv_call).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10037", call.getDataString());

        TextView wechat = (TextView) contact.findViewById(R.id.add_wechat);
        Spanned text = (Spanned) wechat.getText();
        // Clicking the first span in the WeChat line copies the id to the system clipboard, read
        // back through ClipboardManager.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(wechat);
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gomecard", clipboard.getText().toString());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void apnCheckGuidesToTheSettingsAndSavesTheGuideWhenDone() {
        // The controller is kept so the page can later go through stop and restart, as when the
        // user comes back from system settings.
        ActivityController<CheckAPNActivity> controller = Robolectric.buildActivity(CheckAPNActivity.class).setup();
        CheckAPNActivity apn = controller.get();
        assertEquals("设置APN", text(apn, R.id.toolbar_title));
        assertEquals("请进入手机设置，将APN设置为redtea", text(apn, R.id.warning_check_apn_tv));
        assertTrue(onScreen(apn.findViewById(R.id.right_text)));

        apn.findViewById(R.id.go_setting_check_apn_btn).performClick();
        // The settings button must start the system APN settings screen.
        assertEquals(android.provider.Settings.ACTION_APN_SETTINGS, shadowOf(apn).getNextStartedActivity().getAction());

        // Coming back runs pause, stop, restart, start and resume; after the looper runs, a list
        // with two choices is in the window, and choosing position 1 saves the guide as completed
        // and finishes the page.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        ListView choices = findList(apn.getWindow().getDecorView());
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertTrue(Settings.isCompletedAPNGuide());
        assertTrue(apn.isFinishing());

        // A later visit, with the guide saved as completed, shows a different toolbar title.
        CheckAPNActivity again = Robolectric.buildActivity(CheckAPNActivity.class).setup().get();
        assertEquals("APN设置", text(again, R.id.toolbar_title));
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null if there
     * is none; the choice list is found by type rather than by id.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
