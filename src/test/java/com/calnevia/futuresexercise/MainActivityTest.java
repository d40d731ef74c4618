/*
 * Checks the start screen end to end. Entry labels are present and both tabs start hidden. Tapping
 * mine, ranking and home switches which fragment is shown and hides the home view. A practice
 * entry opens the exam list titled with the button's text.
 */
package com.calnevia.futuresexercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.calnevia.futuresexercise.ui.activity.exam.ExamListActivity;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsEntriesAndTabsAndOpensAList() {
        launch();
        assertEquals("章节练习", ((Button) main.findViewById(R.id.chapterBtn)).getText().toString());
        assertEquals("模拟考试", ((Button) main.findViewById(R.id.simulationBtn)).getText().toString());
        // initTabs hides both fragments, so home is what the user first sees.
        assertTrue(tab("ranking").isHidden() && tab("mine").isHidden());

        main.findViewById(R.id.mineTab).performClick();
        // showTab only commits, so pending transactions are run before hidden state is read.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(tab("ranking").isHidden() && !tab("mine").isHidden());
        assertEquals(View.GONE, main.findViewById(R.id.homeView).getVisibility());
        main.findViewById(R.id.rankingTab).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(!tab("ranking").isHidden() && tab("mine").isHidden());
        // Returning home makes the entry buttons visible again before one is tapped.
        main.findViewById(R.id.homeTab).performClick();

        main.findViewById(R.id.historyBtn).performClick();
        AppCompatActivity list = next(main, ExamListActivity.class);
        // The history button's text "历年真题" becomes the list's action bar title, showing that the
        // intent passes the label through unchanged.
        assertEquals("历年真题", list.getSupportActionBar().getTitle());
    }
}
