/*
 * Shows the signed-in user's name and id from HUserSession and loads the balance on a worker
 * thread before posting it to the UI thread. On logout it calls Weldefen.logout, finishes, and
 * notifies the game's logout callback when one is set.
 */
package weldefen.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import weldefen.android.sdk.R;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.pay.HPayProxy;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;

/** The member centre: the user, the balance and logout. */
public class WeldefenMemberActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_member);
		// A user must be in the session; otherwise the getUserName call on the next line throws.
		HUserInfo user = HUserSession.instance().getUserInfo();
		((TextView) findViewById(R.id.hl_member_user)).setText(user.getUserName() + " (" + user.getUserId() + ")");
		new Thread() {
			public void run() {
				final double balance = HPayProxy.instance().loadBalance();
				runOnUiThread(new Runnable() {
					public void run() {
						((TextView) findViewById(R.id.hl_member_balance)).setText(String.valueOf(balance));
					}
				});
			}
		}.start();
		findViewById(R.id.hl_member_logout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Weldefen.logout();
				finish();
				if (Weldefen.logoutCallback != null) Weldefen.logoutCallback.onLogout();
			}
		});
	}
}
