/*
 * Launch activity. It reads the shell's meta-data and initialises Weldefen. It then replaces all
 * login listeners with one that starts PushService after a successful login. Finally it builds the
 * channel connection, initialises it and calls preLogin, and the pause, resume and destroy
 * callbacks are forwarded to that connection.
 */
package weldefen.android.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.user.HLoginEvent;
import weldefen.android.sdk.user.HLoginInfo;

/**
 * The start: sets up the platform SDK and the channel connection, opens the channel's login, and
 * starts the push service once the player is logged in.
 */
public class MainActivity extends Activity {

	private PlatformConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MetaData.init(this);
		Weldefen.init(this);
		// clear runs first so that a recreated activity does not leave the previous instance's
		// listener registered next to the new one.
		HLoginEvent.clear();
		HLoginEvent.add(new HLoginEvent.LoginListener() {

			@Override
			public void onSuccessed(HLoginInfo loginInfo) {
				startService(new Intent(MainActivity.this, PushService.class));
			}

			@Override
			public void onCancle() {
			}

			@Override
			public void onError(Exception ex) {
			}
		});
		try {
			connection = ConnectionBuilder.build(this);
			connection.init(this);
			connection.preLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		connection.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		connection.onResume();
	}

	@Override
	protected void onDestroy() {
		// The connection is torn down before super.onDestroy, while the activity it was
		// initialised with is still alive.
		connection.onDestory();
		super.onDestroy();
	}
}
