/*
 * Pages through the problems of one exam or chapter and lets the user see each correct answer.
 * initIntent reads examid, type, title and where. initData queries the problem rows and wraps each
 * in a QuestionFragment that holds a map of its fields. initViewPager hands that list to
 * ViewPagerAdapter and opens the page after the last answered one, and initAnswerActionBar wires
 * the previous, next and answer controls. On destruction the activity broadcasts
 * Common.ANSWER_COMPLETE_ACTION so that ExamListActivity recounts progress.
 */
package com.calnevia.futuresexercise.ui.activity.exam;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.ui.adapter.ViewPagerAdapter;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;
import com.calnevia.futuresexercise.utils.FragmentInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class QuestionViewActivity extends AppCompatActivity {
    /**
     * Each entry pairs a title with its QuestionFragment; the list index equals the pager
     * position, which showRightAnswer relies on.
     */
    private LinkedList<FragmentInfo> mFragments = null;
    ActionBar actionBar;
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * The page to open first, set by initData from the saved answers before the pager exists.
     */
    private int currItem = 0;
    ImageButton previousBtn, nextBtn;
    FrameLayout answerCon;
    LinearLayout preCon, nextCon;
    Button answerBtn;
    String examid = "";
    String type = "";
    String title = "";
    String where = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: a QuestionFragment needs its map, so initData builds
        // the pages again from the database, which holds every answer.
        super.onCreate(null);
        setContentView(R.layout.activity_question_view);
        initViews();
    }

    private void initViews() {
        // initIntent sets the title on actionBar and fills where and examid, which initData needs;
        // initViewPager needs the mFragments and currItem that initData produces.
        initActionBar();
        initIntent();
        initData();
        initViewPager();
        initAnswerActionBar();
    }

    private void initAnswerActionBar() {
        previousBtn = findViewById(R.id.previousBtn);
        answerCon = findViewById(R.id.answerCon);
        answerBtn = findViewById(R.id.answerBtn);
        preCon = findViewById(R.id.preCon);
        nextCon = findViewById(R.id.nextCon);
        nextBtn = findViewById(R.id.nextBtn);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "onClick: " + v.getId());
                switch (v.getId()) {
                    case R.id.preCon:
                        gotoPreviousPage();
                        break;
                    case R.id.nextCon:
                        gotoNextPage();
                        break;
                    case R.id.answerBtn:
                        showRightAnswer();
                        break;
                    default:
                }
            }
        };
        // The listeners go on the preCon and nextCon containers, not on the image buttons, so the
        // switch cases match the container ids.
        preCon.setOnClickListener(onClickListener);
        answerBtn.setOnClickListener(onClickListener);
        nextCon.setOnClickListener(onClickListener);

    }

    private void gotoPreviousPage() {
        Log.e("TAG", "gotoPreviousPage: ");
        int currItem = viewPager.getCurrentItem() - 1;
        // ViewPager clamps an out-of-range index, so stepping past the first or last page stays on
        // it.
        viewPager.setCurrentItem(currItem);
    }

    private void gotoNextPage() {
        Log.e("TAG", "gotoNextPage: ");
        int currItem = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(currItem);
    }

    private void showRightAnswer() {
        Log.e("TAG", "showRightAnswer: ");
        int nowItem = viewPager.getCurrentItem();
        // Reads the map of the page now shown, which holds the stored right answer and
        // explanation.
        Map<String, Object> m = ((QuestionFragment) mFragments.get(nowItem).getFragment()).getData();
        String qTitle = m.get("title").toString();
        String rightAnswer = m.get("answer").toString();
        String explain = m.get("explain").toString();
        // Both buttons have null listeners, so either one only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("正确答案：" + rightAnswer)
                .setMessage(explain)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create()
                .show();
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.questionVP);
        Log.e("mFragments", "initViewPager: mFragments size:" + mFragments.size());
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, mFragments);
        viewPager.setAdapter(adapter);
        // Keeps every page's fragment attached instead of destroying pages as the user swipes
        // away.
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setCurrentItem(currItem);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        mFragments = new LinkedList<FragmentInfo>();
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase db = mg.getDatabase(Common.DB_NAME);
        String sql;
        // A chapter row passes a where condition over its sections' exam ids; an exam row passes
        // an empty one, so the query matches on examid instead.
        if (!where.isEmpty()) {
            sql = "select * from problem where " + where;
        } else {
            sql = "select * from problem where exam_id='" + examid + "'";
        }

        Log.e("sql", sql);

        Cursor cursor = db.rawQuery(sql, null);
        int total = cursor.getCount();
        int count = 0;
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String index = cursor.getString(cursor.getColumnIndex("index"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String answer = cursor.getString(cursor.getColumnIndex("right_answer"));
            String point = cursor.getString(cursor.getColumnIndex("knowledge_point"));
            String explain = cursor.getString(cursor.getColumnIndex("explain"));
            String myAnswer = cursor.getString(cursor.getColumnIndex("my_answer"));
            // Every answered row moves the start page to the one after it: if rows 1 and 2 are
            // answered, currItem becomes 2, the third page. If the last row is answered, currItem
            // equals total, and the pager clamps it to the last page.
            if (myAnswer.trim().length() > 0) {
                currItem = count + 1;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("qid", id);
            map.put("title", title);
            map.put("index", index);
            // count is incremented here, so the map stores the 1-based position that
            // QuestionFragment shows as "n/total".
            map.put("count", ++count);
            map.put("type", type);
            map.put("answer", answer);
            map.put("explain", explain);
            map.put("myanswer", myAnswer);
            map.put("total", total);
            // count - 1 equals the current size, so each fragment is appended in query order.
            mFragments.add(count - 1, new FragmentInfo(title, new QuestionFragment(map)));
        }
        cursor.close();
    }

    private void initIntent() {
        Intent intent = getIntent();
        examid = intent.getStringExtra("examid");
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        where = intent.getStringExtra("where");
        Log.e("type", type);
        Log.e("examid", examid);
        Log.e("title", title);
        Log.e("where", "where" + where);
        actionBar.setTitle(title);
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy; ExamListActivity, still registered in the back stack,
        // reloads its counts when it receives this.
        sentBroadCast();
    }

    private void sentBroadCast() {
        Log.e("sentBroadCast", "sentBroadCast");
        Intent intent = new Intent(Common.ANSWER_COMPLETE_ACTION);
        sendBroadcast(intent);
    }


}
