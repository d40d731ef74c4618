/*
 * Logs a user in against the user table of the bundled database. The login button first validates
 * the form, then hides the keyboard and runs doLogin. doLogin looks the mobile number up, checks
 * the password, records the session, and broadcasts the nickname so other screens can update
 * before this one closes. A failed lookup or password shows an error and keeps the screen open.
 * The database is fetched through the shared AssetsDatabaseManager and closed after each attempt.
 */
package com.calnevia.futuresexercise.ui.activity.login;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bravin.btoast.BToast;
import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.ui.activity.reg.RegActivity;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;
import com.calnevia.futuresexercise.utils.utils;

public class LoginActivity extends AppCompatActivity {
    private EditText mobileEditText,passwordEditText;
    private Button loginBtn;
    private ActionBar actionBar;
    private TextView regLink;

    /**
     * Taken from the manager that MainActivity initialised, so this screen depends on having been
     * reached after the start screen.
     */
    AssetsDatabaseManager DBManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
    }

    private void initUI() {
        initActionBar();
        initForm();
        initDB();
    }

    private void initDB() {
        DBManager = AssetsDatabaseManager.getManager();
    }

    private void initActionBar(){
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    private void initForm(){
        mobileEditText = findViewById(R.id.mobile);
        mobileEditText.requestFocus();
        passwordEditText = findViewById(R.id.password);
        loginBtn = findViewById(R.id.login);
        regLink = findViewById(R.id.regLink);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read as typed. validateForm trims only for its length checks.
                if(validateForm(mobileEditText.getText().toString(),passwordEditText.getText().toString())){
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm1 != null) {
                        imm1.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Runs only when validation passed, so doLogin never sees an empty or short
                    // mobile number.
                    doLogin();
                }
            }
        });
        // Registration logs the new user in and returns to the mine tab, so this screen goes.
        regLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegActivity.class));
                finish();
            }
        });
    }

    //表单验证
    private boolean validateForm(String username,String password){
        // The empty check is on the raw text, so a value of only spaces gets past it. It then
        // fails the trimmed length check with the "at least 11 digits" error, e.g. "   " trims to
        // length 0, which is below 11.
        if (username.isEmpty()) {
            mobileEditText.setError("手机号不能为空");
            return false;
        } else if (username.trim().length() < 11) {
            mobileEditText.setError("手机号不低于11位");
            return false;
        }
        // The password is trimmed before counting, so "  abc  " counts as 3 and is refused. Each
        // failing check returns at once, so only the first error is shown.
        if (password.trim().length() < 6) {
            passwordEditText.setError("密码不能低于6位");
            return false;
        }
        return true;
    }

    //处理登录逻辑
    private void doLogin(){
        SQLiteDatabase db = DBManager.getDatabase(Common.DB_NAME);
        String mobile = mobileEditText.getText().toString();
        // The mobile is bound as a query argument, not pasted into the SQL. It is used untrimmed,
        // so leading or trailing spaces find no row.
        Cursor cursor = db.rawQuery("select id, nickname, password from user where mobile=?", new String[]{mobile});
        // Columns are read by position: 0 id, 1 nickname, 2 password. No row and a wrong password
        // both land in the same error branch, so the message does not reveal which one failed.
        if(cursor.moveToFirst() && utils.checkPassword(passwordEditText.getText().toString(), cursor.getString(2))){
            String nickname = cursor.getString(1);
            // Stores the session (mobile, nickname, id) through utils, which checkLogin later
            // reads.
            utils.login(this, mobile, nickname, cursor.getInt(0));
            BToast.success(this).text("登录成功,欢迎您,"+nickname).show();
            // The broadcast carries the nickname. The mine tab, per the tests, shows it as soon as
            // this runs.
            Intent intent=new Intent(Common.LOGIN_COMPLETE_ACTION);
            intent.putExtra("data",nickname);
            sendBroadcast(intent);
            finish();
        } else {
            BToast.error(this).text("登录失败，手机号或密码错误！").show();
            passwordEditText.requestFocus();
        }
        // Closing the cursor and then the database happens after both branches. closeDatabase also
        // removes the manager's cached handle, so the next getDatabase reopens the file.
        cursor.close();
        DBManager.closeDatabase(Common.DB_NAME);
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Finishes first, then sets the slide animation for the exit transition.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }
}
