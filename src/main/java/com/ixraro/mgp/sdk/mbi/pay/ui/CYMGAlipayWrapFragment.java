/*
 * Shows an Alipay payment page inside a WebView and reports the outcome of the payment. onAttach
 * stores the activity. onCreateView inflates the layout, wires the title bar and the retry button,
 * then calls initData. initData reads the fragment arguments, installs a WebViewClient and, if the
 * order data is present, calls getOrderInfoAndShow. That method fetches the page's HTML over HTTP
 * and hands it to the WebView through mHandler. The WebViewClient watches each navigation: a URL
 * that starts with the configured Alipay prefix ends in a success report, and the cancel URL
 * reports exception 102 and switches to the prompt fragment.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.alipay.MGPAlipay;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class CYMGAlipayWrapFragment extends BaseFragment implements
		View.OnClickListener {

	private View mTitle;
	private ImageButton mBackIBtn;
	private Button mServiceBtn;
	private ImageButton mServiceImgBtn;
	private Button mRetryBtn;
	private TextView mTitleTv;

	private CYLog log = CYLog.getInstance();
	private Activity mActivity;

	private WebView mWebView;
	private NetErrorView mNetErrorView;
	private WaitingDialog mWaitingDialog;

	/**
	 * Fragment arguments, read in initData; the callbacks later read pay_method_type from them.
	 */
	private Bundle mBundle;

	/**
	 * Read from the WIDout_trade_no argument, sent under the same name in the request and passed
	 * to paySuccess.
	 */
	private String mOrderID;

	private GoodsItem mGoodsItem;
	private String mUID;

	/**
	 * Message codes for mHandler; a LOAD_HTML message carries the page HTML in obj.
	 */
	private static final int LOAD_HTML = 1;

	private static final int PAY_SUCCESS = 2;

	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the fragment, so
	 * the HTML from the HTTP callback reaches the WebView on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HTML:
				String html = msg.obj.toString();
				log.d("html=" + html);
				// Renders the server's HTML string directly, declared as text/html in UTF-8,
				// instead of loading a URL.
				mWebView.loadData(html, "text/html", "UTF-8");
				break;
			case PAY_SUCCESS:
				// On PAY_SUCCESS, switches to the prompt fragment with type 1 and then reports
				// success with the uid, the goods item, the order ID and the pay method type.
				WaitingDialog.DismissWaitingDialog(mWaitingDialog);
				if (mActivity != null) {
					Bundle b = new Bundle();
					b.putInt("type", 1);
					((CYMGPaymentActivity) mActivity).changeFragment(
							"PaymentWayGameCardPromptFragment", b);
					CYMGPayHelper
							.getInstance()
							.paySuccess(
									mUID,
									mGoodsItem,
									mOrderID,
									mBundle.getInt("pay_method_type"));
				} else {
					log.e("mActivity is null");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every resource ID is looked up through mActivity, which onAttach has already set because
		// onAttach runs before onCreateView.
		View view = inflater.inflate(PayResource.getInstance(mActivity).mgp_alipay_wrap, container,
				false);
		mWebView = (WebView) view.findViewById(PayResource.getInstance(mActivity).mgp_alipay_wrap_wv);
		mWaitingDialog = new WaitingDialog(mActivity);
		mNetErrorView = (NetErrorView) view.findViewById(PayResource.getInstance(mActivity).mgp_alipay_wrap_error_ll);

		mTitle = view.findViewById(PayResource.getInstance(mActivity).payment_title);
		mBackIBtn = (ImageButton) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_left_ibtn);
		mServiceBtn = (Button) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_right_btn);
		// Both right-side title controls are hidden, so only the back button and the title text
		// remain.
		mServiceBtn.setVisibility(View.GONE);
		mServiceImgBtn = (ImageButton) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_right_imgbtn);
		mServiceImgBtn.setVisibility(View.GONE);
		mTitleTv = (TextView) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_tv);
		mTitleTv.setText(PayResource.getInstance(mActivity).mgp_title_tv_payment_way);

		// The retry button belongs to NetErrorView, and onClick recognises it by the error view's
		// refresh ID.
		mRetryBtn = mNetErrorView.getRefreshBtn();
		mBackIBtn.setOnClickListener(this);
		mRetryBtn.setOnClickListener(this);

		// Runs last because initData uses mWebView and mNetErrorView, which must already be found.
		initData();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses and drops the dialog so it does not outlive the fragment.
		WaitingDialog.DismissWaitingDialog(mWaitingDialog);
		mWaitingDialog = null;
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		if (mBundle == null) {
			log.e("mBundle is null");
		} else {
			// Script and automatic image loading are turned on for the returned payment page.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setLoadsImagesAutomatically(true);

			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					log.e("error is " + description);
					WaitingDialog.DismissWaitingDialog(mWaitingDialog);
					// The isShown check skips toggling when the error view is already visible.
					if (!mNetErrorView.isShown()) {
						mNetErrorView.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					log.d("onPageFinished:url" + url);
					WaitingDialog.DismissWaitingDialog(mWaitingDialog);
					// A finished load of the cancel URL reports exception code 102 with the pay
					// method type and shows the prompt fragment with type 0.
					if (url.startsWith("http://cancel.pay.example/")) {
						CYMGPayHelper.getInstance().payException(102, mBundle.getInt("pay_method_type"));
						Bundle b = new Bundle();
						b.putInt("type", 0);
						((CYMGPaymentActivity) mActivity).changeFragment(
								"PaymentWayGameCardPromptFragment", b);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The dialog is shown for each navigation; it is closed in onPageFinished, in
					// onReceivedError or by the success runnable.
					WaitingDialog.showWaitingDialog(mWaitingDialog);
					log.d("shouldOverrideUrlLoading and url=" + url);
					// The prefix comes from MGPAlipay.getParam("SDK_ALI_WAP_PAY"), and a URL that
					// matches it is treated as the return from payment.
					if (url.startsWith(new MGPAlipay(mActivity).getParam("SDK_ALI_WAP_PAY"))) {
						saveOrderInfoIntoDB(url);
					} else if (url.startsWith("http://cancel.pay.example/")) {
						CYMGPayHelper.getInstance().payException(102, mBundle.getInt("pay_method_type"));
						Bundle b = new Bundle();
						b.putInt("type", 0);
						((CYMGPaymentActivity) mActivity).changeFragment(
								"PaymentWayGameCardPromptFragment", b);
					}
					// Returns the default result, so the WebView still loads every URL itself,
					// including the matched ones.
					return super.shouldOverrideUrlLoading(view, url);
				}
			});

			mOrderID = mBundle.getString("WIDout_trade_no");
			mUID = mBundle.getString("uid");
			// A missing uid throws an IllegalAccessError out of onCreateView.
			if (mUID == null) {
				throw new IllegalAccessError("uid is null");
			}
			mGoodsItem = (GoodsItem) mBundle.getSerializable("goods_item");
			// The request starts only when both the order ID and the goods item exist; otherwise
			// the error is only logged and the WebView stays empty.
			if (mOrderID == null) {
				log.e("mOrderID is null");
			} else if (mGoodsItem == null){
				log.e("mGoodsItem is null");
			} else {
				getOrderInfoAndShow();
			}
		}
	}

	@Override
	protected void initEvent() {

	}

	private void getOrderInfoAndShow() {
		// Stops on a missing item, price or name, with a debug toast for each case.
		if (!checkPayParams(mGoodsItem)) {
			return;
		}
		// When offline, the error view replaces the WebView and no request is sent; the retry
		// button calls this method again.
		if (NetWorkUtils.isNetworkConnected(mActivity)) {
			RequestParams params = new RequestParams();
			params.put("WIDout_trade_no", mOrderID);
			params.put("WIDsubject", mGoodsItem.getGoods_name());
			// Sends the order number, the goods name as the subject and the goods price as the
			// total fee.
			params.put("WIDtotal_fee", mGoodsItem.getGoods_price());
			MyHttpClient myClient = new MyHttpClient(mActivity);
			myClient.get(HttpContants.getURL(HttpContants.ALIPAY_WRAP),
					params, new MyAsyncResponseHandler() {
						@Override
						public void onStart() {
							WaitingDialog.showWaitingDialog(mWaitingDialog);
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							WaitingDialog.DismissWaitingDialog(mWaitingDialog);
							log.d("getAlipay wrap content = " + content);
							// Delivers the HTML through mHandler rather than calling the WebView
							// from the response callback.
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_HTML;
							msg.obj = content;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A failure closes the dialog and logs the content, but it does not
							// show the error view.
							WaitingDialog.DismissWaitingDialog(mWaitingDialog);
							log.e("getAlipay wrap error = " + content);
						}

					});
		} else {
			if (!mNetErrorView.isShown()) {
				mNetErrorView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Splits the callback URL's query into key/value pairs and then reports success on the main
	 * thread.
	 */
	private void saveOrderInfoIntoDB(String callbackUrl) {
		if (callbackUrl == null || TextUtils.isEmpty(callbackUrl)) {
			log.e("callbackUrl is null");
			return;
		}
		// Removes the fixed base-plus-? text, leaving the query; for example "a=1&result=ok"
		// splits into ["a=1", "result=ok"] and gives {a=1, result=ok}.
		String tmp = callbackUrl.replace("http://billing.example/service/sdkAlipayPayList?",
				"");
		log.d("tmp = " + tmp);
		String[] strs = tmp.split("&");
		Map<String, String> paramsMap = new HashMap<String, String>();
		String strKey;
		String strValue;
		int nPos = 0;
		int nLen = 0;
		for (int i = 0; i < strs.length; i++) {
			nPos = strs[i].indexOf("=");
			// Pieces with no = are skipped; a duplicate key keeps its last value, and values are
			// not URL-decoded.
			if (nPos < 0) {
				continue;
			}
			nLen = strs[i].length();
			strKey = strs[i].substring(0, nPos);
			// The split happens at the first =, so a value may itself contain =.
			strValue = strs[i].substring(nPos + 1, nLen);

			paramsMap.put(strKey, strValue);
		}

		String s = paramsMap.get("result");
		// 无论状态是什么，都向游戏返回充值结果
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The runnable is posted to the main looper because it changes fragments and
				// dismisses a dialog.
				WaitingDialog.DismissWaitingDialog(mWaitingDialog);
				if (mActivity != null) {
					Bundle b = new Bundle();
					b.putInt("type", 1);
					((CYMGPaymentActivity) mActivity).changeFragment(
							"PaymentWayGameCardPromptFragment", b);
					CYMGPayHelper
							.getInstance()
							.paySuccess(
									mUID,
									mGoodsItem,
									mOrderID,
									mBundle.getInt("pay_method_type"));
				} else {
					log.e("mActivity is null");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error view, restores the WebView and reissues the request; the back
		// button calls the activity's goback.
		if (v.getId() == mNetErrorView.getRefreshBtnId()) {
			if (mNetErrorView.isShown()) {
				mNetErrorView.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
			getOrderInfoAndShow();
		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_title_left_ibtn) {
			((CYMGPaymentActivity) mActivity).goback();
		}
	}

	/**
	 * Checks the item, then the price, then the name, and returns false at the first null.
	 */
	private boolean checkPayParams(GoodsItem item) {
		if (item == null) {
			MyToast.showDebugToast(mActivity, "GoodsItem is null");
			return false;
		}
		if (item.getGoods_price() == null) {
			MyToast.showDebugToast(mActivity, "goods price is null");
			return false;
		}
		if (item.getGoods_name() == null) {
			MyToast.showDebugToast(mActivity, "GoodsName is null");
			return false;
		}
		return true;
	}
}
