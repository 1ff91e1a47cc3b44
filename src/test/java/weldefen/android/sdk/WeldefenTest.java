/*
 * Drives the SDK's public calls (init, login, pay, member centre, promote code and logout) from a
 * bare Activity, while Jobs runs a local server whose answers PlatformBackEnd shapes. Every
 * callback appends one line to events. The helpers then poll that list, TextViews, toasts or
 * started activities through Jobs.waitFor, which idles the main looper so that replies from
 * background work get delivered. next() turns the Intent the SDK started on the game activity into
 * a live screen that a test can click through. signIn combines these steps into one sign-in on the
 * login screen.
 */
package weldefen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformBackEnd;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.pay.WeldefenPayConfirmActivity;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.view.WeldefenLoginActivity;
import weldefen.android.sdk.view.WeldefenMemberActivity;
import weldefen.android.sdk.view.WeldefenPromoteCodeActivity;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;
import weldefen.test.Jobs;

/** The game's calls into Weldefen, made from a plain Activity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeldefenTest {

    /**
     * A copy-on-write list lets the waitFor conditions read the events while callbacks add to
     * them, without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private Activity game;

    /**
     * Outcomes become "ok <userId> <sign>", "cancel" or "error <message>", and the tests match
     * them by prefix.
     */
    private final WeldefenCallback.LoginCallback login = new WeldefenCallback.LoginCallback() {
        public void onSuccess(String userId, String sign) { events.add("ok " + userId + " " + sign); }
        public void onCancle() { events.add("cancel"); }
        public void onError(Exception ex) { events.add("error " + ex.getMessage()); }
    };

    /**
     * Pay outcomes use the same format, plus "paid <orderID> <orderNO>" and "begin <orderId>" when
     * the SDK calls onPayBegin instead of paying itself.
     */
    private final WeldefenCallback.PayCallback pay = new WeldefenCallback.PayCallback() {
        public void onSuccess(String orderID, String orderNO) { events.add("paid " + orderID + " " + orderNO); }
        public void onCancle() { events.add("cancel"); }
        public void onError(Exception ex) { events.add("error " + ex.getMessage()); }
        public void onPayBegin(HPayInfo info, Activity a, boolean finish) { events.add("begin " + info.getOrderId()); }
    };

    @Before
    public void setUp() throws Exception {
        Jobs.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // init loads the manifest meta-data into HMetaData and HConstant, and logout drops any
        // session that the shared HUserSession kept from an earlier test.
        Weldefen.init(game);
        Weldefen.logout();
    }

    private boolean last(String prefix) throws Exception {
        // Only the newest event counts, so after an earlier "cancel" this waits for a fresh
        // matching line at the end of the list.
        return Jobs.waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith(prefix));
    }

    private boolean shows(Activity a, int id, String text) throws Exception {
        // The screens fill these views after a server reply, so a single check right after setup
        // could see empty text.
        return Jobs.waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
    }

    private boolean toast(String text) throws Exception {
        return Jobs.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * getNextStartedActivity consumes the Intent, so each started screen is taken once. The
     * one-element array lets the lambda hand the Intent out. Building from that same Intent passes
     * its extras to onCreate.
     */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(Jobs.waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null));
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Every account in these tests signs in with the password "pw". The token returned is the one
     * the session cached, and the login callback receives it as the sign.
     */
    private String signIn(String account) throws Exception {
        Weldefen.login(game, login);
        Activity screen = next(WeldefenLoginActivity.class);
        ((TextView) screen.findViewById(R.id.hl_login_account)).setText(account);
        ((TextView) screen.findViewById(R.id.hl_login_password)).setText("pw");
        screen.findViewById(R.id.hl_login_submit).performClick();
        assertTrue(last("ok "));
        return HUserSession.instance().buildCachedUserInfo().getAccessToken();
    }

    private HPayInfo product(String productId) {
        HPayInfo info = new HPayInfo();
        info.setProductId(productId);
        return info;
    }

    @Test
    public void initReadsSettingsElseBuiltInHosts() {
        // These values come from the test manifest's meta-data, which Weldefen.init read in setUp.
        assertEquals("https://127.0.0.1:18761", HConstant.URL);
        assertEquals("demo", HMetaData.GameCode);
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // With platformHost removed, a new init falls back to the beta host. Adding mode "release"
        // then selects the release host.
        meta.remove("platformHost");
        HMetaData.init(game);
        assertEquals(HConstant.PLATFORM_HOST_BETA, HConstant.PLATFORM_HOST);
        meta.putString("mode", "release");
        HMetaData.init(game);
        assertEquals(HConstant.PLATFORM_HOST_RELEASE, HConstant.PLATFORM_HOST);
    }

    @Test
    public void loginByScreenThenByStoredToken() throws Exception {
        Weldefen.login(game, login);
        WeldefenLoginActivity screen = next(WeldefenLoginActivity.class);
        // Submitting empty fields only toasts hl_login_empty and keeps the screen open. Pressing
        // back then reports a cancel, which becomes the first event.
        screen.findViewById(R.id.hl_login_submit).performClick();
        assertTrue(toast(game.getString(R.string.hl_login_empty)));
        screen.onBackPressed();
        assertEquals("[cancel]", events.toString());

        // The success line is events[1], right after the cancel, and it carries the session's user
        // ID and the cached token.
        String token = signIn("ann");
        assertEquals("ok " + HUserSession.instance().getUserInfo().getUserId() + " " + token, events.get(1));
        // With a token stored, login succeeds without starting any screen, so the third event is
        // an "ok" and no Intent is waiting.
        Weldefen.login(game, login);
        assertTrue(Jobs.waitFor(() -> events.size() == 3) && events.get(2).startsWith("ok "));
        assertNull(shadowOf(game).getNextStartedActivity());

        // After setVersion(2, true), login stops at a dialog. The check excludes ProgressDialog
        // because that class extends AlertDialog. The negative button ends the login as a cancel.
        // The finally block restores version 1 for the steps that follow.
        PlatformBackEnd.setVersion(2, true);
        try {
            Weldefen.login(game, login);
            assertTrue(Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(last("cancel"));
        } finally {
            PlatformBackEnd.setVersion(1, false);
        }

        // The server refuses this stored token, so login falls back to the login screen.
        HUserSession.instance().saveToPreference(new HUserInfo(new JSONObject("{\"accessToken\":\"refused\"}")));
        Weldefen.login(game, login);
        next(WeldefenLoginActivity.class);
    }

    @Test
    public void payByChargeOrderOrFromBalance() throws Exception {
        signIn("cat");
        // An unknown product ends in onError with the server's message.
        Weldefen.pay(game, product("nope"), pay, false);
        assertTrue(last("error productId wrong"));
        // gem60 is handed to onPayBegin with an order ID starting with C. The same product with
        // the last argument set to true only toasts "not support".
        Weldefen.pay(game, product("gem60"), pay, false);
        assertTrue(last("begin C"));
        Weldefen.pay(game, product("gem60"), pay, true);
        assertTrue(toast("not support"));

        // gem300 opens the confirm screen showing the name, the price 27.0 and the balance 0.0.
        // Confirming with no balance gives the error.
        Weldefen.pay(game, product("gem300"), pay, false);
        WeldefenPayConfirmActivity unpaid = next(WeldefenPayConfirmActivity.class);
        assertTrue(shows(unpaid, R.id.hl_pay_name, "300 Gems") && shows(unpaid, R.id.hl_pay_price, "27.0")
                && shows(unpaid, R.id.hl_pay_balance, "0.0"));
        unpaid.findViewById(R.id.hl_pay_confirm).performClick();
        assertTrue(last("error Balance not enough"));

        // After a top-up of 100 covers the price of 27.0, confirming pays with an order ID
        // starting with B. The cancel button on a second order reports a cancel instead.
        PlatformBackEnd.topUp("cat", 100);
        Weldefen.pay(game, product("gem300"), pay, false);
        next(WeldefenPayConfirmActivity.class).findViewById(R.id.hl_pay_confirm).performClick();
        assertTrue(last("paid B"));
        Weldefen.pay(game, product("gem300"), pay, false);
        next(WeldefenPayConfirmActivity.class).findViewById(R.id.hl_pay_cancel).performClick();
        assertTrue(last("cancel"));
    }

    @Test
    public void memberCentreShowsUserAndLogsOut() throws Exception {
        signIn("dan");
        PlatformBackEnd.topUp("dan", 5);
        // The logout callback is set before the centre opens. The centre's logout button fires it
        // and clears the cached token.
        Weldefen.setLogoutCallback(() -> events.add("logout"));
        Weldefen.memberCenter(game);
        WeldefenMemberActivity member = next(WeldefenMemberActivity.class);
        assertTrue(((TextView) member.findViewById(R.id.hl_member_user)).getText().toString().startsWith("dan"));
        // The balance 5.0 is the top-up of 5 made just before.
        assertTrue(shows(member, R.id.hl_member_balance, "5.0"));
        member.findViewById(R.id.hl_member_logout).performClick();
        assertTrue(last("logout"));
        assertNull(HUserSession.instance().buildCachedUserInfo().getAccessToken());
    }

    @Test
    public void promoteCodeIsValidOnce() throws Exception {
        signIn("eve");
        PlatformBackEnd.addPromoteCode("EVE1", "100 gems added");
        Weldefen.promoteCode(game);
        WeldefenPromoteCodeActivity screen = next(WeldefenPromoteCodeActivity.class);
        // An empty code only toasts. EVE1 then shows its message once, and submitting the same
        // code again gets the unknown-or-used answer.
        screen.findViewById(R.id.hl_promote_submit).performClick();
        assertTrue(toast(game.getString(R.string.hl_promote_empty)));
        ((TextView) screen.findViewById(R.id.hl_promote_code)).setText("EVE1");
        screen.findViewById(R.id.hl_promote_submit).performClick();
        assertTrue(shows(screen, R.id.hl_promote_result, "100 gems added"));
        screen.findViewById(R.id.hl_promote_submit).performClick();
        assertTrue(shows(screen, R.id.hl_promote_result, "Promote code is unknown or used"));
    }

    @Test
    public void logoutEndsSessionHereAndOnServer() throws Exception {
        String token = signIn("fay");
        // The test polls loginWithToken until it throws HServiceException named "Token invalid,
        // please sign in", so the server-side logout may complete after this call returns.
        Weldefen.logoutForServer();
        assertTrue(Jobs.waitFor(() -> {
            try {
                HWebApiImpl.instance().loginWithToken(token, 0);
                return false;
            } catch (HServiceException e) {
                return "Token invalid, please sign in".equals(e.getName());
            }
        }));
        // After the local logout as well, login has no token left and opens the screen again.
        Weldefen.logout();
        Weldefen.login(game, login);
        next(WeldefenLoginActivity.class);
    }
}
