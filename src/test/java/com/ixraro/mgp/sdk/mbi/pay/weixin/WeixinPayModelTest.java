/*
 * Calls WeixinPayModel.startPay the way the payment screen does, after init and with the payment
 * activity set, where isPaySupport is false. It runs once for an order that is not marked paid and
 * once for one that is. Each time the server must be asked for a prepay id. Each run must end with
 * 101 as its first result and a prompt fragment of type 3 in the payment root layout.
 */
package com.ixraro.mgp.sdk.mbi.pay.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatform;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.WeixinBackEnd;
import weldefen.test.Jobs;

/** WeChat pay as the payment screen calls it, on a device without the WeChat app. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPayModelTest {

    @Test
    public void payEndsInCode101AndFailurePrompt() throws Exception {
        Jobs.startServer();
        final List<String> results = new CopyOnWriteArrayList<String>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CYMGPlatform.getInstance().init(new CYMGPlatformConfiguration.Builder(game).build(), new CYMGCallback() {
            public void onFinished(String json) {
                results.add(json);
            }
        });
        Intent intent = new Intent(game, CYMGPaymentActivity.class).putExtra("uid", "u-wx").putExtra("pay_method_type", 301);
        CYMGPaymentActivity pay = Robolectric.buildActivity(CYMGPaymentActivity.class, intent).setup().get();
        WeixinPayModel model = WeixinPayModel.getInstance();
        model.setActivity(pay);
        assertFalse(model.isPaySupport());

        // unpaid: no prepay id; paid: a prepay id, but no WeChat app takes the request
        StandInServer.markPaid("wx-paid");
        for (final String order : new String[] {"wx-unpaid", "wx-paid"}) {
            // Cleared per order so results.get(0) is the first result of this startPay call.
            results.clear();
            model.startPay("u-wx", new GoodsItem("g1", "r1", "1", "6.00", "60 gems"), order, 301);
            assertTrue(Jobs.waitFor(() -> results.size() > 0));
            assertTrue(results.get(0), results.get(0).contains("\"state_code\":101"));
            // prepayAsked shows the prepay request reached the server even for the unpaid order.
            assertTrue(WeixinBackEnd.prepayAsked(order));
            Fragment prompt = pay.getSupportFragmentManager().findFragmentById(PayResource.getInstance(pay).payment_root_layout);
            assertEquals("CYMGPaymentWayGameCardPromptFragment", prompt.getClass().getSimpleName());
            assertEquals(3, prompt.getArguments().getInt("type"));
        }
    }
}
