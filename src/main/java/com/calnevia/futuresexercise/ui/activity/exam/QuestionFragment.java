/*
 * Shows one question page inside QuestionViewActivity's pager and records the user's choice in the
 * problem table. The map passed to the constructor carries the question fields and the saved
 * answer. onResume posts initData, which fills the header, loads the problem's option rows and
 * builds either check boxes or radio buttons. Each change calls saveAnswer, which writes my_answer
 * for the current qid and copies it into the map, so the next rebuild and getData see the new
 * answer.
 */
package com.calnevia.futuresexercise.ui.activity.exam;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFragment extends Fragment {
    private Map<String, Object> questionMap = new HashMap<>();
    /**
     * Set by initData and read by saveAnswer, so each save goes to the problem loaded most
     * recently.
     */
    private String qid = "";
    /**
     * Created with the fragment on the main thread, so the posted loads run on the UI thread that
     * owns the views.
     */
    private final Handler handler = new Handler();
    View root;
    TextView questionTitle, questionTypeText, questionNoText;
    LinearLayout optionCon;

    public QuestionFragment(Map<String, Object> map) {
        this.questionMap = map;
    }
    /**
     * Returns the live map rather than a copy, so it includes answers saved by saveAnswer;
     * QuestionViewActivity reads the correct answer and explanation from it.
     */
    public Map<String, Object> getData() {
        return questionMap;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // initViews needs root, so it runs after inflation; the option views are filled later by
        // the delayed initData.
        root = inflater.inflate(R.layout.question_layout, group, false);
        initViews();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        questionTitle = root.findViewById(R.id.questionTitle);
        questionTypeText = root.findViewById(R.id.questionTypeText);
        questionNoText = root.findViewById(R.id.questionNoText);
        optionCon = root.findViewById(R.id.optionCon);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
        // The options load one second after each resume, and the page shows no options until then.
        // onDestroyView drops a load that is still waiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 1000);
    }

    public void initData() {
        String index = questionMap.get("index").toString();
        qid = questionMap.get("qid").toString();
        String title = questionMap.get("title").toString();
        String type = questionMap.get("type").toString();
        String answer = questionMap.get("answer").toString();
        String explain = questionMap.get("explain").toString();
        final String myAnswer = questionMap.get("myanswer").toString();
        String total = questionMap.get("total").toString();
        String number = questionMap.get("count").toString();
        Log.e("myanswer", myAnswer);
        // "count" is the 1-based position in the pager and "total" is the number of problems in
        // the set, so the third of twenty shows "3/20".
        questionTitle.setText(number + "." + title);
        questionTypeText.setText("【" + type + "】");
        questionNoText.setText(number + "/" + total);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        //获取dbName所对应的数据库对象
        SQLiteDatabase db = mg.getDatabase(Common.DB_NAME);
        String sql = "select * from option where problem_id=" + qid;
        Log.e("sql", sql);
        Cursor cursor = db.rawQuery(sql, null);
        Log.e("cursor", "" + cursor.getCount());
        // rebuilt on every resume, so drop the options added last time
        optionCon.removeAllViews();
        RadioGroup radioGroup = null;
        // A type that contains "多选" is multi-select and uses check boxes placed straight in
        // optionCon; every other type gets one RadioGroup, so only one option stays checked.
        if (!type.contains("多选")) {
            radioGroup = new RadioGroup(getContext());
            optionCon.addView(radioGroup);
        }
        final List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
        while (cursor.moveToNext()) {
            String optionTitle = cursor.getString(cursor.getColumnIndex("answer"));
            String value = cursor.getString(cursor.getColumnIndex("value"));
            if (type.contains("多选")) {
                CheckBox cb = new CheckBox(getContext());
                cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                cb.setTag(value);
                // A saved multi-select answer is a comma list such as "A,C", so a substring test
                // marks each stored value. setChecked runs before the listener is attached, so
                // restoring the state writes nothing back.
                if (myAnswer.contains(value)) cb.setChecked(true);
                cb.setText(value + "." + optionTitle);
                checkBoxList.add(cb);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Joins the tags of all checked boxes in option order, so checking C and
                        // then A still saves "A,C".
                        StringBuffer sb = new StringBuffer();
                        int checkCount = 0;
                        for (CheckBox v : checkBoxList) {
                            Log.e("checkCount", "" + checkCount);
                            if (v.isChecked()) {
                                if (checkCount == 0)
                                    sb.append(v.getTag().toString());
                                else sb.append("," + v.getTag().toString());
                                checkCount++;
                            }

                        }
                        // Clearing the last box saves the empty answer, so the problem counts as
                        // unanswered again.
                        saveAnswer(sb.toString());

                    }
                });
                optionCon.addView(cb);

            } else {
                RadioButton radioButton = new RadioButton(getContext());
                radioGroup.addView(radioButton);
                radioButton.setTag(value);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                // A single-choice answer holds one value, so equality is used here; a click
                // listener, unlike a change listener, does not fire on this setChecked.
                if (myAnswer.equals(value)) radioButton.setChecked(true);
                radioButton.setText(value + "." + optionTitle);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveAnswer(view.getTag().toString());
                    }
                });
            }
        }
        cursor.close();
        mg.closeDatabase(Common.DB_NAME);
    }

    private void saveAnswer(String myAnswer) {
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        //获取dbName所对应的数据库对象
        SQLiteDatabase db = mg.getDatabase(Common.DB_NAME);
        ContentValues values = new ContentValues();
        values.put("my_answer", myAnswer);
        // Writes only the my_answer column of the problem row whose id is qid; the returned row
        // count is only logged.
        int result = db.update("problem", values, "id='" + qid + "'", null);
        Log.e("result", "" + result);
        // initData runs again on every resume and checks the options from this entry.
        questionMap.put("myanswer", myAnswer);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
