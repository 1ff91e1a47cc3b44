/*
 * Signs in with an account and password. The submit handler checks both fields, shows a
 * non-cancelable progress dialog and calls the login service on a worker thread. On success it
 * stores the user in HUserSession and the preferences, reads the site config, finishes, and then
 * reports through HLoginEvent with a new HLoginInfo. On a refusal it closes the progress and shows
 * a toast, keeping the screen open for another try. Back finishes and reports a cancel.
 */
package weldefen.android.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import weldefen.android.sdk.R;
import weldefen.android.sdk.user.HLoginEvent;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;

/** Account and password sign-in; ends like the token login of Weldefen.login. */
public class WeldefenLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_login);
		findViewById(R.id.hl_login_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The account is trimmed but the password is passed as typed, so spaces around it
				// are counted.
				login(((TextView) findViewById(R.id.hl_login_account)).getText().toString().trim(),
						((TextView) findViewById(R.id.hl_login_password)).getText().toString());
			}
		});
	}

	private void login(final String account, final String password) {
		if (account.length() == 0 || password.length() == 0) {
			AndroidUtils.showToast(this, getString(R.string.hl_login_empty), Toast.LENGTH_SHORT);
			return;
		}
		AndroidUtils.showProgress(this, "", getString(R.string.hl_login_loading_tip), false, false, null);
		new Thread() {
			public void run() {
				try {
					JSONObject object = HWebApiImpl.instance().login(account, password);
					AndroidUtils.closeProgress(WeldefenLoginActivity.this);
					HUserInfo userInfo = new HUserInfo(object);
					HUserSession.instance().setUserInfo(userInfo);
					HUserSession.instance().saveToPreference(userInfo);
					HSiteConfig.build(object);
					finish();
					HLoginEvent.onLoginSuccess(new HLoginInfo(object));
				} catch (HServiceException e) {
					AndroidUtils.closeProgress(WeldefenLoginActivity.this);
					String name = e.getName();
					// post throws with a null name when the request or the parse failed, or when
					// the answer had no msg; the generic hl_error text is shown instead.
					AndroidUtils.showToast(WeldefenLoginActivity.this, name == null ? getString(R.string.hl_error) : name, Toast.LENGTH_LONG);
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		finish();
		HLoginEvent.onLoginCancle();
	}
}
