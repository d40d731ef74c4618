/*
 * Robolectric tests of the practice flow, run against the database state that AppTest prepares.
 * The tests tap entries on the main screen to open an exam list and read each row's count and
 * progress bar. They then open a row's question pager, answer problems, and check that the answers
 * reach the problem table and show up in the list. The helpers run in a fixed order: find a list
 * row, click it, then build the started QuestionViewActivity from that intent. Views are reached
 * through the ids and child positions of the layout.
 */
package com.calnevia.futuresexercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevia.futuresexercise.ui.activity.exam.ExamListActivity;
import com.calnevia.futuresexercise.ui.activity.exam.QuestionViewActivity;
import com.calnevia.futuresexercise.ui.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PracticeTest extends AppTest {

    /**
     * Clicks the given main-screen button and returns the ExamListActivity that the click started.
     */
    private ExamListActivity openList(int entry) {
        launch().findViewById(entry).performClick();
        return next(main, ExamListActivity.class);
    }

    /**
     * RecyclerView returns null here for a position with no bound holder, so callers only ask for
     * rows that have been laid out.
     */
    private RecyclerView.ViewHolder row(ExamListActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.examList)).findViewHolderForAdapterPosition(position);
    }

    private String count(ExamListActivity list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.examTotalText)).getText().toString();
    }

    /**
     * Single-choice pages keep their radio buttons inside a RadioGroup at child 0, while
     * multiple-choice pages hold CheckBoxes directly; the callers cast to match.
     */
    private LinearLayout options(QuestionViewActivity questions, int page) {
        ViewPager pager = questions.findViewById(R.id.questionVP);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.optionCon);
    }

    @Test
    public void chapterCountsAddUpTheirSections() {
        launch();
        // exam 1 and exam 2 are the sections of chapter 1, three problems each
        execute("update problem set my_answer='A' where id in (1, 4)");
        ExamListActivity list = openList(R.id.chapterBtn);
        RecyclerView.ViewHolder first = row(list, 0);
        assertEquals("第一章 期货市场概述", ((TextView) first.itemView.findViewById(R.id.examTitleText)).getText().toString());
        // Problems 1 and 4 each fall in a different section of chapter 1, so the two answers add
        // up across both sections out of 3 + 3.
        assertEquals("2/6", count(list, 0));
        // The progress is 2 of 6, and 2 * 100 / 6 = 33.3, shown as 33.
        assertEquals(33, ((ProgressBar) first.itemView.findViewById(R.id.examProgressBar)).getProgress());
        // The next chapter has none of the updated ids, so it still reads zero.
        assertEquals("0/6", count(list, 1));
    }

    @Test
    public void answersAreSavedAndTheListRefreshes() {
        ExamListActivity list = openList(R.id.historyBtn);
        assertEquals("0/4", count(list, 0));
        row(list, 0).itemView.performClick();
        ActivityController<QuestionViewActivity> controller =
                Robolectric.buildActivity(QuestionViewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        QuestionViewActivity questions = controller.get();
        ViewPager pager = questions.findViewById(R.id.questionVP);
        idle(1);

        // problem 13, single choice: a radio tap is saved
        ((RadioGroup) options(questions, 0).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("A", query("select my_answer from problem where id=13"));
        // Pausing and resuming checks that the saved choice is shown again, not just kept in the
        // view.
        controller.pause().resume();
        idle(1);
        assertTrue(((RadioButton) ((RadioGroup) options(questions, 0).getChildAt(0)).getChildAt(0)).isChecked());

        questions.findViewById(R.id.nextCon).performClick();
        assertEquals(1, pager.getCurrentItem());
        questions.findViewById(R.id.preCon).performClick();
        assertEquals(0, pager.getCurrentItem());

        questions.findViewById(R.id.answerBtn).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("期货公司的设立须经国务院期货监督管理机构，即中国证监会批准。",
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        assertEquals("正确答案：A",
                ((TextView) answer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        answer.dismiss();

        // problem 16, multiple choice: every change saves the checked boxes; none saves an empty answer
        LinearLayout boxes = options(questions, 3);
        // Page 3 holds problem 16 because the pages follow problems 13 to 16 in order.
        CheckBox a = (CheckBox) boxes.getChildAt(0), c = (CheckBox) boxes.getChildAt(2);
        a.setChecked(true);
        c.setChecked(true);
        // The checked options are saved in option order and joined with commas.
        assertEquals("A,C", query("select my_answer from problem where id=16"));
        a.setChecked(false);
        c.setChecked(false);
        assertEquals("", query("select my_answer from problem where id=16"));

        // leaving the screen refreshes the list; the pager reopens after the last answered problem
        controller.pause().stop().destroy();
        idle(0);
        // Only problem 13 counts as answered, because problem 16 was saved as empty.
        assertEquals("1/4", count(list, 0));
        row(list, 0).itemView.performClick();
        controller = Robolectric.buildActivity(QuestionViewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // turning the screen within a second of opening it rebuilds the pages from the database
        controller.recreate();
        idle(1);
        questions = controller.get();
        // Problem 13 at page 0 is the last answered problem, so the pager reopens one page later,
        // at index 1.
        assertEquals(1, ((ViewPager) questions.findViewById(R.id.questionVP)).getCurrentItem());
        assertTrue(((RadioButton) ((RadioGroup) options(questions, 0).getChildAt(0)).getChildAt(0)).isChecked());
    }
}
