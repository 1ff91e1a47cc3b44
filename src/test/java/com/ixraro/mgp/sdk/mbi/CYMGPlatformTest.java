/*
 * Drives the platform singleton from a bare Robolectric activity and checks the JSON results its
 * callback reports, keyed by state_code. setUp starts the server through Jobs, builds a game
 * activity and calls init, whose callback parses every result, tags it with whether it ran on the
 * main looper and appends it to a shared list. setUp then waits for code 400 before any test runs.
 * Tests assert on codes fetched by polling that list, not on the order of calls. Helpers fill the
 * login dialog, follow started activities, choose goods and post orders straight to the server.
 */
package com.ixraro.mgp.sdk.mbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.Dorrevik;
import com.dorrevik.util.R;
import com.ixraro.mgp.sdk.mbi.account.id.AccResource;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.cts.ui.CYMGCustomerServiceActivity;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatform;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.mbi.utils.Base64;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ChannelPayBackEnd;
import standin.StandInServer;

import weldefen.test.Jobs;

/** The jobs of CYMGPlatform, called from a plain game Activity. */
@RunWith(RobolectricTestRunner.class)
public class CYMGPlatformTest {
    /**
     * Written by callbacks on whatever thread delivers them and read by polling lambdas, hence a
     * copy-on-write list. Results from earlier init or login calls in the same test stay here
     * unless a test clears the list.
     */
    private final List<JSONObject> results = new CopyOnWriteArrayList<JSONObject>();
    private final CYMGPlatform platform = CYMGPlatform.getInstance();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        Jobs.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init();
        // Blocks until init has reported 400, so each test begins with setup finished; the first
        // test shows 401 and 99 as the other init outcomes.
        result(400);
    }

    private void init() {
        platform.init(new CYMGPlatformConfiguration.Builder(game).build(), new CYMGCallback() {
            public void onFinished(String json) {
                try {
                    // The main flag is what the 104 test checks. A result that is not valid JSON
                    // fails the run through the RuntimeException instead of being dropped.
                    results.add(new JSONObject(json).put("main", Looper.myLooper() == Looper.getMainLooper()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Waits for the result with this state_code. */
    private JSONObject result(final int code) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        // The predicate rescans the whole list on each poll, because results may arrive late and
        // in any order.
        Jobs.waitFor(() -> {
            for (JSONObject r : results) {
                if (r.optInt("state_code") == code) {
                    // Keeps overwriting on each match, so when a code was reported more than once,
                    // the last report in the list is returned.
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        // If waitFor gives up without a match, the message lists every result collected so far.
        assertNotNull("no result " + code + " in " + results, found[0]);
        return found[0];
    }

    /**
     * Edits the live manifest meta-data of the app through the package manager shadow, so the next
     * init reads the new value. It needs metaData to exist already.
     */
    private static void setting(String key, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * Consumes the next intent the game activity started, checks its target class, and builds that
     * activity from the same intent so it receives the caller's extras.
     */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void login(String account, String password) {
        // Opens the login dialog and submits the typed credentials; the outcome arrives later
        // through the callback as 300 or 301.
        platform.login(game, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dcn_account)).setText(account);
        ((EditText) dialog.findViewById(R.id.dcn_password)).setText(password);
        dialog.findViewById(R.id.dcn_login).performClick();
    }

    /** Chooses goods on the payment screen and waits for the partner's payment dialog. */
    private View choose(GridView goods, int position) throws Exception {
        // Clicking a grid item starts an order. The partner dialog appears asynchronously, so each
        // poll re-reads the newest dialog until it is showing and holds the pay button.
        goods.performItemClick(null, position, position);
        final Dialog[] dialog = new Dialog[1];
        assertTrue(Jobs.waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()).isShowing()
                && dialog[0].findViewById(R.id.dcn_pay) != null));
        return dialog[0].findViewById(R.id.dcn_pay);
    }

    /**
     * Pairs alternate key, value. An odd number of arguments throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static Bundle bundle(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }

    private static void order(String uid, String goodsId) throws Exception {
        // Creates an order on the channel endpoint without going through the UI, always at price
        // 6.00. Reading the response code sends the form body, and any reply but 200 fails the
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18761/channel/order/create").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_id=" + uid + "&goods_id=" + goodsId + "&goods_price=6.00").getBytes());
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void initGives400Or401WithoutPartnerSettingsOr99WhenSetupThrows() throws Exception {
        // Sets the static instance field of Dorrevik to null before init runs again with changed
        // meta-data. An empty app id then gives 401, and an unknown channel id gives 99.
        Field dorrevik = Dorrevik.class.getDeclaredField("instance");
        dorrevik.setAccessible(true);
        dorrevik.set(null, null);
        setting("APP_ID_DORREVIK", "");
        init();
        result(401);
        setting("CYMG_CHANNEL_ID", "nowhere");
        init();
        result(99);
    }

    @Test
    public void loginGives300WithTheAccountOr301() throws Exception {
        login("cymg_login", "pw");
        // The right password gives 300 with uid, token, channel and app id filled in; the wrong
        // one gives 301.
        JSONObject data = result(300).getJSONObject("data");
        assertFalse(data.getString("uid").isEmpty());
        assertFalse(data.getString("token").isEmpty());
        assertEquals("dorrevik", data.getString("channel_id"));
        assertEquals("demo_app", data.getString("appId"));
        login("cymg_login", "wrong");
        result(301);
    }

    @Test
    public void paymentChecksTheBundleThenPaysChosenGoods() throws Exception {
        login("cymg_payer", "pw");
        result(300);
        // Removes each of the four keys in turn. A bundle lacking any one of them must not start
        // the payment screen.
        for (String missing : new String[] {"uid", "role_id", "group_id", "pushInfo"}) {
            Bundle b = bundle("uid", "u-pay", "role_id", "r1", "group_id", "1", "pushInfo", "{}");
            b.remove(missing);
            platform.payment(game, b);
            assertNull(missing, shadowOf(game).getNextStartedActivity());
        }
        Properties theme = new Properties();
        theme.setProperty("payment_top_img", "payment_theme/none.png");
        // checkImg is false both for a path the theme names that cannot be loaded and for a key
        // the properties lack.
        assertFalse(CYMGPayHelper.getInstance().checkImg(theme, "payment_top_img", game));
        assertFalse(CYMGPayHelper.getInstance().checkImg(theme, "payment_close_btn_img", game));
        platform.payment(game, bundle("uid", "u-pay", "role_id", "r1", "group_id", "1", "pushInfo", "{}"));
        CYMGPaymentActivity pay = started(CYMGPaymentActivity.class);
        PayResource res = PayResource.getInstance(pay);
        final GridView goods = (GridView) pay.findViewById(res.cymg_payment_gv);
        // Goods load asynchronously, and the server's list holds three items.
        assertTrue(Jobs.waitFor(() -> goods.getAdapter().getCount() == 3));
        assertNotNull(((ImageView) pay.findViewById(res.payment_root_iv)).getDrawable());
        // The first goods' order is never marked paid, so paying it gives 101.
        choose(goods, 0).performClick();
        result(101);
        View payButton = choose(goods, 1);
        // The new order is marked paid under two keys, base64 of "demo_app&" plus the order id,
        // and the bare order id. Paying then gives 100 with that order id.
        String order = ChannelPayBackEnd.lastOrderId();
        StandInServer.markPaid(Base64.encode(("demo_app&" + order).getBytes()));
        StandInServer.markPaid(order);
        payButton.performClick();
        assertEquals(order, result(100).getJSONObject("data").getString("order_id"));

        // A bundle naming one item, with pay_method_type 302, makes the grid show only that item.
        Bundle item = bundle("uid", "u-pay", "role_id", "r1", "group_id", "1", "goods_id", "sword",
                "goods_regist_id", "reg.sword", "goods_num", "1", "goods_price", "12.00", "goods_name", "Sword");
        item.putInt("pay_method_type", 302);
        platform.payment(game, item);
        pay = started(CYMGPaymentActivity.class);
        GridView only = (GridView) pay.findViewById(res.cymg_payment_gv);
        assertEquals(1, only.getAdapter().getCount());
        assertEquals("Sword", ((TextView) only.getAdapter().getView(0, null, only)
                .findViewById(res.cymg_payment_item_name_tv)).getText().toString());
    }

    @Test
    public void orderThatStaysUnpaidGives104OnTheMainThread() throws Exception {
        login("cymg_payer", "pw");
        Bundle item = bundle("uid", "u-104", "role_id", "r1", "group_id", "1", "goods_id", "gem",
                "goods_regist_id", "reg.gem", "goods_num", "1", "goods_price", "1.00", "goods_name", "Gem");
        item.putInt("pay_method_type", 302);
        platform.payment(game, item);
        CYMGPaymentActivity pay = started(CYMGPaymentActivity.class);
        View payButton = choose((GridView) pay.findViewById(PayResource.getInstance(pay).cymg_payment_gv), 0);
        // Only the base64 key is marked paid here, not the bare order id. In this case the payment
        // ends in 104.
        StandInServer.markPaid(Base64.encode(("demo_app&" + ChannelPayBackEnd.lastOrderId()).getBytes()));
        payButton.performClick();
        Jobs.waitFor(() -> results.toString().contains("\"state_code\":104"));
        // Checks the main flag set in init's callback: 104 must be delivered on the main looper.
        assertTrue(result(104).getBoolean("main"));
    }

    @Test
    public void logoutUserCenterAndFloatWindowGoThroughThePartner() throws Exception {
        login("cymg_member", "pw");
        result(300);
        platform.onResume(game);
        Bundle flag = new Bundle();
        flag.putBoolean("show_float_window", true);
        platform.floatWindow(game, flag);
        ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
        // The last child of the content view is taken to be the float window added by floatWindow.
        assertEquals(View.VISIBLE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        content.getChildAt(content.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dcn_switch_account).performClick();
        // The switch-account button in the partner dialog gives 203. The list is then cleared so
        // the later result(203) can only match a new report.
        result(203);
        results.clear();
        flag.putBoolean("show_float_window", false);
        platform.floatWindow(game, flag);
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());

        platform.userCenter(game);
        ShadowDialog.getLatestDialog().findViewById(R.id.dcn_switch_account).performClick();
        result(203);
        // The first logout gives 200 and a repeated logout gives 202.
        platform.logout(game, new Bundle());
        result(200);
        platform.logout(game, new Bundle());
        result(202);
    }

    @Test
    public void chargeRecorderListsTheUsersOrdersAndRefreshesOnPull() throws Exception {
        platform.chargeRecorder(game, new Bundle());
        // Without a uid the recorder screen does not open.
        assertNull(shadowOf(game).getNextStartedActivity());

        order("u-rec", "g60");
        platform.chargeRecorder(game, bundle("uid", "u-rec"));
        CYMGPaymentActivity pay = started(CYMGPaymentActivity.class);
        final MGPDropDownListView list = (MGPDropDownListView) pay.findViewById(PayResource.getInstance(pay).mgp_charge_recorder_lv);
        // With one posted order the list reports 2 rows, and after a second order it reports 3,
        // one above the order count here.
        assertTrue(Jobs.waitFor(() -> list.getCount() == 2));

        order("u-rec", "g300");
        // A down, a move 290 pixels lower and an up, all at one timestamp, form the pull gesture
        // that reloads the list. The new 300 Gems order then sits at position 1.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
        assertTrue(Jobs.waitFor(() -> list.getCount() == 3));
        assertEquals("300 Gems", ((JSONObject) list.getItemAtPosition(1)).getString("goods_name"));
    }

    @Test
    public void customerServiceShowsThePlayerAndDialsTheServiceLine() throws Exception {
        Bundle b = bundle("game_name", "Demo", "role_id", "r7", "uid", "u7");
        platform.customerService(game, b);
        // With no server_name the screen does not open; adding it opens the screen.
        assertNull(shadowOf(game).getNextStartedActivity());

        b.putString("server_name", "S1");
        platform.customerService(game, b);
        CYMGCustomerServiceActivity cs = started(CYMGCustomerServiceActivity.class);
        AccResource res = AccResource.getInstance(cs);
        String info = ((TextView) cs.findViewById(res.mgp_cs_info_tv)).getText().toString();
        assertTrue(info, info.contains("Demo") && info.contains("S1") && info.contains("r7"));
        assertEquals("4000000000", ((TextView) cs.findViewById(res.mgp_cs_tel_tv)).getText().toString());
        cs.findViewById(res.mgp_cs_dial_btn).performClick();
        // The dial button starts an intent whose data is the shown number as a tel: URI.
        assertEquals("tel:4000000000", shadowOf(cs).getNextStartedActivity().getDataString());
    }

    @Test
    public void goodsListGives801OrAnEmpty802() throws Exception {
        platform.reqPaymentGoodsList(game, new Bundle());
        // With the configured pay URL the goods list gives 801 with three goods, 60 Gems first.
        JSONArray goods = new JSONArray(result(801).getString("data"));
        assertEquals(3, goods.length());
        assertEquals("60 Gems", goods.getJSONObject(0).getString("goods_name"));

        // Pointing CYMG_PAY_URL at port 9 on the loopback host makes the request fail, giving 802
        // with an empty JSON array.
        setting("CYMG_PAY_URL", "http://127.0.0.1:9/channel");
        platform.reqPaymentGoodsList(game, new Bundle());
        assertEquals("[]", result(802).getString("data"));
    }

    @Test
    public void mbiEventsBecomeLinesOfTheLogFile() throws Exception {
        // With folder mbi_test, lifecycle and login calls write pipe-delimited events to
        // mbi_test/mbi.log under the files dir. Each listed event must appear between two pipes.
        platform.initMBI(game, "mbi_test", true);
        platform.onResume(game);
        platform.onPause(game);
        platform.onStop(game);
        platform.onDestroy(game);
        platform.login(game, true);
        String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "mbi_test/mbi.log").toPath()));
        for (String event : new String[] {"create", "resume", "stop", "destroy", "login_button", "sdk_start"}) {
            assertTrue(log, log.contains("|" + event + "|"));
        }
    }
}
