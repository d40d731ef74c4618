/*
 * Registration screen that collects a mobile number, a password and its confirmation, and inserts
 * a new row into the user table of the asset-backed SQLite database. One TextWatcher re-runs
 * validateForm after every edit to any of the three fields. The Done key on the confirmation field
 * and the register button both validate again before calling doReg. doReg stores the mobile number
 * as both mobile and nickname, with a hashed password. After a one-second delay it either logs the
 * new user in, broadcasts the login action and closes, or shows that the account exists. The
 * policy sentence opens AnPActivity with a "type" extra of "agreement" or "policy".
 */
package com.calnevia.futuresexercise.ui.activity.reg;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bravin.btoast.BToast;
import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.ui.activity.policy.AnPActivity;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;
import com.calnevia.futuresexercise.utils.utils;

public class RegActivity extends AppCompatActivity {
    private EditText mobileEditText,passwordEditText,confirmEditText;
    private Button regBtn;
    private ActionBar actionBar;
    private ProgressBar loadingProgressBar;
    private TextView policyText;

    AssetsDatabaseManager DBManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        initUI();
    }

    private void initUI() {
        initActionBar();
        initForm();
        initDB();
        initPolicyText();
    }

    private void showAnP(String type){
        Intent intent = new Intent(this,AnPActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    private void initPolicyText(){
        policyText = findViewById(R.id.regPolicyText);
        // Span offsets count characters of this exact string: 注册即同意 is 0–4, 《用户协议》 is 5–10 so its
        // span is [5,11), 和 is 11, and 《隐私政策》 is 12–17 so its span is [12,18). Changing the text
        // means recomputing both ranges.
        SpannableStringBuilder builder = new SpannableStringBuilder("注册即同意《用户协议》和《隐私政策》");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.e("Span","Clicked");
                showAnP("agreement");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.e("Span","Clicked");
                showAnP("policy");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(agreementSpan,5,11,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(policySpan,12,18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // onClick never fires.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setAutoLinkMask(13421772);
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
        mobileEditText.setFocusable(true);
        mobileEditText.requestFocus();
        passwordEditText = findViewById(R.id.password);
        confirmEditText = findViewById(R.id.confirmPassword);
        regBtn = findViewById(R.id.reg);
        loadingProgressBar = findViewById(R.id.loading);

        // Only afterTextChanged acts, and it validates all three fields, not just the edited one.
        // Once the mobile number passes, an error can therefore appear on a password field the
        // user has not reached yet.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateForm(mobileEditText.getText().toString(),passwordEditText.getText().toString(),confirmEditText.getText().toString());
            }
        };



        mobileEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);
        confirmEditText.addTextChangedListener(afterTextChangedListener);
        confirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action registers; returning false leaves the event to the default
                // editor handling. Unlike the button path, this path shows the progress bar before
                // doReg and does not hide the keyboard itself.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(validateForm(mobileEditText.getText().toString(),passwordEditText.getText().toString(),confirmEditText.getText().toString())){
                        loadingProgressBar.setVisibility(View.VISIBLE);
                        doReg();
                    }
                }
                return false;
            }
        });

        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm(mobileEditText.getText().toString(),passwordEditText.getText().toString(),confirmEditText.getText().toString())){
                    // Hides the soft keyboard using the button's window token before registering.
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm1 != null) {
                        imm1.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    doReg();
                }
            }
        });
    }

    //表单验证
    private boolean validateForm(String username,String password,String confirmPassword){
        // Checks run in the order mobile, password, confirmation and stop at the first failure, so
        // each pass sets at most one error. Passing enables the register button, and nothing in
        // this class disables it again.
        if (!isUserNameValid(username)) {
            return false;
        }
        if (!isPasswordValid(password)) {
            return false;
        }
        if (!isConfirmPasswordValid(password,confirmPassword)) {
            return false;
        }
        enableRegBtn();
        return true;
    }
    /**
     * An empty value gets one message and a trimmed length under 11 gets another. For example,
     * "1380013800" (10 characters) fails, while any 11 characters pass because only the length is
     * checked.
     */
    private boolean isUserNameValid(String username) {
        if (username == null || username.isEmpty()) {
            mobileEditText.setError("手机号不能为空");
            return false;
        } else if (username.trim().length() < 11) {
            mobileEditText.setError("手机号不低于11位");
            return false;
        } else {
            return true;
        }
    }
    private boolean isPasswordValid(String password) {
        // Length is measured after trimming: "  12345 " trims to 5 characters and fails. doReg
        // later stores the untrimmed text.
        if (password == null || password.trim().length() < 6) {
            passwordEditText.setError("密码不能低于6位");
            return false;
        } else {
            return true;
        }
    }
    /**
     * The confirmation must pass the same trimmed-length rule and then match the untrimmed
     * password exactly, so "abcdef " against "abcdef" is reported as a mismatch.
     */
    private boolean isConfirmPasswordValid(String password,String confirmPassword) {
        if (confirmPassword == null || confirmPassword.trim().length() < 6) {
            confirmEditText.setError("确认密码不能低于6位");
            return false;
        } else {
            if (confirmPassword.equals(password)) {
                return true;
            } else {
                confirmEditText.setError("两次输入的密码不一致");
                return false;
            }
        }
    }
    //处理注册逻辑
    private void doReg(){
        SQLiteDatabase db = DBManager.getDatabase(Common.DB_NAME);


        String mobile = mobileEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        ContentValues values = new ContentValues();
        values.put("mobile",mobile);
        values.put("nickname",mobile);
        // The password is passed through utils.hashPassword before it goes into the row; the typed
        // text itself is not stored.
        values.put("password",utils.hashPassword(password, null));

        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails. A failure,
        // such as a constraint violation, sends the delayed code to the "already exists" branch.
        final long result =  db.insert("user", null, values);
        Log.e("result",""+result);
        loadingProgressBar.setVisibility(View.VISIBLE);
        // The insert has already finished synchronously. The one-second delay only keeps the
        // progress bar visible before the outcome is shown. The no-argument Handler posts to the
        // current thread's looper, which is the UI thread here.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(result > 0){
                    BToast.success(RegActivity.this).text("注册成功,欢迎您,"+mobile).show();
                    // The row ID is narrowed to int and handed to utils.login as the user id, with
                    // the mobile number passed in both name positions.
                    utils.login(RegActivity.this,mobile,mobile, (int) result);
                    mobileEditText.setText("");
                    passwordEditText.setText("");
                    confirmEditText.setText("");
                    // Receivers registered for LOGIN_COMPLETE_ACTION get the mobile number under
                    // "data" before this screen finishes.
                    Intent intent=new Intent(Common.LOGIN_COMPLETE_ACTION);
                    intent.putExtra("data",mobile);
                    sendBroadcast(intent);
                    finish();
                } else {
                    BToast.error(getApplicationContext()).text("注册失败，该账号已存在！").show();
                    mobileEditText.requestFocus();
                    mobileEditText.requestFocusFromTouch();
                }
                loadingProgressBar.setVisibility(View.GONE);
            }
        }, 1000);

        // This runs right after the Runnable is scheduled, well before it executes. The delayed
        // code only uses result and mobile, not db.
        DBManager.closeDatabase(Common.DB_NAME);
    }

    private void enableRegBtn(){
        regBtn.setEnabled(true);
    }


    private void getUserinfo(String username,String password){

    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
