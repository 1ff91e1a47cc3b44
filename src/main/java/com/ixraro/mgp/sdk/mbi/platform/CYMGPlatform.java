/*
 * Acts as the single facade through which the game calls SDK features. init sets up the HTTP,
 * image and settings helpers, then picks a channel from the channel ID in app metadata. Most later
 * calls wrap the Activity and Bundle in a CYMGChannelEntity and forward it to that channel, while
 * payment, charge records and customer service start SDK activities directly. initMBI sets up an
 * MBI service manager that the resume, stop and destroy hooks then forward to. Both channel and
 * mbiServiceManager stay null until init or initMBI reach them, and calls made before then are
 * skipped without error.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixraro.mgp.sdk.mbi.account.id.AccResource;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallbackHelper;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.cts.ui.CYMGCustomerServiceActivity;
import com.ixraro.mgp.sdk.mbi.entity.GoodsList;
import com.ixraro.mgp.sdk.mbi.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.image.MGPImageLoader;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBILogManager;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.SettingSPUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Created lazily on the first getInstance call, so all callers share the same channel, callback
 * and MBI state.
 */
public class CYMGPlatform {
	private static CYMGPlatform instance;

	private CYLog log = CYLog.getInstance();

	private static final String ERROR_INIT_CONFIG_NULL = "MGPSDK configuration can not be initialized with null";

	/**
	 * Assigned inside init's try block only after the HTTP helper is created, so it stays null if
	 * that step throws; getCYMGCallback returns it as is.
	 */
	private CYMGCallback mCYMGCallback;
	/**
	 * Resolved by CYMGChannelHelper from the metadata channel ID; while null, every forwarding
	 * method does nothing.
	 */
	private CYMGChannel channel;

	/**
	 * Only initMBI sets this; onResume, onStop and onDestroy forward to it when present, but
	 * onPause does not.
	 */
	private MBIServiceManager mbiServiceManager;

	private CYMGPlatform() {
	}

	public static CYMGPlatform getInstance() {
		if (instance == null) {
			instance = new CYMGPlatform();
		}
		return instance;
	}

	public CYMGCallback getCYMGCallback(){
		return mCYMGCallback;
	}
	/**
	 * 入口函数
	 *
	 * @param config
	 *            MGP初始化参数
	 * @param callback
	 *            MGP回调
	 */
	public void init(CYMGPlatformConfiguration config, CYMGCallback callback) {
		// Null arguments are thrown to the caller; only failures after these checks are reported
		// through the callback.
		if (config == null) {
			throw new IllegalAccessError(ERROR_INIT_CONFIG_NULL);
		}

		if (callback == null) {
			throw new IllegalAccessError("CYMGCallback is null");
		}

		// The shared helpers are built from the config's context before the channel is resolved
		// and handed the same config.
		try {
			CYMGHttpRequest.getInstance(config.getmContext());
			mCYMGCallback = callback;
			SettingSPUtil.setIsLandScape(config.getmContext(),
					config.getmScreenOrientation());
			MGPImageLoader.getInstance(config.getmContext());
			Context mContext = config.getmContext();
			String channelID = MetaDataValueUtils.getChannelID(mContext);
			channel = CYMGChannelHelper.getChannel(mContext, channelID);
			channel.init(config);
		} catch (Throwable e) {
			log.e(e);
			try {
				JSONObject obj = new JSONObject();
				obj.put("state_code", 99);
				obj.put("message", CYMGPrompt.getContentByCode(99));
				callback.onFinished(obj.toString());
			} catch (Exception e2) {
				log.e(e2);
			}

		}
	}

	public void login(Activity activity, boolean isAutoLogin) {
		try {
			MBILogManager.printLoginButLog(activity);
			MBILogManager.printSDKStartLog(activity);

			// The flag travels to the channel in the Bundle under the key isAutoLogin; the channel
			// decides how to log in.
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			Bundle b = new Bundle();
			b.putBoolean("isAutoLogin", isAutoLogin);
			entity.setBundle(b);
			if (channel != null) {
				channel.doLogin(entity);
			}
		} catch (Exception e) {
			log.e(e);
		}

	}

	public void payment(Activity activity, Bundle bundle) {
		try {
			// The image check runs only if the parameter check passes; if either fails, only an
			// error is logged and no screen opens.
			if (CYMGPayHelper.getInstance().checkNesessaryParam(bundle,
					activity)
					&& CYMGPayHelper.getInstance().checkNesessaryImg(activity)) {
				MBILogManager.printRechargeButLog(activity);

				// MBI
				int paymentMethod = bundle
						.getInt("pay_method_type");
				// Type 302 opens the payment activity straight away; every other type first
				// captures the caller's window to use as the background.
				if (paymentMethod == 302) {
					Intent intent = new Intent(activity,
							CYMGPaymentActivity.class);
					// 如果是畅游渠道
					String channelID = MetaDataValueUtils.getChannelID(activity);
					// goodsitemOnly is false only when the metadata channel ID equals the
					// mgp_channel_cy string resource, and true for every other channel.
					if(channelID.equals(activity.getString(AccResource.getInstance(activity).mgp_channel_cy))){
						bundle.putBoolean("goodsitemOnly", false);
					}else
						bundle.putBoolean("goodsitemOnly", true);

					intent.putExtras(bundle);
					// Only the 302 branch hands the activity to CYMGPayHelper.
					CYMGPayHelper.getInstance().setContext(activity);

					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity,
							CYMGPaymentActivity.class);

					// 截取调用方界面作为支付界面背景
					View v = activity.getWindow().getDecorView();
					v.setDrawingCacheEnabled(true);
					v.buildDrawingCache();
					Bitmap bitmap = v.getDrawingCache();
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					// 使用压缩方式，把要显示缩略图变为字节流
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bs);
					v.setDrawingCacheEnabled(false);
					byte[] bytes = bs.toByteArray();

					bundle.putByteArray("callerCapture", bytes);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}

			} else {
				log.e("checkNessaryParam Error");
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void chargeRecorder(Activity activity, Bundle bundle) {
		try {
			// A non-empty uid is required; pay_method_type is then forced to 303, overwriting any
			// value the caller set, before the payment activity opens.
			String uid = bundle.getString("uid");
			if (TextUtils.isEmpty(uid)) {
				log.e("ChargeRecorder,uid is null");
			} else {
				Intent intent = new Intent(activity,
						CYMGPaymentActivity.class);
				bundle.putInt("pay_method_type", 303);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}


		} catch (Exception e) {
			log.e(e);
		}
	}

	public void customerService(Activity activity, Bundle bundle) {
		try {
			String gameName = bundle.getString("game_name");
			String role_id = bundle.getString("role_id");
			String serverName = bundle.getString("server_name");
			String uid = bundle.getString("uid");
			// Fields are checked in the order game_name, role_id, uid, server_name; only the first
			// missing one is logged, and the activity is not started.
			if (TextUtils.isEmpty(gameName)) {
				log.e("customerService,gameName is null");
			} else if (TextUtils.isEmpty(role_id)) {
				log.e("customerService,role_id is null");
			} else if (TextUtils.isEmpty(uid)) {
				log.e("customerService,uid is null");
			} else if (TextUtils.isEmpty(serverName)) {
				log.e("customerService,serverName is null");
			} else {
				Intent intent = new Intent(activity,
						CYMGCustomerServiceActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}

		} catch (Exception e) {
			log.e(e);
		}
	}

	public void logout(Activity activity, Bundle mBundle) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setBundle(mBundle);
			entity.setmContext(activity);
			if (channel != null) {
				channel.doLogout(entity);
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void onResume(Activity activity) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			if (channel != null) {
				channel.doResume(entity);
			}

			// MBI
			if (mbiServiceManager != null) {
				mbiServiceManager.onResume();
			}
		} catch (Exception e) {
			log.e(e);
		}

	}

	/**
	 * Unlike resume, stop and destroy, pause is not forwarded to the MBI service manager.
	 */
	public void onPause(Activity activity) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			if (channel != null) {
				channel.doPause(entity);
			}

		} catch (Exception e) {
			log.e(e);
		}
	}

	public void onStop(Activity activity) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			if (channel != null) {
				channel.doStop(entity);
			}

			// MBI
			if (mbiServiceManager != null) {
				mbiServiceManager.onStop();
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void onDestroy(Activity activity) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			if (channel != null) {
				channel.doDestroy(entity);
			}

			// MBI
			if (mbiServiceManager != null) {
				mbiServiceManager.onDestroy();
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void userCenter(Activity activity) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			if (channel != null) {
				channel.doShowUserCenter(entity);
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	/**
	 * The SDK version comes from the channel, so initMBI only gets a real version if init has
	 * already set the channel.
	 */
	public void initMBI(Activity activity, String logDirName, boolean isDebug) {
		try {
			// MBI
			mbiServiceManager = MBIServiceManager.getInstance();
			mbiServiceManager.setActivity(activity);
			mbiServiceManager.setLogDirName(logDirName);
			mbiServiceManager.setDebug(isDebug);
			mbiServiceManager.setSdkVersion(getSDKVersion());
			mbiServiceManager.onCreate();
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void floatWindow(Activity activity, Bundle mBundle) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			entity.setBundle(mBundle);
			if (channel != null) {
				channel.doFloatWindow(entity);
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	public void extCommonAPI(Activity activity, Bundle mBundle) {
		try {
			CYMGChannelEntity entity = new CYMGChannelEntity();
			entity.setmContext(activity);
			entity.setBundle(mBundle);
			if (channel != null) {
				channel.doExtCommomAPI(entity);
			}
		} catch (Exception e) {
			log.e(e);
		}
	}

	/**
	 * Returns an empty string when no channel has been set.
	 */
	public String getSDKVersion() {
		String version = "";
		if (channel != null) {
			version = channel.getSdkVersion();
		}
		return version;
	}

	/**
	 * 请求MGP支付商品列表
	 */
	public void reqPaymentGoodsList(final Context context, Bundle bundle) {
		// In debug builds, a test game event is logged before each goods-list request.
		if (SDKConfig.DEBUG) {
			MBILogManager.printGameEventLog(context, "cymg_game_event_test");
		}

		CYMGHttpRequest.getInstance(context).getPaymentGoodsRequest(
				new CYMGHttpRequest.OnRequestListener<GoodsList>() {

					@Override
					public void onStart() {}

					@Override
					public void onFailed(int statCode, String content) {
						try {
							JSONObject obj = new JSONObject();

							obj.put("data", new JSONArray().toString());
							obj.put("state_code", 802);
							obj.put("msg", CYMGPrompt.getContentByCode(802));
							CYMGCallbackHelper.callbackResult(obj.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int statCode, GoodsList result) {
						// A non-null list yields its JSON string as data with state_code 801; a
						// null result still calls back, but with an empty JSON object.
						try {
							JSONObject obj = new JSONObject();
							if (result != null) {
								obj.put("data", result.toJsonString());
								obj.put("state_code", 801);
								obj.put("msg", CYMGPrompt.getContentByCode(801));
							}
							CYMGCallbackHelper.callbackResult(obj.toString());
						} catch (Exception e) {
                            log.e(e);
                        }
					}

				});
	}
}
