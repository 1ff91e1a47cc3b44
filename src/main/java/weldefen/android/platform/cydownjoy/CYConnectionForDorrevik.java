/*
 * Bridges Weldefen's platform hooks to the channel SDK's CYMGPlatform and to MBILogManager
 * analytics. init configures the SDK and the MBI logger and sets HMetaData.UniqueKey, and preLogin
 * polls the two static flags that the init callback sets. A login result from the SDK flows to
 * loginSuccess, which exchanges its data through HWebApiImpl.autoLogin, fills HUserSession and
 * runs the version check before reporting through HLoginEvent. synPay and logout read back the
 * session values that loginSuccess stores, and onDestory forwards to Dorrevik and the SDK.
 */
package weldefen.android.platform.cydownjoy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatform;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.dorrevik.Dorrevik;

import weldefen.android.sdk.web.HServiceException;
import weldefen.android.sdk.web.HWebApiImpl;
import weldefen.android.bean.util.RUtils;
import weldefen.android.platform.base.ConnectionBuilder;
import weldefen.android.platform.base.PlatformConnection;
import weldefen.android.sdk.HConstant;
import weldefen.android.sdk.HMetaData;
import weldefen.android.sdk.Weldefen;
import weldefen.android.sdk.pay.HPayInfo;
import weldefen.android.sdk.user.HLoginInfo;
import weldefen.android.sdk.user.HSiteConfig;
import weldefen.android.sdk.user.HUserInfo;
import weldefen.android.sdk.user.HUserSession;
import weldefen.android.sdk.utils.AndroidUtils;
import weldefen.android.sdk.utils.JSONUtils;
import weldefen.android.sdk.version.HVersionChecker;
import weldefen.android.sdk.user.HLoginEvent;

import org.json.JSONObject;

/**
 * Connects Weldefen to the platform SDK. init registers one callback that handles init results and
 * login and logout signals, and preLogin waits for init before it opens login.
 */
public class CYConnectionForDorrevik extends PlatformConnection {

	private static final String TAG = CYConnectionForDorrevik.class.getSimpleName();

	/**
	 * Written from the SDK callback and from a UI-thread retry, and read by preLogin's polling
	 * thread; volatile makes each write visible to the poller.
	 */
	private static volatile boolean isInit = false;
	private static volatile boolean isInitFailed = false;
		
	@Override
	public void init(Activity activity) throws Exception {
		// Built from mainActivity, not the activity argument. Orientation is landscape when
		// Weldefen.screenOrientation is SCREEN_ORIENTATION_LANDSCAPE and portrait otherwise.
		CYMGPlatformConfiguration config = new CYMGPlatformConfiguration.Builder(mainActivity)
				.setScreenOrientation(Weldefen.screenOrientation == Weldefen.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
				.setDebug(HConstant.DEBUG)
				.build();
		CYMGPlatform.getInstance().init(config, new CYMGCallback() {
			@Override
			public void onFinished(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					// A missing or non-integer state_code throws, is caught below, and leaves both
					// flags unchanged.
					int state_code = obj.getInt("state_code");
					switch (state_code) {
					// Code 400 marks init done and shows the Dorrevik icon; 401 only raises the
					// failure flag that preLogin retries on.
					case 400:
						isInit = true;
						Dorrevik.getInstance().showDorrevikIconAfterLogined(true);
						break;
					case 401:
						isInitFailed = true;
						break;
					case 300:
						// Code 300 carries the SDK's login data string, which is handed on to
						// loginSuccess.
						String data = JSONUtils.getString(obj, "data");
						loginSuccess(data);
						break;
					case 200:
					case 203:
						// Codes 200 and 203 clear the Weldefen login and restart the main
						// activity; any other code is ignored.
						Weldefen.logout();
						restart(mainActivity);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
        // The MBI logger uses the activity argument, unlike the configuration built above, and the
        // game code with an mbi suffix.
        CYMGPlatform.getInstance().initMBI(activity,HMetaData.GameCode+"mbi",HConstant.DEBUG);
        HMetaData.UniqueKey = MBIServiceManager.getDeviceId(activity);
	}

	@Override
	public void preLogin() {
		new Thread() {
			public void run() {
				// Up to 20 passes, with a 500 ms sleep when neither flag is set, gives about 10
				// seconds of waiting; if init has not finished by then, login is never opened and
				// nothing is reported.
				for (int i = 0; i < 20; i++) {
					if (isInit) {
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ConnectionBuilder.logEvent(mainActivity, 4);
								CYMGPlatform.getInstance().login(mainActivity, true);
							}
						});
						// Stops after posting one login, so login is opened only once per
						// preLogin.
						break;
					} else if (isInitFailed) {
						// A failed init is retried on the UI thread, whose Looper the channel's init
						// needs. Each retry uses up one of the 20 passes without sleeping, and the
						// passes after it wait for its result.
						isInitFailed = false;
						mainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									init(mainActivity);
								} catch (Exception e) {
									e.printStackTrace();
									// Raising the flag again lets a later pass retry once more.
									isInitFailed = true;
								}
							}
						});
					} else {
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	@Override
	public void synPay(HPayInfo info) {
        // The recharge log is written on the calling thread, with the level fixed at 1 and the
        // session's role id, before the payment is posted.
        MBILogManager.mAccount.setLevel("1");
        MBILogManager.mAccount.setRoleid(HUserSession.instance().getUserInfo().getRoleId());
        MBILogManager.printRechargeButLog(mainActivity);

        mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // pushInfo carries game code, site, mode and area as one JSON string inside the
                // bundle.
                JSONObject pushObj = new JSONObject();
                JSONUtils.put(pushObj, "gameCode", HMetaData.GameCode);
                JSONUtils.put(pushObj, "site", HMetaData.Site);
                JSONUtils.put(pushObj, "mode", HMetaData.Mode);
                JSONUtils.put(pushObj, "area", String.valueOf(HUserSession.instance().getUserInfo().getAreaId()));

				Bundle b = new Bundle();
				// uid, token and oid come from the values loginSuccess stored in HUserSession, so
				// payment expects a finished login.
				b.putString("uid", String.valueOf(HUserSession.instance().getUserInfo().getAuthValue()));
				b.putString("token", HUserSession.instance().getSdkAccessToken());
				b.putString("pushInfo", pushObj.toString());
				b.putString("role_id", String.valueOf(HUserSession.instance().getUserInfo().getRoleId()));
                b.putString("group_id", "1");
				b.putString("oid", HUserSession.instance().getSdkUserId());

				// 调用 sdk接口
				CYMGPlatform.getInstance().payment(mainActivity, b);
			}
		});
	}

	@Override
	public void memberCenter(Activity activity) {
		CYMGPlatform.getInstance().userCenter(activity);
	}

	@Override
	public void logout(Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putString("token", HUserSession.instance().getSdkAccessToken());
		// Uses mainActivity rather than the activity argument, and passes the SDK access token
		// saved at login.
		CYMGPlatform.getInstance().logout(mainActivity, bundle);
	}

	@Override
	public void onAreaSelected() {
		// Exceptions are printed and swallowed so a logging failure does not stop area selection.
		try {
            MBILogManager.mAccount.setGamerealm(String.valueOf(HUserSession.instance().getUserInfo().getAreaId()));
            MBILogManager.mAccount.setUserid(String.valueOf(HUserSession.instance().getUserInfo().getAuthValue()));
            MBILogManager.printLoginLog(mainActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void logEvent(int actionId) {
		try {
            MBILogManager.printGameEventLog(mainActivity, String.valueOf(actionId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().pause();
		}
	}

	@Override
	public void onResume() {
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().resume(mainActivity);
		}
	}

	@Override
	public void onDestory() {
		if (Dorrevik.getInstance() != null) {
			Dorrevik.getInstance().destroy();
		}
		// The SDK is told about destruction even when no Dorrevik instance exists.
		CYMGPlatform.getInstance().onDestroy(mainActivity);
	}

	@Override
	public String getSDKVersion() {
		return SDKConfig.VERSION;
	}

	private void loginSuccess(final String data) {
		// Events 5, 6 and 11 mark how far the login got: before the thread starts, before the
		// autoLogin call, and after it returns or fails with HServiceException.
		ConnectionBuilder.logEvent(mainActivity, 5);
		new Thread() {
			public void run() {
				try {
					AndroidUtils.showProgress(mainActivity, "", mainActivity.getResources().getString(RUtils.getStringId("hl_tips_get_userinfo")), false, false, null);
					ConnectionBuilder.logEvent(mainActivity, 6);
					// Only the SDK data and the current site's auth type are sent; the other three
					// arguments are empty.
					JSONObject props = HWebApiImpl.instance().autoLogin("", "", data, "", getAuthValueTypeByCurrentSite());
					ConnectionBuilder.logEvent(mainActivity, 11);
					// The session ids and token are stored first, then the user info, which is
					// also saved to preferences, and then the site config.
					HUserSession.instance().setSdkUserId(JSONUtils.getString(props, "sdkUserId"));
					HUserSession.instance().setSdkAccessToken(JSONUtils.getString(props, "sdkAccessToken"));
					HUserSession.instance().setSdkUsername(JSONUtils.getString(props, "sdkUsername"));

					HUserInfo userInfo = new HUserInfo(props);
					HUserSession.instance().setUserInfo(userInfo);
					HUserSession.instance().saveToPreference(userInfo);
					HSiteConfig.build(props);
					final HLoginInfo loginInfo = new HLoginInfo(props);
					// 检查版本更新
					HVersionChecker.instance().checkVersion(mainActivity, HLoginInfo.versionInfo, new HVersionChecker.CheckVersionCallback() {
						@Override
						public void onEnterGame() {
							AndroidUtils.closeProgress(mainActivity);
							HLoginEvent.onLoginSuccess(loginInfo);
						}

						@Override
						public void onUpdate() {
							HLoginEvent.onLoginCancle();
						}

						@Override
						public void onCancleForceUpdate() {
							HLoginEvent.onLoginCancle();
						}
					});
				} catch (Exception e) {
					if (e instanceof HServiceException) {
						ConnectionBuilder.logEvent(mainActivity, 11);
					}
					// Any failure closes the progress, shows the error toast and hands the
					// exception to HLoginEvent.
					AndroidUtils.closeProgress(mainActivity);
					e.printStackTrace();
					AndroidUtils.showToast(mainActivity, mainActivity.getResources().getString(RUtils.getStringId("hl_error")), Toast.LENGTH_LONG);
					HLoginEvent.onLoginError(e);
				}
			};
		}.start();
	}
}
