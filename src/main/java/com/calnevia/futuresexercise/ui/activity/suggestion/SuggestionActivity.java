/*
 * Collects a free-text suggestion and stores it as a new row in the suggestion table of the
 * bundled database. Input is trimmed on submit. Empty input only shows an error on the field. A
 * non-empty one is inserted, the database is closed, a thanks toast is shown, and the screen
 * finishes.
 */
package com.calnevia.futuresexercise.ui.activity.suggestion;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bravin.btoast.BToast;
import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;

/**
 * Saves the user's suggestion in the suggestion table.
 */
public class SuggestionActivity extends AppCompatActivity {
    private EditText suggestionText;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initViews();
    }

    private void initViews() {
        initActionBar();
        suggestionText = findViewById(R.id.suggestionText);
        submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming here means whitespace-only text reaches submit as "" and is refused.
                submit(suggestionText.getText().toString().trim());
            }
        });
    }

    private void submit(String content) {
        if (content.isEmpty()) {
            suggestionText.setError("意见不能为空");
            return;
        }
        // Relies on the manager created by MainActivity, since getManager only returns the
        // existing instance.
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
        SQLiteDatabase db = mg.getDatabase(Common.DB_NAME);
        ContentValues values = new ContentValues();
        values.put("content", content);
        // Only the content column is set; any other column gets its table default. The insert
        // result is not checked, so the thanks toast and finish follow even if no row was written.
        db.insert("suggestion", null, values);
        // Closing removes the cached handle, so the next caller of getDatabase opens a fresh one.
        mg.closeDatabase(Common.DB_NAME);
        BToast.success(this).text("感谢您的反馈！").show();
        finish();
    }

    private void initActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }
}
