/*
 * Robolectric tests for accounts, driven through the real screens: registration, login, logout,
 * profile settings and account deletion. Each test starts from MainActivity, follows the started
 * intents with next, and checks both the UI and the user table through the query helper. Many
 * steps need idle calls because the screens post work to the main looper, some with a delay of up
 * to one second. addUser inserts a row directly so login and settings tests need not register
 * first.
 */
package com.calnevia.futuresexercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnevia.futuresexercise.ui.activity.login.LoginActivity;
import com.calnevia.futuresexercise.ui.activity.reg.RegActivity;
import com.calnevia.futuresexercise.ui.activity.setting.SettingActivity;
import com.calnevia.futuresexercise.utils.utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
    /**
     * Eleven digits, so it passes the length check in the login and registration forms.
     */
    private static final String MOBILE = "13800138000";

    private String mineText(int id) {
        return ((TextView) tab("mine").getView().findViewById(id)).getText().toString();
    }

    /**
     * Login is reached the way a user does, from the mine tab's login button.
     */
    private LoginActivity openLogin() {
        launch();
        tab("mine").getView().findViewById(R.id.logBtn).performClick();
        return next(main, LoginActivity.class);
    }

    private void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * idle(1) lets the one-second delayed work that registration posts finish before the caller
     * inspects the result.
     */
    private RegActivity register(RegActivity reg, String mobile, String password, String confirm) {
        fill(reg, R.id.mobile, mobile);
        fill(reg, R.id.password, password);
        fill(reg, R.id.confirmPassword, confirm);
        reg.findViewById(R.id.reg).performClick();
        idle(1);
        return reg;
    }

    /**
     * Stores the password in the form utils.hashPassword produces, so checkPassword at login
     * matches "secret1".
     */
    private void addUser() {
        execute("insert into user(mobile, nickname, password) values (?, ?, ?)", MOBILE, "小明",
                utils.hashPassword("secret1", null));
    }

    @Test
    public void registeringLogsInAndTellsTheMineTab() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.regLink).performClick();
        // Tapping the registration link closes the login screen straight away; registration itself
        // returns to the main screen.
        assertTrue(login.isFinishing());
        RegActivity reg = register(next(login, RegActivity.class), MOBILE, "secret1", "secret1");

        assertTrue(reg.isFinishing());
        String stored = query("select password from user where mobile=?", MOBILE);
        // The stored value must not contain the plain password, yet checkPassword must still
        // accept it.
        assertFalse(stored.contains("secret1"));
        assertTrue(utils.checkPassword("secret1", stored));
        assertTrue(utils.checkLogin(main));
        // After registration the mine tab shows the mobile number as its label, not a nickname.
        assertEquals(MOBILE, mineText(R.id.logText));
        assertEquals("退出登录", mineText(R.id.logBtn));
    }

    @Test
    public void registrationRefusesBadFormsAndTakenMobiles() {
        launch();
        RegActivity reg = register(Robolectric.buildActivity(RegActivity.class).setup().get(),
                MOBILE, "secret1", "secret2");
        assertEquals("两次输入的密码不一致", ((EditText) reg.findViewById(R.id.confirmPassword)).getError().toString());
        // The same activity is reused. Its error changes to the mobile-length message, and still
        // no user row exists.
        register(reg, "1380013", "secret1", "secret1");
        assertEquals("手机号不低于11位", ((EditText) reg.findViewById(R.id.mobile)).getError().toString());
        assertNull(query("select id from user"));

        addUser();
        // With the mobile already taken, the form stays open and nobody is logged in.
        register(reg, MOBILE, "secret1", "secret1");
        assertEquals("注册失败，该账号已存在！", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertFalse(utils.checkLogin(reg));
    }

    @Test
    public void loginChecksThePassword() {
        LoginActivity login = openLogin();
        addUser();
        fill(login, R.id.mobile, MOBILE);
        fill(login, R.id.password, "wrong12");
        login.findViewById(R.id.login).performClick();
        assertEquals("登录失败，手机号或密码错误！", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the screen open and stores no session.
        assertFalse(login.isFinishing() || utils.checkLogin(login));

        fill(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        // idle(0) runs the work already queued, such as the login broadcast, so the mine tab shows
        // the nickname.
        idle(0);
        assertTrue(login.isFinishing() && utils.checkLogin(login));
        assertEquals("小明", mineText(R.id.logText));

        // the mine tab's button now logs out
        tab("mine").getView().findViewById(R.id.logBtn).performClick();
        // Logout completes only after one second, so the test idles before checking.
        idle(1);
        assertFalse(utils.checkLogin(main));
        assertEquals("登录", mineText(R.id.logText));
        assertEquals("登录/注册", mineText(R.id.logBtn));
    }

    private SettingActivity openSettings() {
        launch();
        addUser();
        // Logs in directly with the row's id, skipping the login screen, since settings open from
        // the tapped head image.
        utils.login(main, MOBILE, "小明", Integer.parseInt(query("select id from user")));
        tab("mine").getView().findViewById(R.id.headImg).performClick();
        return next(main, SettingActivity.class);
    }

    /** The dialog hands its button's click on through a handler. */
    private void confirm(AlertDialog dialog) {
        // The positive button's click is delivered by posting, so idle(0) runs it before the
        // caller checks the database.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private String settingText(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowAndSaveTheProfile() {
        SettingActivity setting = openSettings();
        assertEquals("小明", settingText(setting, R.id.nicknameText));
        assertEquals("未填写", settingText(setting, R.id.signatureText));

        setting.findViewById(R.id.nicknameBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("大明");
        confirm(dialog);
        setting.findViewById(R.id.signatureBtn).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("天天练习");
        confirm(dialog);
        setting.findViewById(R.id.sexualBtn).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the gender list is stored as "1" and shown as "男", as the checks below
        // require.
        shadowOf(dialog.getListView()).performItemClick(0);

        assertEquals("大明", query("select nickname from user"));
        assertEquals("天天练习", query("select intro from user"));
        assertEquals("1", query("select sexual from user"));
        assertEquals("男", settingText(setting, R.id.sexualText));
    }

    @Test
    public void deletingTheAccountRemovesItAndLogsOut() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.destoryBtn).performClick();
        // Confirming deletion needs a further second before the row is gone and the screen
        // finishes.
        confirm((AlertDialog) ShadowDialog.getLatestDialog());
        idle(1);
        assertTrue(setting.isFinishing());
        assertNull(query("select id from user"));
        assertFalse(utils.checkLogin(main));
        assertEquals("登录/注册", mineText(R.id.logBtn));
    }
}
