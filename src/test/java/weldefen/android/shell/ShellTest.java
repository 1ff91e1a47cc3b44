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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import weldefen.android.bean.util.RUtils;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.web.HWebApiImpl;
import weldefen.android.widget.SharePopupWindow;
import weldefen.test.Jobs;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void pushServiceSchedulesTheListAndNotifies() throws Exception {
        Jobs.startServer();
        Weldefen.init(Robolectric.buildActivity(Activity.class).setup().get());
        JSONObject props = HWebApiImpl.instance().autoLogin("", "", "{\"uid\":\"p1\"}", "", 1);
        HUserSession.instance().setSdkAccessToken(props.getString("sdkAccessToken"));
        final PushService service = Robolectric.buildService(PushService.class).create().get();
        assertTrue(Jobs.waitFor(() -> !ShadowLog.getLogsForTag("pushinfo").isEmpty()));
        String log = ShadowLog.getLogsForTag("pushinfo").get(0).msg;
        assertTrue(log.startsWith("pushtitle:Weldefen,pushContent:Your daily reward is waiting,pushtime:"));
        Date pushTime = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(log.substring(log.indexOf("pushtime:") + 9));
        long wait = pushTime.getTime() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= 24 * 60 * 60 * 1000);
        assertEquals("20:00", new SimpleDateFormat("HH:mm").format(pushTime));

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
        View cancel = popup.getContentView().findViewById(RUtils.getViewId("hl_share_cancel"));
        cancel.performClick();
        assertFalse(popup.isShowing());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }
}
