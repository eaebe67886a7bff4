/*
 * Walks the account screens under Robolectric against the stub server's members and sms_codes
 * tables. Covered are password login, MainActivity's automatic login from the "user" preferences,
 * registration and password reset through the SMS code screen, and the settings rows and logout.
 * Also covered are edits to nickname, pay password, bound phone and login password. Flows are
 * chained by building each screen from the intent the previous one started, so extras reach it as
 * on a device. Replies are awaited through toast counts or texts, and results are checked in User,
 * the preferences and the server rows.
 */
package com.tallalia.integralmall.useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallalia.integralmall.MainActivity;
import com.tallalia.integralmall.MallTestBase;
import com.tallalia.integralmall.R;
import com.tallalia.integralmall.applicationContext.User;
import com.tallalia.integralmall.main.me.PasswordManagerActivity;
import com.tallalia.integralmall.main.me.ResetLoginPasswordActivity;
import com.tallalia.integralmall.main.me.ResetPayPasswordActivity;
import com.tallalia.integralmall.main.me.UpdateLoginPasswordActivtity;
import com.tallalia.integralmall.main.me.UpdatePayPasswordActivity;
import com.tallalia.integralmall.main.me.UpdatePhoneNumberActiviy;
import com.tallalia.integralmall.main.me.UpdateUserNameActivity;
import com.tallalia.integralmall.stub.MallServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Log in, register, reset the login password, settings, profile edits, user agreement. */
public class AccountTest extends MallTestBase {

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Building from the given intent lets extras such as nextActivity and phoneNumber reach
        // the screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The screen that the click on id opens, checked for its class. */
    private static Intent next(Activity a, int id, Class<?> expected) {
        click(a, id);
        // Takes the oldest unread started intent. If the click started nothing, the getComponent()
        // call below throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private void waitToast(String text) {
        // Looks for the text among all toasts shown, not only the latest, so a later toast cannot
        // hide it.
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private Map<String, Object> member(String name) {
        // Returns the server's row itself: profileAndPasswordEdits reads edits from a map fetched
        // before making them.
        return server.find("members", "member_name", name);
    }

    /** Logs in on LoginActivity and gives the toast it shows. */
    private String login(String name, String password) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.username_edt, name);
        type(a, R.id.password_edt, password);
        // Counting toasts before the click lets the wait end on the reply's toast, whatever its
        // text, even when it repeats an earlier one.
        int n = ShadowToast.shownToastCount();
        click(a, R.id.longin_txt);
        waitFor("login reply", () -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for the code (to phone, typed, or else to the member's number) and gives the one the server sent. */
    private String getCode(VerificationPhoneActivity v, String phone) {
        // A null phone means the screen already knows the number, so the code row is looked up by
        // the member's mobile.
        if (phone != null) {
            type(v, R.id.phonenumber_edt, phone);
        } else {
            phone = User.getInstance().getMobileNumber();
        }
        int n = ShadowToast.shownToastCount();
        click(v, R.id.getcode_txt);
        waitFor("code sent", () -> ShadowToast.shownToastCount() > n);
        assertEquals("验证码已经发送", ShadowToast.getTextOfLatestToast());
        // The last code sent to the number is the one now in force; earlier codes for the same
        // number may still be in the table.
        List<Map<String, Object>> sent = server.where("sms_codes", "mobile", phone);
        return MallServer.str(sent.get(sent.size() - 1).get("code"));
    }

    /** VerificationPhoneActivity as its caller opened it: asks for the code, types it, goes on. */
    private Intent verify(Intent intent, String phone, Class<?> expected) {
        VerificationPhoneActivity v = start(VerificationPhoneActivity.class, intent);
        String code = getCode(v, phone);
        type(v, R.id.code_edt, code);
        // Only the registration path needs the agreement box ticked before going on.
        if ("注册".equals(intent.getStringExtra("nextActivity"))) {
            ((CheckBox) v.findViewById(R.id.agreement_check)).setChecked(true);
        }
        // regist_txt is the go-on button on every path, while the screen it opens depends on
        // nextActivity.
        return next(v, R.id.regist_txt, expected);
    }

    /** The app's start: MainActivity logs in with what prefs "user" keep; gives the member id it got. */
    private String autoLogin() {
        // Clearing the instance makes the start read the preferences rather than find a member
        // left in memory by login().
        User.instance = null;
        ShadowToast.reset();
        setPosition(22.54, 113.95);
        start(MainActivity.class);
        // Either toast ends the wait, and the id returned is null when the stored password was
        // refused.
        waitFor("automatic login", () -> ShadowToast.showedToast("登录成功") || ShadowToast.showedToast("用户名或者密码错误"));
        return User.getInstance().getuId();
    }

    @Test
    public void loginFillsUserAndKeepsAccount() {
        // The spaces around the password are dropped before logging in and before saving, so
        // 123456 is what the preferences keep.
        assertEquals("登录成功", login("zhangsan", " 123456 "));
        assertEquals("1", User.getInstance().getuId());
        assertEquals("张三", User.getInstance().getNickname());
        assertEquals("13800000001", User.getInstance().getMobileNumber());
        assertEquals("zhangsan", prefs().getString("member_name", null));
        assertEquals("123456", prefs().getString("password", null));
    }

    @Test
    public void numberTypedWithSpacesLogsInAgainAtStart() {
        // The number typed with spaces logs in and is saved without them, and autoLogin proves the
        // saved form is accepted.
        assertEquals("登录成功", login("138 0000 0001", "123456"));
        assertEquals("13800000001", prefs().getString("member_name", null));
        assertEquals("1", autoLogin());
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyFields() {
        assertEquals("用户名或者密码错误", login("zhangsan", "654321"));
        assertNull(User.getInstance().getuId());
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.username_edt, "zhangsan");
        // With no password typed, a dialog refuses the login and nothing is saved.
        click(a, R.id.longin_txt);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户名或密码不能为空", shadowOf(d).getMessage().toString());
        assertFalse(prefs().contains("member_name"));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        Intent i = next(login, R.id.register_txt, VerificationPhoneActivity.class);
        assertEquals("注册", i.getStringExtra("nextActivity"));
        // The verified phone travels on to RegisteredActivity, which registers that number.
        RegisteredActivity r = start(RegisteredActivity.class, verify(i, "13900000009", RegisteredActivity.class));
        // Three characters fail the 6-16 rule before any request, so the toast is read at once
        // with no wait.
        type(r, R.id.password_edt, "abc");
        type(r, R.id.againpassword_edt, "abc");
        click(r, R.id.register_txt);
        assertEquals("密码须为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
        type(r, R.id.password_edt, "newpass1");
        type(r, R.id.againpassword_edt, "newpass2");
        click(r, R.id.register_txt);
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(r, R.id.againpassword_edt, "newpass1");
        click(r, R.id.register_txt);
        waitToast("恭喜你，注册成功");
        // After registering, the screen logs the member in and finishes.
        waitFor("login after registration", r::isFinishing);
        String id = MallServer.str(member("13900000009").get("member_id"));
        assertEquals(id, User.getInstance().getuId());
        // The new account's credentials were saved, so a fresh start logs the same member in.
        assertEquals(id, autoLogin());
        assertEquals("登录成功", login("13900000009", "newpass1"));
    }

    @Test
    public void registerRefusesKnownNumber() {
        // Skips the code screen and hands RegisteredActivity a number that is already registered.
        Intent i = new Intent().putExtra("phoneNumber", "13800000002");
        RegisteredActivity r = start(RegisteredActivity.class, i.setClass(RuntimeEnvironment.getApplication(), RegisteredActivity.class));
        type(r, R.id.password_edt, "abc123");
        type(r, R.id.againpassword_edt, "abc123");
        click(r, R.id.register_txt);
        waitToast("该用户已注册");
        // No member row was added: the count stays at three.
        assertEquals(3, server.t("members").size());
    }

    @Test
    public void resetForgottenLoginPassword() {
        // This login saves the old password in the preferences. autoLogin still succeeds as member
        // "2" after the reset, so the reset also rewrites the saved password.
        assertEquals("登录成功", login("lisi", "abc123"));
        LoginActivity login = start(LoginActivity.class);
        Intent i = next(login, R.id.findpassword_txt, VerificationPhoneActivity.class);
        assertEquals("重置登录密码", i.getStringExtra("nextActivity"));
        ResetLoginPasswordActivity r = start(ResetLoginPasswordActivity.class,
                verify(i, "13800000002", ResetLoginPasswordActivity.class));
        type(r, R.id.password_edt, "lisi2026");
        type(r, R.id.againpassword_edt, "lisi2026");
        click(r, R.id.register_txt);
        waitToast("登录密码重置成功");
        assertEquals("2", autoLogin());
        assertEquals("用户名或者密码错误", login("lisi", "abc123"));
        assertEquals("登录成功", login("lisi", "lisi2026"));
    }

    @Test
    public void verificationRefusesCodeNotSent() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerificationPhoneActivity.class)
                .putExtra("nextActivity", "重置登录密码");
        VerificationPhoneActivity v = start(VerificationPhoneActivity.class, i);
        type(v, R.id.phonenumber_edt, "13800000002");
        type(v, R.id.code_edt, "123456");
        click(v, R.id.regist_txt);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        String code = getCode(v, "13800000002");
        // A code that differs from the one sent: the choice keeps it different even if the sent
        // code happens to be 123456.
        type(v, R.id.code_edt, code.equals("123456") ? "654321" : "123456");
        click(v, R.id.regist_txt);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code neither starts the next screen nor closes this one.
        assertNull(shadowOf(v).getNextStartedActivity());
        assertFalse(v.isFinishing());
        type(v, R.id.code_edt, code);
        // The verified number reaches the reset screen as phoneNumber.
        assertEquals("13800000002", next(v, R.id.regist_txt, ResetLoginPasswordActivity.class).getStringExtra("phoneNumber"));
    }

    @Test
    public void settingsRowsAndLocalLogout() {
        login("zhangsan", "123456");
        ToolActivity t = start(ToolActivity.class);
        assertEquals("张三", ((TextView) t.findViewById(R.id.nickname_txt)).getText().toString());
        next(t, R.id.updateusername_re, UpdateUserNameActivity.class);
        next(t, R.id.updatepassword_re, PasswordManagerActivity.class);
        assertEquals("更改绑定号码", next(t, R.id.bangding_re, VerificationPhoneActivity.class).getStringExtra("nextActivity"));
        assertEquals("设置支付密码", next(t, R.id.paypassword_re, VerificationPhoneActivity.class).getStringExtra("nextActivity"));
        // Logout is local: it sets the member fields to empty strings rather than null, removes
        // both saved preferences and finishes.
        click(t, R.id.logout_txt);
        assertTrue(t.isFinishing());
        assertEquals("", User.getInstance().getuId());
        assertEquals("", User.getInstance().getNickname());
        assertFalse(prefs().contains("member_name") || prefs().contains("password"));
    }

    @Test
    public void profileAndPasswordEdits() {
        login("zhangsan", "123456");
        // Fetched once; every later check on m reads the same server row as it changes.
        Map<String, Object> m = member("zhangsan");
        // nickname
        UpdateUserNameActivity n = start(UpdateUserNameActivity.class);
        type(n, R.id.nikename_edt, "小张");
        click(n, R.id.ok_txt);
        waitToast("昵称设置成功");
        assertTrue(n.isFinishing());
        assertEquals("小张", m.get("nickname"));
        // pay password, through PasswordManagerActivity and the phone check
        PasswordManagerActivity pm = start(PasswordManagerActivity.class);
        // A null phone sends the code to the member's bound number.
        UpdatePayPasswordActivity up = start(UpdatePayPasswordActivity.class,
                verify(next(pm, R.id.update_pay_re, VerificationPhoneActivity.class), null, UpdatePayPasswordActivity.class));
        // 111111 is not the current pay password, so the first submit is refused.
        type(up, R.id.oldpassword_edt, "111111");
        type(up, R.id.newpassword_edt, "135790");
        type(up, R.id.confirm_newpassword_edt, "135790");
        click(up, R.id.submit_txt);
        waitToast("原支付密码错误");
        type(up, R.id.oldpassword_edt, "654321");
        click(up, R.id.submit_txt);
        waitToast("支付密码修改成功");
        // The server keeps the pay password as MallServer.md5 of the new value, not as typed.
        assertEquals(MallServer.md5("135790"), m.get("pay_password"));
        // bound phone number
        ToolActivity t = start(ToolActivity.class);
        UpdatePhoneNumberActiviy ph = start(UpdatePhoneNumberActiviy.class,
                verify(next(t, R.id.bangding_re, VerificationPhoneActivity.class), null, UpdatePhoneNumberActiviy.class));
        type(ph, R.id.newphonenumber_edt, "13911112222");
        click(ph, R.id.confirm_txt);
        waitToast("手机号码更改成功");
        // The bound number changes in the server row, and the login below uses it as the name.
        assertEquals("13911112222", m.get("mobile"));
        // login password: back to the login screen, the new one logs in
        pm = start(PasswordManagerActivity.class);
        UpdateLoginPasswordActivtity ul = start(UpdateLoginPasswordActivtity.class,
                verify(next(pm, R.id.update_log_re, VerificationPhoneActivity.class), null, UpdateLoginPasswordActivtity.class));
        type(ul, R.id.oldpassword_edt, "123456");
        type(ul, R.id.newpassword_edt, "zs654321");
        type(ul, R.id.confirm_newpassword_edt, "zs654321");
        click(ul, R.id.submit_txt);
        waitToast("登录密码修改成功");
        // After the change, the screen sends the member back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(ul).getNextStartedActivity().getComponent().getClassName());
        // Logs in with the new number and the new password together, proving both edits took.
        assertEquals("登录成功", login("13911112222", "zs654321"));
        // set a pay password where none was
        login("lisi", "abc123");
        t = start(ToolActivity.class);
        ResetPayPasswordActivity rp = start(ResetPayPasswordActivity.class,
                verify(next(t, R.id.paypassword_re, VerificationPhoneActivity.class), null, ResetPayPasswordActivity.class));
        type(rp, R.id.password_edt, "888888");
        type(rp, R.id.againpassword_edt, "888888");
        click(rp, R.id.register_txt);
        waitToast("支付密码重置成功");
        assertEquals(MallServer.md5("888888"), member("lisi").get("pay_password"));
    }

    @Test
    public void userAgreement() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VerificationPhoneActivity.class).putExtra("nextActivity", "注册");
        VerificationPhoneActivity v = start(VerificationPhoneActivity.class, i);
        // On the code screen, submit_txt opens the agreement.
        UserAgreementActivity u = start(UserAgreementActivity.class, next(v, R.id.submit_txt, UserAgreementActivity.class));
        assertTrue(((TextView) u.findViewById(R.id.title_txt)).getText().toString().endsWith("用户协议"));
        // back_re only finishes the agreement screen.
        click(u, R.id.back_re);
        assertTrue(u.isFinishing());
    }
}
