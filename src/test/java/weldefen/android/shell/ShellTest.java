/*
 * Runs the shell app's MainActivity under Robolectric against the local server and checks how it
 * works with the Dorrevik channel. Start-up inits the channel and shows its login dialog. That
 * login signs the player in on the platform and starts PushService. Pay, member centre, area and
 * event calls go through the PlatformConnection from ConnectionBuilder. start, loggedIn and shows
 * drive the channel's dialogs through ShadowDialog. mbiLog reads the analytics log under the files
 * directory, and reset clears static fields so that channel init can run again. The push and share
 * tests use a plain Activity instead.
 */
package weldefen.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrevik.util.R;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;

import com.dorrevik.Dorrevik;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.cydownjoy.CYConnectionForDorrevik;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HLoginEvent;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.web.HWebApiImpl;
import weldefen.android.widget.SharePopupWindow;
import standin.PlatformBackEnd;
import weldefen.test.Jobs;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /** Starts the app and waits for the partner's login dialog. */
    private static MainActivity start() throws Exception {
        Jobs.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after channel init finishes, so start waits for its login button
        // rather than checking once.
        assertTrue(Jobs.waitFor(() -> shows(R.id.dcn_login)));
        return main;
    }

    private static boolean shows(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and it must still be showing, so a dismissed login
        // dialog no longer counts.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    /** Starts the app and logs in through the partner's dialog, as a player would, after the wrong passwords. */
    private static MainActivity loggedIn(String account, String... wrong) throws Exception {
        MainActivity main = start();
        // The one-element array lets the listener set a flag that the waitFor lambda below reads.
        // The listener is registered before the click, so it sees the platform login that follows
        // the channel login.
        final boolean[] reported = new boolean[1];
        HLoginEvent.add(new HLoginEvent.LoginListener() {
            public void onSuccessed(HLoginInfo loginInfo) {
                reported[0] = true;
            }
            public void onCancle() {
            }
            public void onError(Exception ex) {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dcn_account)).setText(account);
        // Each wrong password must toast the error and leave the dialog open for another try.
        for (String password : wrong) {
            ((EditText) dialog.findViewById(R.id.dcn_password)).setText(password);
            dialog.findViewById(R.id.dcn_login).performClick();
            assertTrue(Jobs.waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(dialog.isShowing());
        }
        ((EditText) dialog.findViewById(R.id.dcn_password)).setText("pw");
        dialog.findViewById(R.id.dcn_login).performClick();
        // Success means the platform login listener fired, not merely that the dialog closed.
        assertTrue(Jobs.waitFor(() -> reported[0]));
        return main;
    }

    private static String mbiLog(Activity main) throws Exception {
        // The path has no separator after GameCode: a code "demo" gives filesDir/demombi/mbi.log.
        // A missing file reads as empty, so waitFor can poll before the log exists.
        File log = new File(main.getFilesDir(), HMetaData.GameCode + "mbi/mbi.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /**
     * Passing null to Field.set writes a static field. This returns the Dorrevik instance and the
     * isInit flag to their unset state inside this JVM.
     */
    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void startInitsTheChannelAndOpensItsLoginRetryingAFailedInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // An empty APP_ID_DORREVIK makes channel init fail. The test waits until "|create|"
        // appears at least three times, since split gives one more piece than separators when text
        // follows the last one. No login dialog may be shown by then.
        meta.putString("APP_ID_DORREVIK", "");
        reset(Dorrevik.class, "instance", null);
        reset(CYConnectionForDorrevik.class, "isInit", false);
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Jobs.waitFor(() -> mbiLog(failed).split("\\|create\\|").length > 3));
        assertFalse(shows(R.id.dcn_login));
        // The same activity keeps retrying, so once the app ID is set a later attempt shows the
        // dialog, and the log holds game event id=4.
        meta.putString("APP_ID_DORREVIK", "demo_app");
        assertTrue(Jobs.waitFor(() -> shows(R.id.dcn_login)));
        assertTrue(mbiLog(failed).contains("|game_event|id=4,"));
    }

    @Test
    public void loginThroughTheChannelSignsInOnThePlatformAndStartsPush() throws Exception {
        MainActivity main = loggedIn("shell_player");
        // After the channel login, the session holds the channel's username, user ID and token.
        assertFalse(HUserSession.instance().getSdkUsername().isEmpty());
        assertFalse(HUserSession.instance().getSdkUserId().isEmpty());
        assertFalse(HUserSession.instance().getSdkAccessToken().isEmpty());
        // Login starts PushService and logs game event id=11.
        Intent push = shadowOf(main).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        assertTrue(mbiLog(main).contains("|game_event|id=11,"));
        // A second run with one wrong password first checks the retry path on a fresh activity.
        loggedIn("shell_player", "wrong");

        Application app = RuntimeEnvironment.getApplication();
        // Setting platformPort to 9 instead of the server's port leaves the channel dialog
        // working, but the platform sign-in fails and is reported through onError.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("platformPort", "9");
        start();
        final Exception[] failed = new Exception[1];
        HLoginEvent.add(new HLoginEvent.LoginListener() {
            public void onSuccessed(HLoginInfo loginInfo) {
            }
            public void onCancle() {
            }
            public void onError(Exception ex) {
                failed[0] = ex;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dcn_account)).setText("shell_player");
        ((EditText) dialog.findViewById(R.id.dcn_password)).setText("pw");
        dialog.findViewById(R.id.dcn_login).performClick();
        assertTrue(Jobs.waitFor(() -> failed[0] != null));
    }

    @Test
    public void synPayOpensTheGoodsAndTheChosenGoodsGoToThePartnerPayment() throws Exception {
        MainActivity main = loggedIn("shell_payer");
        ConnectionBuilder.build(main).synPay(new HPayInfo());
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity can still
        // take it on the next line.
        Jobs.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CYMGPaymentActivity.class.getName(), intent.getComponent().getClassName());
        CYMGPaymentActivity pay = Robolectric.buildActivity(CYMGPaymentActivity.class, intent).setup().get();
        final GridView goods = (GridView) pay.findViewById(PayResource.getInstance(pay).cymg_payment_gv);
        // The goods grid fills asynchronously. Three goods are expected, and the first one,
        // clicked below, is "60 Gems".
        assertTrue(Jobs.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3));
        goods.performItemClick(null, 0, 0);
        // Choosing a goods item hands payment to the channel, whose dialog names the goods.
        assertTrue(Jobs.waitFor(() -> shows(R.id.dcn_pay)));
        TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dcn_goods_name);
        assertEquals("60 Gems", name.getText().toString());
    }

    @Test
    public void memberCenterLogoutAndSwitchAccountLogOutAndRestart() throws Exception {
        // Way 0 calls logout directly. Way 1 opens the member centre. Way 2 clicks the last child
        // added to the content view, which must show the same switch-account dialog. Ways 1 and 2
        // then press switch account.
        for (int way = 0; way < 3; way++) {
            MainActivity main = loggedIn("shell_member");
            PlatformConnection connection = ConnectionBuilder.build(main);
            if (way == 0) {
                connection.logout(main);
            } else {
                if (way == 1) {
                    connection.memberCenter(main);
                } else {
                    ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
                    content.getChildAt(content.getChildCount() - 1).performClick();
                }
                assertTrue(shows(R.id.dcn_switch_account));
                ShadowDialog.getLatestDialog().findViewById(R.id.dcn_switch_account).performClick();
            }
            // Every way must finish MainActivity, start a new one and leave no cached token. The
            // replace turns "null" into "", so a null token and an empty one both pass.
            assertTrue(Jobs.waitFor(() -> main.isFinishing()));
            assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals("", String.valueOf(HUserSession.instance().buildCachedUserInfo().getAccessToken()).replace("null", ""));
        }
    }

    @Test
    public void areaAndGameEventsGoToTheMbiLogWithTheUser() throws Exception {
        MainActivity main = loggedIn("shell_area");
        PlatformConnection connection = ConnectionBuilder.build(main);
        // onAreaSelected writes a login entry with the area ID as gamerealm and the auth value as
        // userid, and logEvent(42) becomes game_event id=42. The log is passed as the assert
        // message so that a failure shows it.
        connection.onAreaSelected();
        connection.logEvent(42);
        HUserInfo user = HUserSession.instance().getUserInfo();
        String log = mbiLog(main);
        assertTrue(log, log.contains("|login|") && log.contains("gamerealm=" + user.getAreaId())
                && log.contains("userid=" + user.getAuthValue()));
        assertTrue(log.contains("|game_event|id=42,"));
    }

    @Test
    public void pushServiceSchedulesTheListAndNotifies() throws Exception {
        Jobs.startServer();
        Weldefen.init(Robolectric.buildActivity(Activity.class).setup().get());
        // autoLogin with only a uid returns an sdkAccessToken. That token is put in the session
        // before PushService starts.
        JSONObject props = HWebApiImpl.instance().autoLogin("", "", "{\"uid\":\"p1\"}", "", 1);
        HUserSession.instance().setSdkAccessToken(props.getString("sdkAccessToken"));
        // Of the three pushes, one belongs to another game code, so only two lines are logged
        // under pushinfo, in the order they were added.
        PlatformBackEnd.addPush(HMetaData.GameCode, "20:00", "Weldefen", "Your daily reward is waiting");
        PlatformBackEnd.addPush("another_game", "09:00", "Another", "Not for this game");
        PlatformBackEnd.addPush(HMetaData.GameCode, "08:30", "Weldefen", "Second");
        final PushService service = Robolectric.buildService(PushService.class).create().get();
        assertTrue(Jobs.waitFor(() -> ShadowLog.getLogsForTag("pushinfo").size() == 2));
        assertTrue(ShadowLog.getLogsForTag("pushinfo").get(1).msg.startsWith("pushtitle:Weldefen,pushContent:Second,"));
        String log = ShadowLog.getLogsForTag("pushinfo").get(0).msg;
        assertTrue(log.startsWith("pushtitle:Weldefen,pushContent:Your daily reward is waiting,pushtime:"));
        // The time is parsed in Date.toString's pattern. The next 20:00 must lie ahead and within
        // a day: at 21:00, for example, it is the following day's 20:00, 23 hours on.
        Date pushTime = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(log.substring(log.indexOf("pushtime:") + 9));
        long wait = pushTime.getTime() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= 24 * 60 * 60 * 1000);
        assertEquals("20:00", new SimpleDateFormat("HH:mm").format(pushTime));

        // Mnotification posts under ID 0, and tapping that notification opens MainActivity.
        service.Mnotification("Your daily reward is waiting", "Weldefen");
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Weldefen", shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Your daily reward is waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void sharePopupStartsTheWechatActivityForFriendAndTimeline() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("WechatActivity", Activity.class.getName());
        // MetaData.init reads the WechatActivity class name. Each share button closes the popup
        // and starts that activity with wechatScene 0 for friend or 1 for timeline, along with the
        // title and the share type passed to the popup.
        MetaData.init(game);
        int[] scenes = {0, 1};
        String[] buttons = {"hl_share_wechat_friend", "hl_share_wechat_timeline"};
        for (int i = 0; i < 2; i++) {
            SharePopupWindow popup = new SharePopupWindow(game, "pic.png", "http://example.invalid/s", "Title", "Text", 2);
            popup.showAtLocation(game.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            popup.getContentView().findViewById(RUtils.getViewId(buttons[i])).performClick();
            assertFalse(popup.isShowing());
            Intent wechat = shadowOf(game).getNextStartedActivity();
            assertEquals(Activity.class.getName(), wechat.getComponent().getClassName());
            assertEquals(scenes[i], wechat.getIntExtra("wechatScene", -1));
            assertEquals("Title", wechat.getStringExtra("title"));
            assertEquals(2, wechat.getIntExtra("shareType", 0));
        }
        SharePopupWindow popup = new SharePopupWindow(game, "pic.png", "u", "t", "c", 1);
        popup.showAtLocation(game.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Cancel only closes the popup, so no activity is started.
        View cancel = popup.getContentView().findViewById(RUtils.getViewId("hl_share_cancel"));
        cancel.performClick();
        assertFalse(popup.isShowing());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
