/*
 * Opens each payment-way fragment directly through changeFragment and drives its card form or web
 * view. It then checks the prompt fragment that replaces it and the state code the platform
 * callback reports. setUp starts the server, inits the platform with a callback that keeps only
 * state codes, and builds the payment activity for uid u-way with pay_method_type 301. Each test
 * instance has its own order id, which paid marks paid on the server when a success is expected.
 * Helpers idle the main looper after clicks and fragment changes so posted UI work finishes before
 * assertions.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatform;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import weldefen.test.Jobs;

/** The payment-way screens, opened by CYMGPaymentActivity.changeFragment as a channel's doPay does. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWayTest {
    private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
    /**
     * nanoTime gives each test instance its own order id on the server.
     */
    private final String order = "pw-" + System.nanoTime();
    private CYMGPaymentActivity pay;
    private PayResource res;

    @Before
    public void setUp() throws Exception {
        Jobs.startServer();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CYMGPlatform.getInstance().init(new CYMGPlatformConfiguration.Builder(game).build(), json -> {
            try {
                codes.add(new JSONObject(json).getInt("state_code"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Bundle b = new Bundle();
        b.putString("uid", "u-way");
        b.putInt("pay_method_type", 301);
        pay = Robolectric.buildActivity(CYMGPaymentActivity.class,
                new Intent(game, CYMGPaymentActivity.class).putExtras(b)).setup().get();
        res = PayResource.getInstance(pay);
    }

    /**
     * Card fragments read the order under order_id and the web pay fragments under
     * WIDout_trade_no, so the caller names the key. The goods are always 60 Gems at 6.00.
     */
    private void open(String fragment, String orderKey) {
        Bundle b = new Bundle();
        b.putString("uid", "u-way");
        b.putString(orderKey, order);
        b.putSerializable("goods_item", new GoodsItem("g60", "reg.g60", "60", "6.00", "60 Gems"));
        b.putInt("pay_method_type", 301);
        pay.changeFragment(fragment, b);
        // Runs the fragment transaction and any posted work so the new fragment's views can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void paid() {
        StandInServer.markPaid(order);
    }

    private Fragment top() {
        // The fragment now in the payment root layout; after a payment ends it is the result
        // prompt.
        return pay.getSupportFragmentManager().findFragmentById(res.payment_root_layout);
    }

    /** The arguments of the result prompt, once it shows. */
    private Bundle prompt() throws Exception {
        // Polls because the prompt replaces the form only after the server replies.
        assertTrue(Jobs.waitFor(() -> top() instanceof CYMGPaymentWayGameCardPromptFragment));
        return top().getArguments();
    }

    private void code(int code) throws Exception {
        assertTrue(codes.toString(), Jobs.waitFor(() -> codes.contains(code)));
    }

    private void click(int id) {
        pay.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Appends digit by digit so any text watcher on the field sees each keystroke; the grouped
     * text asserted later depends on this.
     */
    private void type(int id, String digits) {
        EditText et = (EditText) pay.findViewById(id);
        for (char c : digits.toCharArray()) {
            et.append(String.valueOf(c));
        }
    }

    private void choose(int radioId) {
        // Opens the card-kind chooser dialog and clicks one of its radio buttons, which sets the
        // selected kind and the prompt texts.
        click(res.mgp_payment_way_card_select_TextView);
        ShadowDialog.getLatestDialog().findViewById(radioId).performClick();
    }

    private String text(int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /** Presses pay and expects this toast (or, with 0, the confirm dialog, which it confirms). */
    private void pay(int toast) {
        // Reset so the toast compared afterwards is the one this click raised, not an earlier one.
        ShadowToast.reset();
        click(res.mgp_payment_way_card_pay_Button);
        if (toast != 0) {
            assertEquals(pay.getString(toast), ShadowToast.getTextOfLatestToast());
        } else {
            // With 0, confirming the alert dialog is what sends the payment.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void gameCardRefusesMissingFieldsAndAnUnpaidCyCardEndsInTheServersMessage() throws Exception {
        open("PaymentWayGameCardFragment", "order_id");
        pay(res.mgp_payment_way_card_game_null_toast);
        choose(res.mgp_payment_way_game_card_RadioButton1);
        assertEquals(pay.getString(res.mgp_payment_way_card_game1), text(res.mgp_payment_way_card_select_TextView));
        assertEquals(pay.getString(res.mgp_payment_way_card_prompt2_cycard_tv1),
                text(res.mgp_payment_way_card_prompt2_TextView1));
        // Trace of the checks: with an 8-digit number the missing password is reported; adding a
        // 7-digit password gives the number error, so the number is checked first; with 16 digits
        // the password error follows, and 9 password digits pass.
        pay(res.mgp_payment_way_card_number_null_toast);
        type(res.mgp_payment_way_card_number_EditText, "12345678");
        pay(res.mgp_payment_way_card_password_null_toast);
        type(res.mgp_payment_way_card_Password_EditText, "1234567");
        pay(res.mgp_payment_way_card_number_error_toast);
        type(res.mgp_payment_way_card_number_EditText, "90123456");
        pay(res.mgp_payment_way_card_password_error_toast);
        type(res.mgp_payment_way_card_Password_EditText, "89");
        // Fields group digits by four with spaces: 16 number digits become four groups, and 9
        // password digits become "1234 5678 9".
        assertEquals("1234 5678 9012 3456", text(res.mgp_payment_way_card_number_EditText));
        assertEquals("1234 5678 9", text(res.mgp_payment_way_card_Password_EditText));
        pay(0);
        Bundle prompt = prompt();
        assertEquals(4, prompt.getInt("type"));
        // the stand-in reads the DES-encrypted password before it answers unpaid
        assertEquals("order " + order + " is unpaid", prompt.getString("cst_info"));
        code(101);
    }

    @Test
    public void gameCardOfAnotherKindPaysAPaidOrderThroughJunPay() throws Exception {
        // The order is marked paid before opening, so the confirmed payment with a 15-digit number
        // and a 9-digit password gives prompt type 2 and code 100.
        paid();
        open("PaymentWayGameCardFragment", "order_id");
        choose(res.mgp_payment_way_game_card_RadioButton4);
        assertEquals(pay.getString(res.mgp_payment_way_card_prompt2_juncard_tv3_2),
                text(res.mgp_payment_way_card_prompt2_TextView2));
        type(res.mgp_payment_way_card_number_EditText, "123456789012345");
        type(res.mgp_payment_way_card_Password_EditText, "123456789");
        pay(0);
        assertEquals(2, prompt().getInt("type"));
        code(100);
    }

    @Test
    public void phoneCardPaysThroughYeePayAndAnUnpaidOrderFails() throws Exception {
        open("PaymentWayPhoneCardFragment", "order_id");
        pay(res.mgp_payment_way_card_phone_null_toast);
        choose(res.mgp_payment_way_phone_card_RadioButton3);
        assertEquals(pay.getString(res.mgp_payment_way_card_phone3), text(res.mgp_payment_way_card_select_TextView));
        assertEquals(pay.getString(res.mgp_payment_way_card_prompt2_telecom_tv3),
                text(res.mgp_payment_way_card_prompt2_TextView3));
        // A 19-digit number and an 18-digit password are accepted for this kind. The unpaid order
        // gives prompt type 3 and code 101.
        type(res.mgp_payment_way_card_number_EditText, "1234567890123456789");
        type(res.mgp_payment_way_card_Password_EditText, "123456789012345678");
        pay(0);
        assertEquals(3, prompt().getInt("type"));
        code(101);
    }

    @Test
    public void alipayLoadsTheServersPageAndFollowsItsPayAndCancelLinks() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the fragment shows its error layout and hides the web view. The
        // saved network info is restored before refresh, which loads HTML data into the web view.
        shadowOf(cm).setActiveNetworkInfo(null);
        open("AlipayWrapFragment", "WIDout_trade_no");
        final View error = pay.findViewById(res.mgp_alipay_wrap_error_ll);
        WebView web = (WebView) pay.findViewById(res.mgp_alipay_wrap_wv);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        click(res.mgp_net_error_refresh_btn_id);
        final ShadowWebView shadow = shadowOf(web);
        assertTrue(Jobs.waitFor(() -> shadow.getLastLoadData() != null));
        assertEquals(View.GONE, error.getVisibility());
        String page = shadow.getLastLoadData().data;
        assertTrue(page, page.contains("order " + order + ": 60 Gems, 6.00 yuan"));
        // A cancel link gives prompt type 0 and code 102.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://cancel.pay.example/");
        assertEquals(0, prompt().getInt("type"));
        code(102);

        paid();
        // A reopened fragment has a new web view, so it is looked up again. A sdkAlipayPayList
        // link with result=success for the paid order gives type 1 and 100.
        open("AlipayWrapFragment", "WIDout_trade_no");
        web = (WebView) pay.findViewById(res.mgp_alipay_wrap_wv);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://billing.example/service/sdkAlipayPayList?out_trade_no=" + order + "&result=success");
        assertEquals(1, prompt().getInt("type"));
        code(100);
    }

    @Test
    public void tenpayLoadsItsUrlReloadsAfterAnErrorAndPaysOnTheCallback() throws Exception {
        paid();
        open("TenPayFragment", "WIDout_trade_no");
        WebView web = (WebView) pay.findViewById(res.mgp_tenpay_wv);
        ShadowWebView shadow = shadowOf(web);
        // The URL carries the price times 100, so 6.00 becomes total_fee=600, and the form-encoded
        // goods name, 60+Gems.
        assertEquals(HttpContants.getURL(HttpContants.TENPAY) + "?sp_billno=" + order + "&total_fee=600&desc=60+Gems"
                + "&notify_url=" + HttpContants.getTenpayNotifyUrl() + "&callback_url="
                + HttpContants.getTenpayCallBackUrl(), shadow.getLastLoadedUrl());
        // An error callback shows the error layout. Refresh then calls reload once and makes the
        // web view visible again.
        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, pay.findViewById(res.mgp_tenpay_error_ll).getVisibility());
        click(res.mgp_net_error_refresh_btn_id);
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The callback URL with pay_result=0 is intercepted, returning true, and ends in prompt
        // type 3's success counterpart, type 1, with code 100.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web,
                HttpContants.getTenpayCallBackUrl() + "?sp_billno=" + order + "&pay_result=0"));
        assertEquals(1, prompt().getInt("type"));
        code(100);
    }
}
