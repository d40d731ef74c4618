/*
 * Lists the exercise sets for one category and shows the progress of each set. initIntent reads
 * the category from the "title" extra. initData picks a query from it, counts each set's problems
 * and its answered problems (non-empty my_answer), and fills listData, the same list instance that
 * ExamRVListAdapter renders. For chapter practice it also builds a SQL condition over the
 * chapter's sections and stores it under "where", so QuestionViewActivity can load the matching
 * problems. A receiver for Common.ANSWER_COMPLETE_ACTION, which QuestionViewActivity broadcasts
 * when it is destroyed, reruns initData so the counts refresh.
 */
package com.calnevia.futuresexercise.ui.activity.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ExamListActivity extends AppCompatActivity {
    RecyclerView examList;
    ExamRVListAdapter adapter;
    /**
     * The adapter holds this same list by reference, so initData changes it in place and then only
     * needs notifyDataSetChanged; assigning a new list to the field would leave the adapter on the
     * old one.
     */
    LinkedList<Map<String, Object>> listData = new LinkedList<>();
    ActionBar actionBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_list);
        initViews();
    }

    private void initViews() {
        // initActionBar must run before initIntent, which sets the title on actionBar, and
        // initIntent before initData, which branches on title.
        initActionBar();
        initIntent();
        initList();
        // initList must come first: initData ends with adapter.notifyDataSetChanged() and would
        // fail on a null adapter.
        initData();
        initReceiver();
    }

    private void initData() {
        // initData also runs on every answer-complete broadcast, so the old rows are dropped
        // before the list is rebuilt.
        listData.clear();

        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        //获取dbName所对应的数据库对象
        SQLiteDatabase db = mg.getDatabase(Common.DB_NAME);
        String sql = "";
        // Only these three title values produce a query; the "章节练习" branch reads the chapter
        // table, and the other two filter exam rows by their type column.
        if (title.equals("章节练习")) {
            sql = "select * from chapter";
        } else if (title.equals("历年真题")) {
            sql = "select * from exam where type='HISTORY'";
        } else if (title.equals("模拟考试")) {
            sql = "select * from exam where type='SIMULATION'";
        }
        Log.e("TAG", "sql:" + sql);
        Cursor cursor = db.rawQuery(sql, null);

        String id;
        String whereSql;
        Cursor selectCursor;


        while (cursor.moveToNext()) {
            String theTitle = cursor.getString(cursor.getColumnIndex("title"));
            id = cursor.getString(cursor.getColumnIndex("id"));
            Log.e("exam_id", id);
            Map<String, Object> temp = new HashMap<String, Object>();
            temp.put("title", theTitle);
            temp.put("type", title);
            // examid is stored before the chapter branch reuses id for section exam ids, so the
            // row keeps its own chapter or exam id.
            temp.put("examid", id);
            // Stays empty for exam rows; QuestionViewActivity then falls back to matching problems
            // by exam_id.
            String where = "";
            if (!title.equals("章节练习")) {
                selectCursor = db.rawQuery("select count(id) from problem where exam_id='" + id + "'", null);
                // A count query returns exactly one row, so this reads it once and breaks; the
                // loop acts as an if.
                while (selectCursor.moveToFirst()) {
                    int total = selectCursor.getInt(0);
                    Log.e("total", "total:" + total);
                    temp.put("total", total);
                    break;
                }
                selectCursor.close();
                // A problem counts as finished when my_answer is not the empty string, which is
                // what QuestionFragment writes when every box is cleared.
                selectCursor = db.rawQuery("select count(id) from problem where exam_id='" + id + "' and my_answer!=''", null);
                while (selectCursor.moveToFirst()) {
                    int finish = selectCursor.getInt(0);
                    temp.put("finish", finish);
                    Log.e("finish", "finish:" + finish);
                    break;
                }
                selectCursor.close();
            } else {
                whereSql = "select * from section where chapter_id='" + id + "'";
                Log.e("sqlSection", whereSql);
                selectCursor = db.rawQuery(
                        whereSql,
                        null);
                int count = 0;
                // Builds an OR list of the chapter's section exam ids: sections with exam_id 3 and
                // 7 give " (exam_id='3' or exam_id='7')", and the parenthesis is closed on the
                // last row.
                while (selectCursor.moveToNext()) {
                    id = selectCursor.getInt(selectCursor.getColumnIndex("exam_id")) + "";
                    if (count == 0) {
                        where += " (exam_id='" + id + "'";
                    } else {
                        where += " or exam_id='" + id + "'";
                    }
                    if (selectCursor.isLast()) where += ")";
                    count++;
                }
                selectCursor.close();
                // The where text starts with a space, so for the example above this reads "select
                // count(id) from problem where (exam_id='3' or exam_id='7')"; the finish query
                // adds the my_answer test outside the parentheses, so it applies to every listed
                // exam.
                String sqlTotal = "select count(id) from problem where" + where;
                String sqlFinish = "select count(id) from problem where" + where + " and my_answer!=''";
                Log.e("sqlFinish", sqlFinish);
                Log.e("sqlTotal", sqlTotal);
                selectCursor = db.rawQuery(sqlTotal, null);
                while (selectCursor.moveToFirst()) {
                    int total = selectCursor.getInt(0);
                    Log.e("total", "total:" + total);
                    temp.put("total", total);
                    break;
                }
                selectCursor.close();
                selectCursor = db.rawQuery(sqlFinish, null);
                while (selectCursor.moveToFirst()) {
                    int finish = selectCursor.getInt(0);
                    temp.put("finish", finish);
                    Log.e("finish", "finish:" + finish);
                    break;
                }
                selectCursor.close();
            }

            temp.put("where", where);
            listData.add(temp);

        }
        cursor.close();
        adapter.notifyDataSetChanged();

        // The database is closed only after every cursor has been read and closed.
        mg.closeDatabase(Common.DB_NAME);
    }

    private void initList() {
        examList = findViewById(R.id.examList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        examList.setLayoutManager(linearLayoutManager);
        adapter = new ExamRVListAdapter(this, listData);
        examList.setAdapter(adapter);

    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // Shows the activity label until initIntent replaces it with the category passed in.
            actionBar.setTitle(getTitle());
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes with a slide transition instead of the default one.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String data = intent.getStringExtra("data");
            Log.e("action", action);
            if (data != null)
                Log.e("data", data);
            // Only the answer-complete action reloads the list; any other action is just logged.
            if (action.equals(Common.ANSWER_COMPLETE_ACTION)) {
                initData();
            }
        }
    };

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter(Common.ANSWER_COMPLETE_ACTION);
        // Registered from onCreate and unregistered in onDestroy, so the list still reloads while
        // it sits behind QuestionViewActivity in the back stack.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
