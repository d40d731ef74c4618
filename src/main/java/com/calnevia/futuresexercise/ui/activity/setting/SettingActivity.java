/*
 * Profile settings for the logged-in user: loads the nickname, sex and intro of the user whose id
 * is stored as "uid" in the "loginfo" preferences, lets each be edited in a dialog, and can delete
 * the account. One click listener dispatches the four rows by view id to dialog builders.
 * Confirmed edits go through saveNickname, saveSexual or saveSignature, which update the label and
 * the cached field, then call saveData to write one column. initUserinfo sets uid and DBManager,
 * which every later update and delete uses, and it must run after initTexts because it writes into
 * those text views. Deleting logs out, removes the row, broadcasts the logout action and closes.
 */
package com.calnevia.futuresexercise.ui.activity.setting;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bravin.btoast.BToast;
import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.utils.AssetsDatabaseManager;
import com.calnevia.futuresexercise.utils.Common;
import com.calnevia.futuresexercise.utils.utils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class SettingActivity extends AppCompatActivity {

    AssetsDatabaseManager DBManager;
    /**
     * Built during field initialisation with the activity as its context, before onCreate runs;
     * initLoading configures its style later.
     */
    private ZLoadingDialog dialog = new ZLoadingDialog(this);
    private ActionBar actionBar;
    private TextView nicknameText;
    private TextView sexualText;
    private TextView signatureText;
    private View nicknameBtn;
    private View sexualBtn;
    private View signatureBtn;
    private View destoryBtn;
    /**
     * Cached copy of the user's row. sexual uses 0 for 女 and any other value for 男. uid stays 0
     * when the preference is missing.
     */
    String nickname = "";
    int sexual = 0;
    String signature = "";
    int uid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        initLoading();
        initActionBar();
        initTexts();
        initBtns();
        initUserinfo();
    }

    private void initLoading(){
        dialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("加载中...")
                .setHintTextSize(16)
                .setHintTextColor(Color.GRAY)
                .setDurationTime(0.5)
                .setDialogBackgroundColor(Color.parseColor("#CC111111")); // 设置背景色
    }

    private void initUserinfo(){
        SharedPreferences sp = getSharedPreferences("loginfo", Context.MODE_PRIVATE);
        uid = sp.getInt("uid",0);
        DBManager = AssetsDatabaseManager.getManager();
        SQLiteDatabase db = DBManager.getDatabase(Common.DB_NAME);
        // The int uid is concatenated into the SQL, e.g. uid 5 gives select * from user where
        // id='5'.
        String sql = "select * from user where id='"+uid+"'";
        Log.e("sql",sql);
        Cursor cursor = db.rawQuery(sql, null);

        Log.e("cursor",""+cursor.getCount());
        // Columns are read only when a row exists. With uid 0 or a deleted user, the labels keep
        // their layout text and the cached fields keep their defaults.
        cursor.moveToFirst();
        if(cursor.getCount()>0){
            nickname = cursor.getString(cursor.getColumnIndex("nickname"));
            sexual = cursor.getInt(cursor.getColumnIndex("sexual"));
            signature = cursor.getString(cursor.getColumnIndex("intro"));
            // A null intro shows the 未填写 placeholder but leaves the signature field null, which
            // showSignature handles.
            if(signature == null){
                signatureText.setText("未填写");
                Log.e("signature","signature.toString()");
            }else {
                signatureText.setText(signature);
                Log.e("signature","signature.toString()");
            }
            Log.e("nickname",nickname);
            Log.e("sexual",""+sexual);
            // Stored 0 is shown as 女 and any other value as 男; saveData writes back with the same
            // mapping.
            if(sexual == 0){
                sexualText.setText("女");
            } else {
                sexualText.setText("男");
            }

            nicknameText.setText(nickname);
        }


        cursor.close();
        DBManager.closeDatabase(Common.DB_NAME);
    }

    private void initTexts(){
        nicknameText = findViewById(R.id.nicknameText);
        sexualText = findViewById(R.id.sexualText);
        signatureText = findViewById(R.id.signatureText);
    }

    private void initBtns(){
        nicknameBtn = findViewById(R.id.nicknameBtn);
        sexualBtn = findViewById(R.id.sexualBtn);
        signatureBtn = findViewById(R.id.signatureBtn);
        destoryBtn = findViewById(R.id.destoryBtn);

        nicknameBtn.setOnClickListener(onClickListener);
        sexualBtn.setOnClickListener(onClickListener);
        signatureBtn.setOnClickListener(onClickListener);
        destoryBtn.setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.nicknameBtn:
                    showNickname();
                    break;
                case R.id.sexualBtn:
                    showSexual();
                    break;
                case R.id.signatureBtn:
                    showSignature();
                    break;
                case R.id.destoryBtn:
                    showDestory();
                    break;
            }
        }
    };

    private void showDestory(){
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(SettingActivity.this);
        normalDialog.setTitle("确认注销");
        normalDialog.setMessage("确认注销当前账号，注销后将无法恢复！");
        // Only the positive button deletes; the negative button has no listener, so it just
        // dismisses the dialog.
        normalDialog.setPositiveButton("确定注销",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDestory();
                    }
                });
        normalDialog.setNegativeButton("取消", null);
        AlertDialog alert = normalDialog.create();
        alert.show();
    }

    private void doDestory(){
        dialog.setHintText("注销中...");
        dialog.show();
        // The one-second delay keeps the "注销中..." loading dialog on screen. The steps then run in
        // order: log out, delete the row matching uid, close the database, show a toast, broadcast
        // LOGOUT_COMPLETE_ACTION with the nickname as "data", dismiss the dialog and finish.
        new Handler().postDelayed(new Runnable(){
            public void run() {

                utils.logout(SettingActivity.this);
                SQLiteDatabase db = DBManager.getDatabase(Common.DB_NAME);
                // delete returns the number of rows removed; the count is only logged and does not
                // change what follows.
                int result = db.delete("user","id='"+uid+"'",null);
                Log.e("result",""+result);
                DBManager.closeDatabase(Common.DB_NAME);
                BToast.success(SettingActivity.this).text("账号已注销").show();
                Intent intent=new Intent(Common.LOGOUT_COMPLETE_ACTION);
                intent.putExtra("data",nickname);
                sendBroadcast(intent);
                dialog.dismiss();
                finish();
            }
        }, 1000);
    }

    private void showSexual(){
        // Item order is 男 at index 0 and 女 at index 1, the reverse of the stored 0 = 女 code. The
        // tap therefore passes the label, not the index.
        final String[] gender = new String[]{"男", "女"};//创建item

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("性别");
        alertDialog.setItems(gender, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveSexual(gender[which]);
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void saveSexual(String gender){
        sexual = 1;
        // 女 sets the cached value to 0 and anything else to 1. saveData derives the stored number
        // from the label again, so this assignment only updates the in-memory copy.
        if(gender == "女"){
            sexual = 0;
        }
        sexualText.setText(gender);
        saveData("sexual",gender);
    }

    private void showNickname(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("昵称");
        // The same alert_edit_layout serves both the nickname and signature dialogs, prefilled
        // with the current value.
        LinearLayout linearLayout = (LinearLayout) View.inflate(SettingActivity.this, R.layout.alert_edit_layout, null);
        final EditText editText = linearLayout.findViewById(R.id.editText);
        editText.setText(nickname);
        builder.setView(linearLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("",editText.getText().toString());
                // Whatever is typed, including an empty string, is saved without checks.
                saveNickname(editText.getText().toString());
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void saveNickname(String nickname){
        nicknameText.setText(nickname);
        this.nickname = nickname;
        saveData("nickname",nickname);
    }

    private void showSignature(){
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle("个人签名");
        LinearLayout linearLayout = (LinearLayout) View.inflate(SettingActivity.this, R.layout.alert_edit_layout, null);
        final EditText editText = linearLayout.findViewById(R.id.editText);
        // signature is null when the intro column was empty on load, so the field starts blank
        // instead.
        if(signature == null){
            editText.setText("");
        } else {
            editText.setText(signature);
        }

        builder.setView(linearLayout);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("",editText.getText().toString());
                saveSignature(editText.getText().toString());
            }
        }).setNegativeButton("取消", null).create().show();
    }

    private void saveSignature(String signature){
        signatureText.setText(signature);
        this.signature = signature;
        saveData("intro",signature);
    }

    /**
     * Writes one column of the current user's row, matched by the uid loaded in initUserinfo. It
     * reopens the database on each call and closes it afterwards. The number of updated rows is
     * only logged.
     */
    private void saveData(String column,String value){
        SQLiteDatabase db = DBManager.getDatabase(Common.DB_NAME);
        ContentValues values = new ContentValues();
        Log.e("column",column);
        Log.e("value",value);
        // For the sexual column the label is turned into 0 for 女 and 1 otherwise, matching the
        // read mapping in initUserinfo. Other columns store the text as given.
        if(column =="sexual"){
            if(value == "女"){
                values.put(column, 0);
            } else {
                values.put(column, 1);
            }
        } else {
            values.put(column, value);
        }
        int result = db.update("user", values, "id='"+uid+"'", null);
        Log.e("result",""+result);
        DBManager.closeDatabase(Common.DB_NAME);
    }

    private void initActionBar(){
        actionBar = getSupportActionBar();

        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        // Called after finish() so the slide animations apply to this screen closing.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }



}
