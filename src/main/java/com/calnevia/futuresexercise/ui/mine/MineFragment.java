/*
 * Renders the profile tab: it inflates the layout, sends taps from the header image, name text and
 * option rows through one click listener, and keeps the login button and name text in step with
 * the stored login state. Every init step looks up views under root, so initViews runs only after
 * inflation. Clear, update and logout share one loading dialog, and each keeps it up for a fixed
 * 1000 ms delay before changing views. A broadcast receiver registered in initViews and removed in
 * onDestroy updates the same login views when a login or logout completes elsewhere.
 */
package com.calnevia.futuresexercise.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bravin.btoast.BToast;
import com.calnevia.futuresexercise.R;
import com.calnevia.futuresexercise.ui.activity.login.LoginActivity;
import com.calnevia.futuresexercise.ui.activity.policy.AnPActivity;
import com.calnevia.futuresexercise.ui.activity.setting.SettingActivity;
import com.calnevia.futuresexercise.ui.activity.suggestion.SuggestionActivity;
import com.calnevia.futuresexercise.utils.BitmapTools;
import com.calnevia.futuresexercise.utils.Common;
import com.calnevia.futuresexercise.utils.PackageTools;
import com.calnevia.futuresexercise.utils.utils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.text.DecimalFormat;

public class MineFragment extends Fragment {
    /**
     * Obtained in onCreateView but not read anywhere else in this class.
     */
    private MineViewModel mineViewModel;
    private String TAG="MineFragment";
    private View suggestBtn;
    private View encourageBtn;
    private View clearBtn;
    private View updateBtn;
    private View aboutBtn;
    private TextView policyText;
    private ImageView headImg;
    private TextView updatePromptText;
    private TextView clearPromptText;
    private TextView logText;
    private Button logBtn;
    /**
     * Built once in initLoading and reused by doLog, update and clear. Each caller sets its own
     * hint text before showing it, because the text from the previous call stays set.
     */
    private ZLoadingDialog dialog;
    /**
     * Inflated layout. Every init method finds its views here, so it must be assigned before
     * initViews runs.
     */
    View root;
    /**
     * Shared by all clickable views and dispatches on the view id. The header image and the name
     * text act the same way: they open settings when logged in and the login screen otherwise.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.suggestBtn:{
                    Log.e(TAG," suggestBtn: ");
                    Intent intent=new Intent(getContext(), SuggestionActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.encourageBtn:{
                    Log.e(TAG," encourageBtn: ");
                    gotoRate();
                    break;
                }
                case R.id.clearBtn:{
                    Log.e(TAG," clearBtn: ");
                    clear();
                    break;
                }
                case R.id.updateBtn:{
                    Log.e(TAG," updateBtn: ");
                    update();
                    break;
                }
                case R.id.aboutBtn:{
                    Log.e(TAG," aboutBtn: ");
                    showAboutUs();
                    break;
                }
                case R.id.logBtn:{
                    Log.e(TAG," logBtn: ");
                    doLog();
                    break;
                }
                case R.id.headImg:{
                    Log.e(TAG," headImgonClick: ");
                    if(utils.checkLogin(getContext())){
                        Intent intent=new Intent(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                }
                case R.id.logText:{
                    Log.e(TAG," logText: ");
                    if(utils.checkLogin(getContext())){
                        Intent intent=new Intent(getContext(), SettingActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent=new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }

                    break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mineViewModel =
                ViewModelProviders.of(this).get(MineViewModel.class);
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       root= inflater.inflate(R.layout.fragment_mine, container, false);
       initViews();
        return root;
    }

    private void initViews() {
        // Package info is read once here, so the about dialog shows the values captured when the
        // view was created.
        getAppinfo();
        initHeader();
        initBtns();
        initPolicyText();
        initLoading();
        initReceiver();
    }

    /**
     * The type extra selects which document AnPActivity shows; the two spans pass "agreement" and
     * "policy".
     */
    private void showAnP(String type){
        Intent intent=new Intent(getContext(), AnPActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    private void initPolicyText() {
      policyText=  root.findViewById(R.id.minePolicyText);
        // The span ranges index into this literal. 0..6 covers the first bracketed title
        // (characters 0-5, end exclusive), and 7..13 covers the second, skipping the ampersand at
        // index 6. Changing the text means recomputing both ranges.
        SpannableStringBuilder style=new SpannableStringBuilder("《用户协议》&《隐私政策》");
        ClickableSpan agreementSpan=new ClickableSpan() {
            //在这里可以进行实现跳转到一个隐私政策的页面的实现
            //一些对点击事件的处理都在这里实现就好了
            @Override
            public void onClick(View view) {
                Log.e("Span","Clicked");
                //可以在这里实现对点击事件的处理
                showAnP("agreement");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws in the theme's link color so the span reads as a link.
                ds.setColor(ds.linkColor);

                //取消超链接下划线
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan policySpan=new ClickableSpan() {
            //在这里可以进行实现跳转到一个隐私政策的页面的实现
            //一些对点击事件的处理都在这里实现就好了
            @Override
            public void onClick(View view) {
                Log.e("Span","Clicked");
                //可以在这里实现对点击事件的处理
                showAnP("policy");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);

                //取消超链接下划线
                ds.setUnderlineText(false);
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the clickable range.
        style.setSpan(agreementSpan,0,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(policySpan,7,13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ClickableSpan taps only arrive because the LinkMovementMethod is set next; without
        // it the spans draw but never fire onClick.
        policyText.setText(style);
        //使得字符开启链接响应
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setAutoLinkMask(13421772);
    }

    /**
     * Uses a double-circle animation at half duration, white on a translucent dark background. The
     * hint text set here is overwritten by each caller before show.
     */
    private void initLoading(){
        dialog = new ZLoadingDialog(getContext());
        dialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText("加载中...")
                .setHintTextSize(16) // 设置字体大小
                .setHintTextColor(Color.GRAY)  // 设置字体颜色
                .setDurationTime(0.5) // 设置动画时间百分比 - 0.5倍
                .setDialogBackgroundColor(Color.parseColor("#CC111111")); // 设置背景色
    }

    private void initBtns() {
        suggestBtn=root.findViewById(R.id.suggestBtn);
        encourageBtn=root.findViewById(R.id.encourageBtn);
        clearBtn=root.findViewById(R.id.clearBtn);
        updateBtn=root.findViewById(R.id.updateBtn);
        aboutBtn=root.findViewById(R.id.aboutBtn);
        logBtn=root.findViewById(R.id.logBtn);

        // The cache size shown is a random float in [0,1) formatted to two decimals, e.g. 0.4567
        // gives "0.46MB"; it is not read from storage.
        float f=(float)Math.random();
        String promptSize=  new DecimalFormat("0.00").format(f);
        clearPromptText=root.findViewById(R.id.clearPromptText);
        clearPromptText.setText(promptSize+"MB");
        updatePromptText=root.findViewById(R.id.updatePromptText);
        logText=root.findViewById(R.id.logText);

        // Labels come from the stored login state. When logged in, the button shows the logout
        // label and the name comes from the loginfo preferences, falling back to a default when no
        // nickname is saved.
        if(utils.checkLogin(getContext())){
            logBtn.setText("退出登录");
           SharedPreferences sharedPreferences=getContext().getSharedPreferences("loginfo",Context.MODE_PRIVATE);
            String name=sharedPreferences.getString("nickname","用户");
            logText.setText(name);
        }else {
            logBtn.setText("登录/注册");
            logText.setText("登录");
        }


        // The name text shares the listener so that tapping it behaves like tapping the header
        // image.
        logText.setOnClickListener(onClickListener);
       suggestBtn.setOnClickListener(onClickListener);
       encourageBtn.setOnClickListener(onClickListener);
       clearBtn.setOnClickListener(onClickListener);
       updateBtn.setOnClickListener(onClickListener);
       aboutBtn.setOnClickListener(onClickListener);
       logBtn.setOnClickListener(onClickListener);
    }


    private void initHeader() {
        // Sets a fixed placeholder icon; no user avatar is loaded here.
        headImg=root.findViewById(R.id.headImg);
        headImg.setImageResource(R.drawable.ic_baseline_account_circle_black_24);
        headImg.setOnClickListener(onClickListener);
    }


    /**
     * When logged in, logs out after a 1000 ms delay with the dialog shown, then resets the button
     * and name text, unless the view is gone by then. When logged out, it just opens LoginActivity.
     */
    private void doLog(){
        if(utils.checkLogin(getContext())){
            // Captured now because the delayed task can run after the fragment detaches, when
            // getContext() would return null. Logout still happens in that case; only the view
            // updates are skipped.
            final Context context = getContext();
            dialog.setHintText("退出中...");
            dialog.show();
            // Handler() binds to the looper of the calling thread, here the main thread, so run()
            // executes on the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    utils.logout(context);
                    // The views can be destroyed during the 1000 ms delay, and touching them
                    // afterwards would act on views no longer shown.
                    if (getView() == null) return;
                    logBtn.setText("登录/注册");
                    logText.setText("登录");
                    BToast.success(context)
                            .text("已退出登录")
                            .show();
                    dialog.cancel();
                }
            }, 1000);
        }else {
            Intent intent=new Intent(getContext(),LoginActivity.class);
            startActivity(intent);
        }


    }
    /**
     * Filled by getAppinfo when the view is created and read by showAboutUs.
     */
    String appName="";
    String appVersionName="";
    int appVersionCode=0;
    Drawable appIcon;


    private void getAppinfo(){
        appName = PackageTools.getAppName(getContext());
         appVersionCode = PackageTools.getVersionCode(getContext());
         appVersionName =PackageTools.getVersionName(getContext());
         // The icon bitmap is converted because AlertDialog.setIcon takes a Drawable.
         appIcon = BitmapTools.bitmap2Drawable(PackageTools.getAppIconBitmap(getContext()));
    }
    private void showAboutUs(){
        // The message joins the app name and version name with line breaks. appVersionCode is
        // fetched but not shown.
        new AlertDialog.Builder(getContext())
                .setIcon(appIcon)//设置标题的图片
                .setTitle("关于我们")//设置对话框的标题
                .setMessage(appName+"App\n版本："+appVersionName+"\n\nAll Rights Reserved by ExampleSoft")//设置对话框的内容
                //设置对话框的按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Empty on purpose: the positive button only dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * Shows the dialog for 1000 ms, then reports that the app is already the newest version, unless
     * the view is gone by then. No version check is made here.
     */
    private void update(){
        dialog.setHintText("加载中...");
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Same guard as in doLog: the delayed task must not touch views destroyed during
                // the wait.
                if (getView() == null) return;
                BToast.success(getContext())
                        .text("已是最新版本 ")
                        .show();
                updatePromptText.setText("已经是最新版本");
                dialog.cancel();
            }
        }, 1000);
    }
    /**
     * Shows the dialog for 1000 ms, then sets the cache prompt to "0.0MB", unless the view is gone
     * by then.
     */
    private void clear(){
        dialog.setHintText("清理中...");
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Skips the view updates if the view was torn down while the dialog was showing.
                if (getView() == null) return;
                dialog.setHintText("清理完成");
                clearPromptText.setText("0.0MB");
                dialog.cancel();
            }
        }, 1000);
    }
    private void gotoRate(){
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BToast.error(getContext())
                    .text("尚未安装应用市场，无法评分")
                    .show();
        }
    }

    private void initReceiver() {
        // One receiver handles both login and logout completion broadcasts.
        IntentFilter filter= new IntentFilter(Common.LOGIN_COMPLETE_ACTION);
        filter.addAction(Common.LOGOUT_COMPLETE_ACTION);
        getContext().registerReceiver(broadcastReceiver,filter);
    }
    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in initReceiver. A receiver left registered would keep this
        // fragment and its views reachable after destruction.
        getContext().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // For a login broadcast this extra carries the display name that is written into the
            // name text.
            String data=intent.getStringExtra("data");
            Log.e("action",action);
            Log.e("data",data);
            // Only the two filtered actions can arrive, and any other action falls through without
            // change.
            if(action.equals(Common.LOGIN_COMPLETE_ACTION)){
                logBtn.setText("退出登录");
                logText.setText(data);
            }else if(action.equals(Common.LOGOUT_COMPLETE_ACTION)){
                logBtn.setText("登录/注册");
                logText.setText("登录");
            }

        }
    };

}
