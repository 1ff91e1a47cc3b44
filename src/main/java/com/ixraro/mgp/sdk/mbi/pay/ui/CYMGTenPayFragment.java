/*
 * Shows a Tenpay payment page in a WebView and reports the result to the hosting payment activity.
 * onAttach keeps the activity and its resource ids, and onCreateView binds the views and then
 * calls initEvent and initData. initData reads the order id, uid and goods item from the fragment
 * arguments, builds a GET URL with the price in cents, loads it and shows a waiting dialog. The
 * WebViewClient hides the dialog when a page finishes or fails, and swaps in an error view on
 * failure. It also catches navigation to the callback URL and passes it to paySuccess, which shows
 * the prompt fragment and notifies CYMGPayHelper.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.os.Bundle;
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
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;

import java.net.URLEncoder;

public class CYMGTenPayFragment extends BaseFragment implements View.OnClickListener
{
	private CYLog log = CYLog.getInstance();
	private Activity mActivity;
	private PayResource mPayResource;
	private Bundle mBundle;
	private String mOrderID;
	private GoodsItem mGoodsItem;
	private String mUID;
	private String mURL;
	private WebView mWebView;

	//UI start
	private View mTitle;
	private ImageButton mBackIBtn;
	private Button mServiceBtn;
	private ImageButton mServiceImgBtn;
	private TextView mTitleTv;
	private NetErrorView mErrorView;
	private WaitingDialog mWaitingDialog;
	private Button mRetryBtn;
	//UI end

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
		// PayResource gives the layout and view ids at runtime, so it has to be set here before
		// onCreateView uses it.
		mPayResource = PayResource.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup cntainer, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(mPayResource.mgp_tenpay, cntainer, false);

		mWebView = (WebView) rootView.findViewById(mPayResource.mgp_tenpay_wv);
		mErrorView = (NetErrorView) rootView.findViewById(mPayResource.mgp_tenpay_error_ll);
		mTitle = rootView.findViewById(mPayResource.payment_title);
		mBackIBtn = (ImageButton) mTitle.findViewById(mPayResource.mgp_title_left_ibtn);
		mServiceBtn = (Button) mTitle.findViewById(mPayResource.mgp_title_right_btn);
		mServiceBtn.setVisibility(View.GONE);
		mTitleTv = (TextView) mTitle.findViewById(mPayResource.mgp_title_tv);
		mTitleTv.setText(mPayResource.mgp_title_tv_payment_way);
		// The retry button lives inside the error view, and onClick tells it apart by its id.
		mRetryBtn = mErrorView.getRefreshBtn();
		mServiceImgBtn = (ImageButton) mTitle.findViewById(mPayResource.mgp_title_right_imgbtn);
		mServiceImgBtn.setVisibility(View.GONE);

		mWaitingDialog = new WaitingDialog(mActivity);

		// Both calls need the views and the waiting dialog created above.
		initEvent();
		initData();

		return rootView;
	}

	@Override
	protected void initData()
	{
		mBundle = getArguments();
		// Without arguments no page is loaded, so the view stays blank.
		if (mBundle == null)
		{
			log.e("mBundle is null");
			return ;
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				WaitingDialog.DismissWaitingDialog(mWaitingDialog);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean return_v = false;

				// A prefix match on the callback URL counts as success, and returning true stops
				// the WebView from loading that URL.
				if (url.startsWith(HttpContants.getTenpayCallBackUrl()))
				{
					paySuccess(url);
					return_v = true;
				}
				else
				{
					return_v = super.shouldOverrideUrlLoading(view, url);
				}

				return return_v;
			};

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// The isShown check keeps repeated errors from toggling the views again.
				if (!mErrorView.isShown())
				{
					mErrorView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
				WaitingDialog.DismissWaitingDialog(mWaitingDialog);
			}
		});

		mOrderID = mBundle.getString("WIDout_trade_no");
		mUID = mBundle.getString("uid");
		if (mUID == null)
		{
			// A missing uid throws, while a missing order id or goods item only logs and returns.
			throw new IllegalAccessError("uid is null");
		}
		mGoodsItem = (GoodsItem) mBundle.getSerializable("goods_item");
		if (mOrderID == null)
		{
			log.e("mOrderID is null");
			return ;
		}
		if (mGoodsItem == null)
		{
			log.e("mGoodsItem is null");
			return ;
		}

		String goodsStr = null;
		try
		{
			// The goods name is URL-encoded for the query string; if encoding fails, the error is
			// logged and goodsStr stays null.
			goodsStr = URLEncoder.encode(mGoodsItem.getGoods_name(),"UTF-8");
		}
		catch (Exception e)
		{
			log.e(e);
		}

		StringBuilder sb = new StringBuilder(HttpContants.getURL(HttpContants.TENPAY));
		sb.append("?sp_billno=").append(mOrderID);
		// The price string is converted to cents and rounded, e.g. "6.00" gives 600, and "0.1"
		// gives 10.000000000000002, which rounds to 10.
		sb.append("&total_fee=").append(String.valueOf((int) Math.round(Double.valueOf(mGoodsItem.getGoods_price()) * 100)));
		sb.append("&desc=").append(goodsStr);
		sb.append("&notify_url=").append(HttpContants.getTenpayNotifyUrl());
		sb.append("&callback_url=").append(HttpContants.getTenpayCallBackUrl());

		mURL = sb.toString();

		log.d("tenpay url = " + mURL);
		mWebView.loadUrl(mURL);
		// The dialog is dismissed by onPageFinished or onReceivedError.
		WaitingDialog.showWaitingDialog(mWaitingDialog);
	}

	@Override
	protected void initEvent()
	{
		mRetryBtn.setOnClickListener(this);
		mBackIBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Back asks the activity to go back; the mActivity cast assumes it is a
		// CYMGPaymentActivity.
		if (v.getId() == mPayResource.mgp_title_left_ibtn)
		{
			((CYMGPaymentActivity) mActivity).goback();
		}
		else if (v.getId() == mPayResource.mgp_net_error_refresh_btn_id)
		{
			// Retry restores the WebView and reloads the current page.
			mErrorView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.reload();
		}
	}

	private void paySuccess(String backInfo)
	{
		if (backInfo == null || TextUtils.isEmpty(backInfo))
		{
			return ;
		}
		log.d("Tenpay result = " + backInfo);
		Bundle bundle = new Bundle();
		// Type 1 is passed to the prompt fragment, while WeixinPayModel passes 2 and 3.
		bundle.putInt("type", 1);
		((CYMGPaymentActivity) mActivity).changeFragment("PaymentWayGameCardPromptFragment",
				bundle);

		// pay_method_type comes from the same arguments, and Bundle.getInt gives 0 when it is
		// absent.
		CYMGPayHelper.getInstance().paySuccess(mUID, mGoodsItem, mOrderID,
				mBundle.getInt("pay_method_type"));
	}
}
