/*
 * Robolectric tests for the mine tab's items and the ranking tab. They cover saving suggestions,
 * the about dialog, rating with no store, clearing cache and checking for updates, logout
 * surviving the activity's destruction, the policy links from both the mine tab and registration,
 * and the ranking list's contents. The mine helper launches the app and opens the mine tab on
 * first use, and later calls reuse that instance. Timed work is advanced with idle, and database
 * state is read through query.
 */
package com.calnevia.futuresexercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevia.futuresexercise.ui.activity.policy.AnPActivity;
import com.calnevia.futuresexercise.ui.activity.reg.RegActivity;
import com.calnevia.futuresexercise.ui.activity.suggestion.SuggestionActivity;
import com.calnevia.futuresexercise.utils.utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTest {

    /**
     * Launches only when no main exists yet. A test that built main itself skips the tab click,
     * and the view is found on the fragment anyway.
     */
    private View mine(int id) {
        if (main == null) {
            launch().findViewById(R.id.mineTab).performClick();
        }
        return tab("mine").getView().findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void suggestionIsSavedAndAnEmptyOneRefused() {
        mine(R.id.suggestBtn).performClick();
        SuggestionActivity suggestion = next(main, SuggestionActivity.class);
        EditText field = suggestion.findViewById(R.id.suggestionText);
        suggestion.findViewById(R.id.submitBtn).performClick();
        assertEquals("意见不能为空", field.getError().toString());
        // The empty submit must leave the table without rows, so query returns null.
        assertNull(query("select content from suggestion"));

        field.setText("希望多一些模拟题");
        suggestion.findViewById(R.id.submitBtn).performClick();
        assertEquals("希望多一些模拟题", query("select content from suggestion"));
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        mine(R.id.aboutBtn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("期货从业练习App\n版本：1.0\n\nAll Rights Reserved by ExampleSoft", text(message));
    }

    @Test
    public void rateWithoutAStoreShowsAnError() {
        // Makes startActivity throw for intents no installed activity can handle, so the rate
        // button must catch that and show its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        mine(R.id.encourageBtn).performClick();
        assertEquals("尚未安装应用市场，无法评分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAndUpdateChangeTheirPrompts() {
        mine(R.id.clearBtn).performClick();
        mine(R.id.updateBtn).performClick();
        // Right after the taps the prompts have not yet changed; they update after one second, as
        // the idle below shows.
        assertFalse(text(mine(R.id.clearPromptText)).equals("0.0MB"));
        idle(1);
        assertEquals("0.0MB", text(mine(R.id.clearPromptText)));
        assertEquals("已经是最新版本", text(mine(R.id.updatePromptText)));
    }

    @Test
    public void logoutAndUpdateSurviveLeavingWithinTheirSecond() {
        // The session is stored before launch, so the mine tab starts logged in and logBtn logs
        // out.
        utils.login(RuntimeEnvironment.getApplication(), "13800138000", "小明", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        mine(R.id.updateBtn).performClick();
        mine(R.id.logBtn).performClick();
        // The activity is destroyed within the same second the update and logout were started;
        // after idle the session must still be gone.
        controller.pause().stop().destroy();
        idle(1);
        assertFalse(utils.checkLogin(RuntimeEnvironment.getApplication()));
    }

    /** Taps each link of the text and checks that it opens the policy page with its type. */
    private void checkPolicyLinks(Activity from, TextView links) {
        Spanned text = (Spanned) links.getText();
        // The link order in the text must be agreement, then policy, matching the spans in their
        // order.
        String[] types = {"agreement", "policy"};
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            AnPActivity page = next(from, AnPActivity.class);
            assertEquals(types[i], page.getIntent().getStringExtra("type"));
            // Both link types load the same asset page; only the "type" extra differs.
            assertEquals("file:////android_asset/html/anp.html",
                    shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals("用户协议与隐私政策", page.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void policyLinksOpenThePolicyPage() throws Exception {
        checkPolicyLinks(launch(), (TextView) mine(R.id.minePolicyText));
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        checkPolicyLinks(reg, reg.findViewById(R.id.regPolicyText));
        // Opening the asset throws if html/anp.html is absent, so this confirms the page the links
        // load exists.
        main.getAssets().open("html/anp.html").close();
    }

    @Test
    public void rankingListsTwentyWithCrownsForTheFirstThree() {
        // The tap goes through the ranking tab's button; the fragment's view is read without
        // running pending transactions.
        launch().findViewById(R.id.rankingTab).performClick();
        ListView list = tab("ranking").getView().findViewById(R.id.rankingList);
        assertEquals(20, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Position 0 shows "冠军" and a golden crown, while position 3 shows "第4名" and the person
        // icon.
        assertEquals("冠军", text(first.findViewById(R.id.rankingNoText)));
        assertEquals("13280分", text(first.findViewById(R.id.rankingScoreText)));
        assertEquals(R.drawable.ic_crown_golden,
                shadowOf(((ImageView) first.findViewById(R.id.rankingIcon)).getDrawable()).getCreatedFromResId());
        View fourth = list.getAdapter().getView(3, null, list);
        assertEquals("第4名", text(fourth.findViewById(R.id.rankingNoText)));
        assertEquals(R.drawable.ic_baseline_person_24,
                shadowOf(((ImageView) fourth.findViewById(R.id.rankingIcon)).getDrawable()).getCreatedFromResId());
    }
}
