/*
 * Redeems a promote code. The trimmed code is checked for emptiness, then sent with the session's
 * access token on a worker thread. The server's msg, or the error text, is posted into the result
 * view on the UI thread.
 */
package weldefen.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import weldefen.android.sdk.R;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;

/** Sends a promote code to the server and shows its answer. */
public class WeldefenPromoteCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_promote);
		findViewById(R.id.hl_promote_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(((TextView) findViewById(R.id.hl_promote_code)).getText().toString().trim());
			}
		});
	}

	private void send(final String code) {
		if (code.length() == 0) {
			AndroidUtils.showToast(this, getString(R.string.hl_promote_empty), Toast.LENGTH_SHORT);
			return;
		}
		new Thread() {
			public void run() {
				String result;
				try {
					// A signed-in user is required, because the access token comes from
					// HUserSession's user info.
					result = HWebApiImpl.instance().promoteCode(HUserSession.instance().getUserInfo().getAccessToken(), code);
				} catch (HServiceException e) {
					result = e.getName() == null ? getString(R.string.hl_error) : e.getName();
				}
				// result is assigned in both branches but is not final, so it is copied into a
				// final local that the Runnable can capture.
				final String text = result;
				runOnUiThread(new Runnable() {
					public void run() {
						((TextView) findViewById(R.id.hl_promote_result)).setText(text);
					}
				});
			}
		}.start();
	}
}
