/*
 * Pays for one product from the account balance. onCreate reads an HPayInfo from the intent extra
 * "payInfo" and shows its name and price. It loads the balance on a worker thread and posts it
 * back to the UI thread. The confirm button disables itself and pays from the balance on a second
 * worker thread. Success, a refusal, back and cancel each finish the activity before sending their
 * HPayEvent.
 */
package weldefen.android.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import weldefen.android.sdk.R;
import weldefen.android.sdk.web.HServiceException;

/** Shows the product, its price and the balance; confirm pays from the balance. */
public class WeldefenPayConfirmActivity extends Activity {

	private HPayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_pay_confirm);
		// The extra must be present, because the two setText calls below dereference payInfo
		// straight away.
		payInfo = (HPayInfo) getIntent().getSerializableExtra("payInfo");
		((TextView) findViewById(R.id.hl_pay_name)).setText(payInfo.getProductName());
		((TextView) findViewById(R.id.hl_pay_price)).setText(String.valueOf(payInfo.getProductPrice()));
		// loadBalance runs off the UI thread, and its result is copied into a final local so the
		// Runnable can capture it for runOnUiThread.
		new Thread() {
			public void run() {
				final double balance = HPayProxy.instance().loadBalance();
				runOnUiThread(new Runnable() {
					public void run() {
						((TextView) findViewById(R.id.hl_pay_balance)).setText(String.valueOf(balance));
					}
				});
			}
		}.start();
		findViewById(R.id.hl_pay_confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		findViewById(R.id.hl_pay_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void confirm() {
		// The button is disabled before the thread starts, so a second tap cannot start a second
		// payment while the first is still running.
		findViewById(R.id.hl_pay_confirm).setEnabled(false);
		new Thread() {
			public void run() {
				try {
					final HPayInfo paid = HPayProxy.instance().payByBalance(payInfo);
					finish();
					HPayEvent.onPaySuccess(paid.getOrderId(), paid.getOrderNO());
				} catch (HServiceException e) {
					finish();
					HPayEvent.onPayError(e);
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		finish();
		HPayEvent.onPayCancle();
	}
}
