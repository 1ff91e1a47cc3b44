/*
 * Robolectric tests of the Dorrevik partner SDK's dialogs, floating icon, paging adapter and
 * callbacks. Each test signs into a server started through Jobs, drives the latest dialog by view
 * id, and reads outcomes from strings that the shared CallbackListener appends to events. Results
 * arrive asynchronously, so the helpers poll Jobs.waitFor until the list grows past a known size
 * and then return the new entry. unreachable swaps the private baseUrl by reflection so later
 * calls cannot connect, and StandInServer.markPaid switches an order to paid.
 */
package com.dorrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.store.AccountStore;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.widget.paging.PagedAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import weldefen.test.Jobs;

@RunWith(RobolectricTestRunner.class)
public class DorrevikTest {

    private Activity activity;
    private Dorrevik dorrevik;
    /**
     * Each callback appends exactly one string, so a test finds an outcome by its index; for
     * example, after a login the next event is at index 1.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * Each entry records only what the assertions compare: the member id and whether the token is
     * non-empty, an error code, whether the order number starts with D, or a message.
     */
    private final CallbackListener listener = new CallbackListener() {
        public void onLoginSuccess(Bundle data) {
            events.add("login " + data.getString("dj_mid") + " " + !data.getString("dj_token").isEmpty());
        }
        public void onLoginError(DorrevikError error) {
            events.add("loginError " + error.getMErrorCode());
        }
        public void onPaymentSuccess(String orderNo) {
            events.add("paid " + orderNo.startsWith("D"));
        }
        public void onPaymentError(DorrevikError error, String orderNo) {
            events.add("payError " + error.getMErrorCode() + " " + error.getMErrorMessage());
        }
        public void onLogoutSuccess() {
            events.add("logout");
        }
        public void onLogoutError(DorrevikError error) {
            events.add("logoutError " + error.getMErrorCode());
        }
        public void onSwitchAccountAndRestart() {
            events.add("switch");
        }
        public void onError(Error error) {
            events.add("error " + error.getMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        Jobs.startServer();
        // setup() drives the activity through create, start and resume, so it has a content view
        // for the SDK's dialogs and icon.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dorrevik = Dorrevik.getInstance(activity, "m1", "demo_app", "s1", "demo_partner_key");
    }

    /** Points the partner SDK at a port where nothing answers. */
    private void unreachable() throws Exception {
        Field url = Dorrevik.class.getDeclaredField("baseUrl");
        url.setAccessible(true);
        // The field is private, so setAccessible is needed before set; the new address lasts for
        // the rest of the test.
        url.set(dorrevik, "http://127.0.0.1:9/partner");
    }

    private Dialog dialog() {
        // ShadowDialog tracks the dialog shown last, so every view lookup targets whichever dialog
        // the SDK opened most recently.
        return ShadowDialog.getLatestDialog();
    }

    private TextView view(int id) {
        return (TextView) dialog().findViewById(id);
    }

    /** Waits for the event that follows the first count ones. */
    private String next(final int count) throws Exception {
        // count is the number of events before the action. The assertion fails if waitFor returns
        // false, and otherwise the first new event is returned.
        assertTrue(Jobs.waitFor(() -> events.size() > count));
        return events.get(count);
    }

    /** Clicks the view of the latest dialog and waits for the next event. */
    private String click(int id) throws Exception {
        // The size is read before the click, so an event added while performClick is still running
        // is still found.
        int count = events.size();
        view(id).performClick();
        return next(count);
    }

    private String login(String account, String password) throws Exception {
        // The fields are filled on the dialog shown last, which this call is expected to open.
        dorrevik.openLoginDialog(activity, listener);
        view(R.id.dcn_account).setText(account);
        view(R.id.dcn_password).setText(password);
        return click(R.id.dcn_login);
    }

    private String pay(String extInfo) throws Exception {
        // Every payment is 6 for Gems; only extInfo varies, and it is the name that
        // StandInServer.markPaid later uses for the order.
        dorrevik.openPaymentDialog(activity, 6f, "Gems", extInfo, listener);
        return click(R.id.dcn_pay);
    }

    @Test
    public void loginSendsTheAccountAndReportsMemberAndToken() throws Exception {
        dorrevik.openLoginDialog(activity, listener);
        view(R.id.dcn_account).setText("ann");
        // With the password left empty, the click fails locally. The toast is only readable after
        // the main looper idles, and neither a callback nor a dismissal happens.
        view(R.id.dcn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dcn_input_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
        assertTrue(dialog().isShowing());

        // The member id must be numeric and the token non-empty. A wrong password then gives code
        // 2 and the server's text as a toast, while the dialog stays open.
        assertTrue(login("ann", "pw1").matches("login \\d+ true"));
        assertEquals("loginError 2", login("ann", "other"));
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        // Once the server is unreachable, the same filled dialog reports through onError rather
        // than onLoginError, and still stays open.
        unreachable();
        assertTrue(click(R.id.dcn_login).startsWith("error "));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void paymentIsUnpaidUnlessMarkedPaid() throws Exception {
        login("buyer", "pw");
        // An order that has not been marked paid comes back as code 4 with the message unpaid.
        assertEquals("payError 4 unpaid", pay("order-1"));
        dorrevik.openPaymentDialog(activity, 6f, "Gems", "order-2", listener);
        assertEquals("Gems", view(R.id.dcn_goods_name).getText().toString());
        // The price of 6f is shown with two decimals.
        assertEquals("6.00", view(R.id.dcn_price).getText().toString());
        StandInServer.markPaid("order-2");
        // Marking the order before the click turns the same flow into onPaymentSuccess, with an
        // order number starting with D.
        assertEquals("paid true", click(R.id.dcn_pay));
        dorrevik.openPaymentDialog(activity, 1f, "Gems", "order-3", listener);
        // Cancelling reports code -1 with the message cancel through onPaymentError.
        assertEquals("payError -1 cancel", click(R.id.dcn_cancel));
    }

    @Test
    public void logoutNeedsALogin() throws Exception {
        dorrevik.logout(activity, listener);
        // Without a login, logout fails with code 3 as the first event.
        assertEquals("logoutError 3", next(0));
        login("leaver", "pw");
        dorrevik.logout(activity, listener);
        // The login adds the event at index 1, so the logout's event is read at index 2.
        assertEquals("logout", next(2));
    }

    @Test
    public void memberCentreChangesThePassword() throws Exception {
        login("member", "old");
        // The member centre shows the stored username, the password and the not-bound label; the
        // change-password button switches to the password page.
        dorrevik.openMemberCenterDialog(activity, listener, true);
        assertEquals("member", view(R.id.dcn_username).getText().toString());
        assertEquals("old", view(R.id.dcn_user_password).getText().toString());
        assertEquals(activity.getString(R.string.dcn_not_bind), view(R.id.dcn_bind).getText().toString());
        view(R.id.dcn_change_password).performClick();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.dcn_password_page).getVisibility());
        view(R.id.dcn_new_password).setText("new");
        view(R.id.dcn_submit).performClick();
        // Success is detected by the return to the account page. After that, the toast, the shown
        // password and AccountStore must all hold the new value.
        Jobs.waitFor(() -> dialog().findViewById(R.id.dcn_account_page).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.dcn_resetting_success), ShadowToast.getTextOfLatestToast());
        assertEquals("new", view(R.id.dcn_user_password).getText().toString());
        assertEquals("new", AccountStore.getInstance(activity).getPassword());

        // once the session is gone the server's message is shown
        dorrevik.logout(activity, listener);
        Jobs.waitFor(() -> events.contains("logout"));
        // The same dialog stays usable after logout; the failed change must leave the shown
        // password at new.
        view(R.id.dcn_new_password).setText("newer");
        view(R.id.dcn_submit).performClick();
        Jobs.waitFor(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("new", view(R.id.dcn_user_password).getText().toString());

        // The switch button reports through onSwitchAccountAndRestart.
        assertEquals("switch", click(R.id.dcn_switch_account));
    }

    @Test
    public void floatingIconFollowsLoginAndLifecycle() throws Exception {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        dorrevik.setInitLocation(7);
        dorrevik.showDorrevikIconAfterLogined(true);
        // Asking for the icon before login adds nothing to the content view; the login below adds
        // it as the first child.
        assertEquals(0, content.getChildCount());
        login("floater", "pw");
        View icon = content.getChildAt(0);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // pause and resume toggle the icon between GONE and VISIBLE without removing it from the
        // view tree.
        dorrevik.pause();
        assertEquals(View.GONE, icon.getVisibility());
        dorrevik.resume(activity);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Clicking the icon opens the member centre for the logged-in user.
        icon.performClick();
        assertEquals("floater", view(R.id.dcn_username).getText().toString());
        // the icon's centre hands on the switch alone: a password change that fails tells the game nothing
        unreachable();
        view(R.id.dcn_new_password).setText("new");
        view(R.id.dcn_submit).performClick();
        assertTrue(Jobs.waitFor(() -> activity.getString(R.string.dcn_resetting_failed).equals(ShadowToast.getTextOfLatestToast())));
        click(R.id.dcn_switch_account);
        // The login is event 0 and the failed change adds no event, so the switch is expected at
        // index 1.
        assertEquals("switch", events.get(1));
        // Turning the icon off only hides it; destroy then removes it from the content view.
        dorrevik.showDorrevikIconAfterLogined(false);
        assertEquals(View.GONE, icon.getVisibility());
        dorrevik.destroy();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void pagedAdapterLoadsPagesAndRetriesAFailedOne() throws Exception {
        login("pager", "pw");
        // Twelve unpaid orders are created, and each pay call waits for its own payError event.
        for (int i = 0; i < 12; i++) {
            pay("pager-" + i);
        }
        // The adapter builds each page's uri from the SDK's request path plus a page parameter,
        // and renders each row as a TextView holding its order_no.
        final PagedAdapter orders = new PagedAdapter(activity, listener) {
            public Uri buildPageUri(int pageIndex) {
                return Dorrevik.getInstance().request("/orders").appendQueryParameter("page", "" + pageIndex).build();
            }
            public View createItemView(ResTO row) {
                TextView text = new TextView(context);
                text.setText(row.json.optString("order_no"));
                return text;
            }
        };
        orders.loadNextPage();
        // After the first page, getCount is 11 and the adapter is not finished.
        Jobs.waitFor(() -> orders.getCount() == 11);
        assertFalse(orders.isFinished());

        // page 2 fails while logged out: the footer offers a retry, which asks for page 2 again
        dorrevik.logout(activity, listener);
        Jobs.waitFor(() -> events.contains("logout"));
        // Position 10, the last of the 11 counted items, is the footer; a click on its parent view
        // asks for the next page.
        TextView footer = (TextView) orders.getView(10, null, null).findViewById(R.id.dcn_footer_text);
        ((View) footer.getParent()).performClick();
        // The request fails while logged out, and the footer text changes to the retry label.
        Jobs.waitFor(() -> footer.getText().toString().equals(activity.getString(R.string.dcn_load_retry)));
        assertEquals(activity.getString(R.string.dcn_load_retry), footer.getText().toString());
        // After logging back in, the same footer click asks for page 2 again, and once the adapter
        // reports finished the count settles at 12.
        login("pager", "pw");
        ((View) footer.getParent()).performClick();
        Jobs.waitFor(() -> orders.isFinished());
        assertEquals(12, orders.getCount());
    }
}
