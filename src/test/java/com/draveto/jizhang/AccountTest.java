/*
 * Robolectric tests that drive the app's account screens from its launcher with taps and typed
 * text, then check toasts, screen changes, the cached UserInfo, the SmartPref login flags and the
 * ledger tables. Each test starts from cleared preferences, a reset stub server and reset statics,
 * and its @After waits for all background work so no request or answer reaches the next test. The
 * helpers chain the navigation: mine() opens the Mine tab, openPhoneLogin and logInByPhone walk
 * through LoginActivity, and follow() starts whatever activity the previous screen launched.
 * waitFor polls the main looper until the server's asynchronous answers have reached the screens.
 */
package com.draveto.jizhang;

import static com.draveto.jizhang.AppTestSupport.follow;
import static com.draveto.jizhang.AppTestSupport.server;
import static com.draveto.jizhang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.NetworkUtils;
import com.draveto.jizhang.events.WxEvent;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.ui.activity.CurrentPhoneNumActivity;
import com.draveto.jizhang.main.ui.activity.EditNickNameActivity;
import com.draveto.jizhang.main.ui.activity.LoginActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.PersonalActivity;
import com.draveto.jizhang.main.ui.activity.PhoneNumActivity;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.wxapi.WXEntryActivity;
import com.draveto.module.smartapp.base.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * Sign-in and the user's account against the server replacement: phone and WeChat login, the
 * personal center, nickname, phone and WeChat binding, logout and the account deletion note.
 * There is no WeChat app under Robolectric, so the WeChat buttons stop at the SDK's answer (not
 * installed); a test then plays the hand-over: the sticky WxEvent the button posts before calling
 * WeChat, and WeChat's SendAuth answer delivered to WXEntryActivity with the extras the SDK's
 * handleIntent checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        // Clearing the preferences drops any login flag, cookie or cached user left by an earlier
        // test, so every test begins as a guest.
        SmartPref.getSPUtils().clear();
        // server() also points the jizhang.server property back at the stub, and reset() clears
        // what the stub kept, such as the SMS codes it sent.
        server().reset();
        AppTestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        // Waits until requests started by this test have ended, then turns VIP off again, since
        // syncAndLogoutPushesTheLedgerFirst turns it on.
        AppTestSupport.endBackgroundWork();
        AppTestSupport.setVip(false);
        // Calling server() again sets the jizhang.server property back to the stub's URL, undoing
        // the closed-port address that the offline test wrote.
        server();
    }

    @Test
    public void logInByPhoneAttachesGuestDataAndShowsTheUserOnMine() {
        MainActivity main = AppTestSupport.startMain();
        TextView name = mine(main);
        // A guest sees the login prompt in place of a name on the Mine tab.
        assertEquals("点击登录", name.getText().toString());
        PhoneNumActivity phone = logInByPhone(main, "13800001234");
        // the code was asked for: the button counts the 90 s down
        TextView smsButton = phone.findViewById(R.id.btn_get_sms);
        assertFalse(smsButton.isEnabled());
        // The countdown starts at 90, but the looper clock moved on during the taps and waits, so
        // any value from 90 down to 80 is accepted.
        assertTrue(smsButton.getText().toString(), smsButton.getText().toString().matches("(90|8\\d) 秒后重发"));
        MainActivity home = follow(phone, MainActivity.class);

        // The nickname is formed from the last four digits of the number, e.g. 13800001234 gives
        // 用户1234.
        UserInfo user = MyAppUtils.loadUserinfo();
        assertEquals("用户1234", user.getNickname());
        assertTrue(user.isPhoneLogin());
        assertTrue(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
        assertTrue(SmartPref.getSPUtils().getBoolean("KEY_LOGGED_IN"));
        assertTrue(SmartPref.getSPUtils().getString("KEY_COOKIE").contains("sessionid"));
        // the guest's ledger now belongs to the user; the sync only pulled, so it still waits
        assertTrue(UserAccountsTable.getTargetUserIdAccountsList(0).isEmpty());
        assertEquals(1, UserAccountsTable.getTargetUserIdAccountsList(user.getUser_id()).size());
        assertEquals(1, UserAccountsSyncTable.queryWaitSyncData(user.getUser_id()).size());
        assertEquals("用户1234", mine(home).getText().toString());
    }

    @Test
    public void phoneLoginRefusesABadNumberAnEmptyCodeAndAWrongCode() {
        MainActivity main = AppTestSupport.startMain();
        PhoneNumActivity phone = openPhoneLogin(main);
        TextView smsButton = phone.findViewById(R.id.btn_get_sms);

        type(phone, R.id.et_phone, "1380000");
        tap(smsButton);
        assertEquals("请输入正确的手机号", toast());
        assertTrue(smsButton.isEnabled());

        type(phone, R.id.et_phone, "13800001234");
        tap(smsButton);
        // The button turns disabled only once the code request has been answered, so this waits
        // for the stub to have issued a code before going on.
        waitFor(() -> !smsButton.isEnabled());
        tap(phone.findViewById(R.id.btn_next));
        assertEquals("请输入短信验证码", toast());

        // Picks a code that cannot match the one the stub sent: if the stub sent 000000 the test
        // types 111111, otherwise 000000.
        type(phone, R.id.et_sms_code, "000000".equals(server().lastSmsCode("13800001234")) ? "111111" : "000000");
        tap(phone.findViewById(R.id.btn_next));
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code keeps the phone screen open and stores no login state or user.
        assertFalse(phone.isFinishing());
        assertFalse(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
        assertNull(MyAppUtils.loadUserinfo());
    }

    @Test
    public void weChatLoginNeedsTheAppAndLogsInWithItsAnswer() {
        MainActivity main = AppTestSupport.startMain();
        tap(mine(main));
        LoginActivity login = follow(main, LoginActivity.class);
        tap(login.findViewById(R.id.bnt_wechat_login));
        // Without a WeChat app the SDK reports it as not installed, and the button stops at this
        // toast, so the answer is played by weChatAnswers.
        assertEquals("您还未安装微信客户端", toast());

        WXEntryActivity wx = weChatAnswers(WxEvent.TYPE_LOGIN, BaseResp.ErrCode.ERR_OK, "wxid-5678");
        // The entry screen starts the main screen only after the login request returns, so the
        // test waits for that start before following it.
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        MainActivity home = follow(wx, MainActivity.class);
        assertTrue(wx.isFinishing());

        UserInfo user = MyAppUtils.loadUserinfo();
        assertTrue(user.isWxLogin());
        assertEquals("微信用户5678", user.getNickname());
        assertTrue(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
        assertEquals(1, UserAccountsTable.getTargetUserIdAccountsList(user.getUser_id()).size());
        assertEquals("微信用户5678", mine(home).getText().toString());
    }

    @Test
    public void weChatAnswersThatCannotLogInCloseTheEntryScreen() {
        AppTestSupport.startMain();
        // A denied authorisation, an empty code, a missing sticky WxEvent (0) and a failed send
        // each close the entry screen without logging in; the first three also show their own
        // toast.
        WXEntryActivity denied = weChatAnswers(WxEvent.TYPE_LOGIN, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("已取消微信登录", toast());
        assertTrue(denied.isFinishing());

        WXEntryActivity empty = weChatAnswers(WxEvent.TYPE_LOGIN, BaseResp.ErrCode.ERR_OK, "");
        assertEquals("微信返回为空，请重试", toast());
        assertTrue(empty.isFinishing());

        WXEntryActivity noEvent = weChatAnswers(0, BaseResp.ErrCode.ERR_OK, "wxid-5678");
        assertEquals("错误，请关闭页面重试", toast());
        assertTrue(noEvent.isFinishing());

        WXEntryActivity failed = weChatAnswers(WxEvent.TYPE_LOGIN, BaseResp.ErrCode.ERR_SENT_FAILED, null);
        assertTrue(failed.isFinishing());
        assertFalse(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
    }

    @Test
    public void personalCenterLoadsTheProfileAndOfflineShowsTheCachedUser() {
        MainActivity main = follow(logInByPhone(AppTestSupport.startMain(), "13800001234"), MainActivity.class);
        UserInfo stale = MyAppUtils.loadUserinfo();
        // The cached nickname is made stale on purpose, so the reload from the server can be seen
        // replacing it.
        stale.setNickname("旧昵称");
        MyAppUtils.saveUserInfo(stale);

        PersonalActivity personal = openPersonal(main);
        TextView name = personal.findViewById(R.id.tv_user_name);
        waitFor(() -> "用户1234".contentEquals(name.getText()));
        assertEquals("13800001234", text(personal, R.id.tv_phone_num));
        assertEquals("未绑定", text(personal, R.id.tv_wx));
        assertEquals("用户1234", MyAppUtils.loadUserinfo().getNickname());

        stale.setNickname("缓存昵称");
        MyAppUtils.saveUserInfo(stale);
        // A port that was just bound and released has no listener, so requests are refused and the
        // personal center falls back to the cached user and the offline tip.
        System.setProperty("jizhang.server", "http://127.0.0.1:" + closedPort() + "/");
        PersonalActivity offline = openPersonal(main);
        waitFor(() -> offline.getString(R.string.tip2offline).equals(toast()));
        assertEquals("缓存昵称", text(offline, R.id.tv_user_name));
        assertEquals("13800001234", text(offline, R.id.tv_phone_num));
    }

    @Test
    public void editedNicknameIsSavedOnTheServerAndShownOnMineAndPersonal() {
        MainActivity main = follow(logInByPhone(AppTestSupport.startMain(), "13800001234"), MainActivity.class);
        PersonalActivity personal = openPersonal(main);
        waitFor(() -> "用户1234".equals(text(personal, R.id.tv_user_name)));
        tap(personal.findViewById(R.id.ll_nickname));
        EditNickNameActivity edit = follow(personal, EditNickNameActivity.class);
        assertEquals("用户1234", text(edit, R.id.et_nickname));

        // A nickname made only of spaces is refused with the same toast as an empty one.
        type(edit, R.id.et_nickname, "  ");
        tap(edit.findViewById(R.id.iv_save));
        assertEquals("请输入昵称", toast());

        type(edit, R.id.et_nickname, "小明");
        tap(edit.findViewById(R.id.iv_save));
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", toast());
        // the personal center reloads the profile from the server and caches it
        waitFor(() -> "小明".equals(text(personal, R.id.tv_user_name)));
        assertEquals("小明", MyAppUtils.loadUserinfo().getNickname());
        assertEquals("小明", mine(main).getText().toString());
    }

    @Test
    public void phoneIsBoundShownReplacedAndUnbound() {
        // A WeChat-only user has no phone yet, so the phone row reads 未绑定 and opens the bind mode
        // of PhoneNumActivity.
        MainActivity main = logInByWeChat("wxid-5678");
        PersonalActivity personal = openPersonal(main);
        waitFor(() -> "未绑定".equals(text(personal, R.id.tv_phone_num)));

        tap(personal.findViewById(R.id.ll_phone));
        PhoneNumActivity bind = follow(personal, PhoneNumActivity.class);
        assertEquals("绑定", text(bind, R.id.btn_next));
        enterNumberAndCode(bind, "13900005678");
        tap(bind.findViewById(R.id.btn_next));
        waitFor(bind::isFinishing);
        assertEquals("手机号绑定成功", toast());
        waitFor(() -> "13900005678".equals(text(personal, R.id.tv_phone_num)));

        tap(personal.findViewById(R.id.ll_phone));
        CurrentPhoneNumActivity current = follow(personal, CurrentPhoneNumActivity.class);
        assertEquals("13900005678", text(current, R.id.tv_phone_num));
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_unbind).getVisibility());

        tap(current.findViewById(R.id.btn_replace_phone));
        PhoneNumActivity replace = follow(current, PhoneNumActivity.class);
        // The replace screen refuses the number that is already bound, both when asking for a code
        // and when pressing next.
        type(replace, R.id.et_phone, "13900005678");
        tap(replace.findViewById(R.id.btn_get_sms));
        assertEquals("修改后的手机号 不能是当前绑定的手机号", toast());
        tap(replace.findViewById(R.id.btn_next));
        assertEquals("当前手机号已绑定", toast());
        enterNumberAndCode(replace, "13900009999");
        tap(replace.findViewById(R.id.btn_next));
        waitFor(replace::isFinishing);
        assertEquals("更换手机号成功", toast());
        // The current-phone screen updates itself at once, while the personal center gets the new
        // number only after its reload, hence the wait below.
        assertEquals("13900009999", text(current, R.id.tv_phone_num));
        waitFor(() -> "13900009999".equals(text(personal, R.id.tv_phone_num)));

        tap(current.findViewById(R.id.tv_unbind));
        PhoneNumActivity unbind = follow(current, PhoneNumActivity.class);
        // The unbind screen is prefilled with the bound number, so only the code has to be
        // requested and typed.
        assertEquals("13900009999", text(unbind, R.id.et_phone));
        tap(unbind.findViewById(R.id.btn_get_sms));
        waitFor(() -> !unbind.findViewById(R.id.btn_get_sms).isEnabled());
        type(unbind, R.id.et_sms_code, server().lastSmsCode("13900009999"));
        tap(unbind.findViewById(R.id.btn_next));
        waitFor(unbind::isFinishing);
        assertEquals("解绑手机号成功", toast());
        // A successful unbind closes the current-phone screen as well, since its number no longer
        // exists.
        assertTrue(current.isFinishing());
        waitFor(() -> "未绑定".equals(text(personal, R.id.tv_phone_num)));
    }

    @Test
    public void weChatIsBoundAndUnbound() {
        MainActivity main = follow(logInByPhone(AppTestSupport.startMain(), "13800001234"), MainActivity.class);
        PersonalActivity personal = openPersonal(main);
        waitFor(() -> "未绑定".equals(text(personal, R.id.tv_wx)));

        tap(personal.findViewById(R.id.ll_wx));
        // Tapping the WeChat row while unbound shows the bind tip, and its positive button is what
        // hands over to WeChat.
        AlertDialog bindDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(personal.getString(R.string.bind_wx_tip), text(bindDialog, android.R.id.message));
        tap(bindDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("您还未安装微信客户端", toast());

        // The sticky event carries TYPE_BIND, so the same SendAuth answer binds WeChat to the
        // logged-in user instead of logging in.
        WXEntryActivity wx = weChatAnswers(WxEvent.TYPE_BIND, BaseResp.ErrCode.ERR_OK, "wxid-4321");
        waitFor(wx::isFinishing);
        waitFor(() -> "微信用户4321".equals(text(personal, R.id.tv_wx)));
        assertEquals("微信用户4321", MyAppUtils.loadUserinfo().getWechat().getWechat_nickname());

        tap(personal.findViewById(R.id.ll_wx));
        AlertDialog unbindDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(personal.getString(R.string.unbind_wx_tip), text(unbindDialog, android.R.id.message));
        // In the unbind dialog the negative button is the one that unbinds.
        tap(unbindDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> "解绑微信成功".equals(toast()));
        waitFor(() -> "未绑定".equals(text(personal, R.id.tv_wx)));
        assertNull(MyAppUtils.loadUserinfo().getWechat());
    }

    /**
     * The shadow, with blankj's package instrumented so it applies, makes the logout's network
     * check read Robolectric's connection state rather than probe the Internet.
     */
    @Test
    @Config(shadows = ShadowNetworkUtils.class, instrumentedPackages = "com.blankj.utilcode.util")
    public void directLogoutClearsTheUserAndOpensLogin() {
        MainActivity main = follow(logInByPhone(AppTestSupport.startMain(), "13800001234"), MainActivity.class);
        TextView mineName = mine(main);
        PersonalActivity personal = openPersonal(main);
        AlertDialog dialog = logoutDialog(personal);
        // The negative choice logs out without syncing first.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> shadowOf(personal).peekNextStartedActivity() != null);
        follow(personal, LoginActivity.class);
        // Logging out closes the main screen too and leaves LoginActivity as the screen shown.
        assertTrue(main.isFinishing());

        assertFalse(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
        // KEY_IS_LOGIN is cleared while KEY_LOGGED_IN stays true, and the session cookie is
        // emptied.
        assertTrue(SmartPref.getSPUtils().getBoolean("KEY_LOGGED_IN"));
        assertNull(MyAppUtils.loadUserinfo());
        assertEquals("", SmartPref.getSPUtils().getString("KEY_COOKIE"));
        waitFor(() -> "点击登录".contentEquals(mineName.getText()));
    }

    @Test
    @Config(shadows = ShadowNetworkUtils.class, instrumentedPackages = "com.blankj.utilcode.util")
    public void syncAndLogoutPushesTheLedgerFirst() {
        // VIP is turned on before choosing the sync option; tearDown turns it off again.
        AppTestSupport.setVip(true);
        MainActivity main = follow(logInByPhone(AppTestSupport.startMain(), "13800001234"), MainActivity.class);
        long userId = MyAppUtils.getLoginUserId();
        // One ledger record waits to sync after login, and the positive (sync) choice must push it
        // before logging out.
        assertEquals(1, UserAccountsSyncTable.queryWaitSyncData(userId).size());
        PersonalActivity personal = openPersonal(main);
        AlertDialog dialog = logoutDialog(personal);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shadowOf(personal).peekNextStartedActivity() != null);
        follow(personal, LoginActivity.class);

        assertTrue(UserAccountsSyncTable.queryWaitSyncData(userId).isEmpty());
        assertFalse(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
        assertNull(MyAppUtils.loadUserinfo());
    }

    @Test
    public void accountDeletionShowsTheContactEmail() {
        MainActivity main = follow(logInByPhone(AppTestSupport.startMain(), "13800001234"), MainActivity.class);
        PersonalActivity personal = openPersonal(main);
        tap(personal.findViewById(R.id.ll_destroy));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog, android.R.id.message);
        // The deletion note ends with the configured contact email, and the next line makes sure
        // that email is not empty, so the check cannot pass on an empty address.
        assertTrue(message, message.endsWith("请联系 " + AppConfig.getAppConfig().contactEmail + " 操作"));
        assertFalse(AppConfig.getAppConfig().contactEmail.isEmpty());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // The dialog's positive button only closes it, and the user stays logged in.
        assertTrue(SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
    }

    /** blankj's probe pings a host on the Internet; here it answers from the connection state Robolectric plays. */
    @Implements(NetworkUtils.class)
    public static class ShadowNetworkUtils {
        @Implementation
        protected static boolean isAvailable() {
            // Answers from Robolectric's connection state instead of the probe that pings a host.
            return NetworkUtils.isConnected();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The Mine tab's user name (点击登录 when logged out). */
    private static TextView mine(MainActivity main) {
        // The Mine page exists only after the init task has set the pager's adapter, so tapping
        // the tab earlier would have nothing to show.
        waitFor(() -> ((ViewPager2) main.findViewById(R.id.vp)).getAdapter() != null);
        tap(main.findViewById(R.id.cb_mine));
        ViewPager2 pager = main.findViewById(R.id.vp);
        // Page 3 is the fourth tab; the wait also needs the scroll to settle and the page's name
        // view to be inflated before it is returned.
        waitFor(() -> pager.getCurrentItem() == 3 && pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                && main.findViewById(R.id.tv_user_name) != null);
        return main.findViewById(R.id.tv_user_name);
    }

    /** Mine -> 点击登录 -> LoginActivity -> 手机登录 -> PhoneNumActivity. */
    private static PhoneNumActivity openPhoneLogin(MainActivity main) {
        tap(mine(main));
        LoginActivity login = follow(main, LoginActivity.class);
        tap(login.findViewById(R.id.btn_login_by_more));
        // The login-type dialog lists the ways to log in, and the phone way is expected first;
        // clicking item 0 opens PhoneNumActivity.
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.list_login_type);
        assertEquals("手机登录", ways.getAdapter().getItem(0));
        ways.performItemClick(ways.getChildAt(0), 0, 0);
        return follow(login, PhoneNumActivity.class);
    }

    /** Logs in by phone from Mine; returns the phone screen once it has started the main screen. */
    private static PhoneNumActivity logInByPhone(MainActivity main, String number) {
        PhoneNumActivity phone = openPhoneLogin(main);
        enterNumberAndCode(phone, number);
        tap(phone.findViewById(R.id.btn_next));
        // The phone screen starts the main screen only after the login request returns; the caller
        // then follows that start.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        return phone;
    }

    /** The WeChat button finds no WeChat app; WeChat's part is then played. */
    private static MainActivity logInByWeChat(String wechatCode) {
        MainActivity main = AppTestSupport.startMain();
        tap(mine(main));
        tap(follow(main, LoginActivity.class).findViewById(R.id.bnt_wechat_login));
        WXEntryActivity wx = weChatAnswers(WxEvent.TYPE_LOGIN, BaseResp.ErrCode.ERR_OK, wechatCode);
        waitFor(() -> shadowOf(wx).peekNextStartedActivity() != null);
        return follow(wx, MainActivity.class);
    }

    /** Types the number, asks for the code (the server replacement "sends" it) and types it. */
    private static void enterNumberAndCode(PhoneNumActivity phone, String number) {
        type(phone, R.id.et_phone, number);
        tap(phone.findViewById(R.id.btn_get_sms));
        // The disabled button shows that the stub has answered and holds a code for this number,
        // which lastSmsCode then returns.
        waitFor(() -> !phone.findViewById(R.id.btn_get_sms).isEnabled());
        type(phone, R.id.et_sms_code, server().lastSmsCode(number));
    }

    private static PersonalActivity openPersonal(MainActivity main) {
        // With a user logged in, tapping the name on Mine opens the personal center rather than
        // LoginActivity.
        tap(mine(main));
        return follow(main, PersonalActivity.class);
    }

    private static AlertDialog logoutDialog(PersonalActivity personal) {
        tap(personal.findViewById(R.id.btn_logout));
        // The logout dialog may appear a few looper turns after the tap, so the wait checks both
        // its type and that it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(personal.getString(R.string.logout_tip), text(dialog, android.R.id.message));
        return dialog;
    }

    /**
     * Plays WeChat: the screen that asked for sign-in posts the sticky WxEvent ({@code wxEvent},
     * 0 for none) before handing over to WeChat, and WeChat answers by starting WXEntryActivity
     * with its SendAuth.Resp and the message fields the SDK's handleIntent checks.
     */
    private static WXEntryActivity weChatAnswers(int wxEvent, int errCode, String code) {
        // Passing 0 skips the sticky event, which lets a test play an answer that no screen asked
        // for.
        if (wxEvent != 0) {
            EventBus.getDefault().postSticky(new WxEvent(wxEvent));
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "diandi_wx_login";
        Bundle extras = new Bundle();
        // The response's own fields are written to the bundle first; the message fields added
        // after it sit beside them in the same extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + com.draveto.jizhang.Config.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String wechat = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        extras.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        extras.putString(ConstantsAPI.APP_PACKAGE, wechat);
        extras.putInt(ConstantsAPI.SDK_VERSION, sdk);
        extras.putString(ConstantsAPI.CONTENT, content);
        extras.putByteArray(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(content, sdk, wechat));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        // setup() creates, starts and resumes the entry screen, which handles the intent; idling
        // then runs the work it posted.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wx;
    }

    private static int closedPort() {
        // Port 0 lets the system choose a free loopback port, and the socket is closed on return,
        // so nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A tap as a user makes it: apart from the last one by more than the fast-click guard. */
    private static void tap(View view) {
        // Moves the looper clock 600 ms so that this tap does not fall within the fast-click guard
        // of the one before it; resetStatics clears the last tap time at the start of each test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (ToastUtils puts it in a view of its own). */
    private static String toast() {
        // Idling first lets toasts posted from background callbacks be shown before the latest one
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // ToastUtils shows its text in a custom view, so ShadowToast's text can be empty, and the
        // view tree is searched instead.
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return textOf(toast.getView());
    }

    private static String textOf(View view) {
        // Depth-first search that returns the text of the first TextView found, or null when the
        // tree has none.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textOf(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
