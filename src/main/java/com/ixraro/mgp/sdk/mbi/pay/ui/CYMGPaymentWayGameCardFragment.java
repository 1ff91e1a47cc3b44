/*
 * Runs the game-card payment screen: the user picks a card type, enters a card number and
 * password, confirms in a dialog, and a payment request is posted to one of two server endpoints.
 * onCreateView builds the title, input views and three dialogs, reads the fragment arguments, then
 * wires listeners, and initEvent must come last because it uses what the earlier steps created. A
 * radio click in the selection dialog sets mType, which picks the prompt text and, when the user
 * confirms, the request: type 1 goes to oneCardPay and every other value to JUNCradPay. Both
 * requests show the waiting dialog while running and send the result to paySuccess or
 * payException, which notify CYMGPayHelper and switch the host CYMGPaymentActivity to the prompt
 * fragment. The argument bundle is expected to hold uid, order_id, pay_method_type and goods_item.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.ErrorInfo;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.CMBILogManager;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.DateUtils;
import com.ixraro.mgp.sdk.mbi.utils.DesUtil;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class CYMGPaymentWayGameCardFragment extends BaseFragment implements View.OnClickListener {

	private CYLog log = CYLog.getInstance();

	/**
	 * Set in onAttach and used as the Context for every resource lookup; it is also cast to
	 * CYMGPaymentActivity for navigation, so the host must be that class.
	 */
	private Activity mActivity;

	/**
	 * title
	 */
	private View mTitle;
	private TextView mTitleTv;
	private ImageButton mBackIBtn;
	/**
	 * initTitle hides this button and mServiceImgBtn, so the title bar keeps only the back button.
	 */
	private Button mRightBtn;
	private ImageButton mServiceImgBtn;

	/**
	 * ui
	 */
	private TextView mSelectTv;
	private EditText mNumberEt;
	private EditText mPasswordEt;
	private Button mPay;

	/**
	 * Made visible once a card type is picked, after setPromptTv has filled its texts.
	 */
	private LinearLayout mPromptLl;
	private TextView mPromptTv1;
	private TextView mPromptTv2;

	/**
	 * Dialog
	 */
	private Dialog mSelectDialog;
	/**
	 * Kept as a builder, not a dialog: each show() on a builder builds and shows a new dialog with
	 * the buttons set in initAlertDialog.
	 */
	private AlertDialog.Builder mAlertDialog;
	/**
	 * Shown while a payment request runs and dismissed when the response arrives or the client
	 * timeout passes.
	 */
	private WaitingDialog mWaitingDialog;

	private RadioGroup mRadioGroup;
	private RadioButton mCYRb; // CY
	private RadioButton mJWRb; // JW
	private RadioButton mWYRb; // WY
	private RadioButton mSDRb; // SD
	private RadioButton mWMRb; // WM
	private RadioButton mZTRb; // ZT

	/**
	 * The fragment arguments; the requests and the result handlers read uid, order_id,
	 * pay_method_type and goods_item from it.
	 */
	private Bundle mBundle;

	/**
	 * Starts at 0 and is set only by the radio-button branches of onClick. It decides which
	 * request the confirm button sends, and JUNCradPay sends it as card_type.
	 */
	private int mType = 0;
	/**
	 * The card-type codes sent to the server; JUNCradPay sends the value as a decimal string, so
	 * WY goes out as "42".
	 */
	private static final int CY = 1;
	private static final int JW = 10;
	private static final int WY = 42;
	private static final int SD = 41;
	private static final int WM = 44;
	private static final int ZT = 43;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreateView and every later method need it to resolve resource IDs.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(PayResource.getInstance(mActivity).mgp_payment_way_card, container, false);
		initTitle(view);
		initView(view);
		// The dialogs are built before initEvent, which registers listeners on the radio buttons
		// and sets cancel flags on both dialogs.
		initWaitingDialog();
		initAlertDialog();
		initSelectDialog();
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the page view on every resume, so returning from the background counts again.
		CMBILogManager.page_B_GameCard(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		log.d("onPause");
		// Hides the soft keyboard so it does not stay open over the next screen.
		SystemUtils.dissmisSoftInput(mActivity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the waiting dialog so it does not outlive the fragment.
		WaitingDialog.DestroyWaitingDialog(mWaitingDialog);
	}

	/**
	 * Looks up the title widgets inside the title view, sets the screen title and hides the
	 * right-side controls.
	 */
	private void initTitle(View view) {
		mTitle = view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_title);
		mTitleTv = (TextView) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_tv);
		mTitleTv.setText(PayResource.getInstance(mActivity).mgp_title_tv_payment_way_game_card);
		mBackIBtn = (ImageButton) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_left_ibtn);

		mRightBtn = (Button) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_right_btn);
		mServiceImgBtn = (ImageButton) mTitle.findViewById(PayResource.getInstance(mActivity).mgp_title_right_imgbtn);

		mRightBtn.setVisibility(View.GONE);
		mServiceImgBtn.setVisibility(View.GONE);
	}

	private void initView(View view) {
		mSelectTv = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_select_TextView);
		mSelectTv.setHint(PayResource.getInstance(mActivity).mgp_payment_way_card_select2_tv);
		mNumberEt = (EditText) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_number_EditText);
		mPasswordEt = (EditText) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_Password_EditText);

		mPay = (Button) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_pay_Button);

		mPromptLl = (LinearLayout) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt_LinearLayout);
		mPromptTv1 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView1);
		mPromptTv2 = (TextView) view.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_TextView2);

	}

	private void initWaitingDialog() {
		mWaitingDialog = new WaitingDialog(mActivity);
		mWaitingDialog.setMessage(mActivity.getString(PayResource.getInstance(mActivity).mgp_paying));
	}

	/**
	 * Builds the confirmation shown after checkET passes. The commit button reads mType when it is
	 * clicked, so the most recent card choice decides the request.
	 */
	private void initAlertDialog() {
		mAlertDialog = new AlertDialog.Builder(mActivity);
		mAlertDialog.setTitle(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_title));
		mAlertDialog.setMessage(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_message));
		mAlertDialog.setPositiveButton(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_commit), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Example: mType 1 calls oneCardPay; 10, 41, 42, 43, 44 and the start value 0 all
				// call JUNCradPay.
				switch (mType) {
				case CY:
					oneCardPay();
					break;
				default:
					JUNCradPay();
					break;
				}
			}
		});
		// The cancel handler is empty; the dialog closes itself and nothing is sent.
		mAlertDialog.setNegativeButton(mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_dialog_cannel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	/**
	 * Builds the card-type dialog with a custom style; the six radio buttons are found inside its
	 * RadioGroup and get their click listeners in initEvent.
	 */
	private void initSelectDialog() {
		mSelectDialog = new Dialog(mActivity, PayResource.getInstance(mActivity).mgp_onlineserver_custom_dialog_style);
		mSelectDialog.setContentView(PayResource.getInstance(mActivity).mgp_payment_way_game_card_dialog);
		mRadioGroup = (RadioGroup) mSelectDialog.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioGroup);
		mCYRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton1);
		mJWRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton2);
		mWYRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton3);
		mSDRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton4);
		mWMRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton5);
		mZTRb = (RadioButton) mRadioGroup.findViewById(PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton6);
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
	}

	@Override
	protected void initEvent() {
		mBackIBtn.setOnClickListener(this);
		mSelectTv.setOnClickListener(this);
		mPay.setOnClickListener(this);

		mCYRb.setOnClickListener(this);
		mJWRb.setOnClickListener(this);
		mWYRb.setOnClickListener(this);
		mSDRb.setOnClickListener(this);
		mWMRb.setOnClickListener(this);
		mZTRb.setOnClickListener(this);

		// The selection dialog can be closed with back or an outside touch; the confirmation is
		// not cancelable, so the user must press commit or cancel.
		mSelectDialog.setCanceledOnTouchOutside(true);
		mSelectDialog.setCancelable(true);
		mAlertDialog.setCancelable(false);

		// The limits 24 and 26 only decide whether the watcher restores the cursor; they do not
		// cap the input.
		setEditTextListener(mNumberEt, 24);
		setEditTextListener(mPasswordEt, 26);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == PayResource.getInstance(mActivity).mgp_title_left_ibtn) {
			((CYMGPaymentActivity) mActivity).goback();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_card_select_TextView) {
			showSelectDialog();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_card_pay_Button) {
			// The pay click is logged before validation, so failed attempts are counted too.
			CMBILogManager.action_B_GameCard_Pay(mActivity);
			if (checkET()) {
				mAlertDialog.show();
			} else {
				log.d("输入参数不完整");
			}

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton1) {
			// Each radio branch follows the same steps: log the selection code "01" to "06", show
			// the card name, set mType, update and show the prompt, and close the dialog.
			CMBILogManager.action_B_GameCard_Select(mActivity, "01");
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_game1);
			mType = CY;
			setPromptTv(mType);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton2) {
			CMBILogManager.action_B_GameCard_Select(mActivity, "02");
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_game2);
			mType = JW;
			setPromptTv(mType);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton3) {
			CMBILogManager.action_B_GameCard_Select(mActivity, "03");
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_game3);
			mType = WY;
			setPromptTv(mType);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton4) {
			CMBILogManager.action_B_GameCard_Select(mActivity, "04");
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_game4);
			mType = SD;
			setPromptTv(mType);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton5) {
			CMBILogManager.action_B_GameCard_Select(mActivity, "05");
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_game5);
			mType = WM;
			setPromptTv(mType);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();

		} else if (v.getId() == PayResource.getInstance(mActivity).mgp_payment_way_game_card_RadioButton6) {
			CMBILogManager.action_B_GameCard_Select(mActivity, "06");
			mSelectTv.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_game6);
			mType = ZT;
			setPromptTv(mType);
			mPromptLl.setVisibility(View.VISIBLE);
			dismissSelectDialog();

		}
	}

	private void showWaitingDialog() {
		WaitingDialog.showWaitingDialog(mWaitingDialog);
	}

	private void dismissWaitingDialog() {
		WaitingDialog.DismissWaitingDialog(mWaitingDialog);
	}

	private void showSelectDialog() {
		if (mSelectDialog != null) {
			mSelectDialog.show();
		}
	}

	private void dismissSelectDialog() {
		// Checks isShowing first so dismissing is skipped if the dialog is already closed.
		if (mSelectDialog.isShowing()) {
			mSelectDialog.dismiss();
		}
	}

	/**
	 * 界面输入信息是否完整
	 * 
	 * @return true：完整 false：不完整
	 */
	private boolean checkET() {
		// Checks run in order and stop at the first failure, so only one toast appears. The
		// lengths include the spaces the watcher inserts: if the watcher has grouped ten digits as
		// "1234 5678 90", the 12 characters pass the number check, and eight digits shown as "1234
		// 5678" pass the 9-character password check.
		boolean isOK = false;
		if (TextUtils.isEmpty(mSelectTv.getText())) {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_game_null_toast));

		} else if (TextUtils.isEmpty(mNumberEt.getText())) {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_number_null_toast));

		} else if (TextUtils.isEmpty(mPasswordEt.getText())) {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_password_null_toast));

		} else if (mNumberEt.getText().length() < 12) {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_number_error_toast));

		} else if (mPasswordEt.getText().length() < 9) {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_payment_way_card_password_error_toast));

		} else {
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 密码加密
	 * 
	 * @param psd
	 * @return 加密后的密码，失败时为null
	 */
	private String desPassword(String psd) {
		// Returns null if DesUtil.encrypt throws; the exception is only logged and the caller
		// still sends the request.
		String des = null;
		try {
			DesUtil d = new DesUtil();
			des = d.encrypt(psd);
		} catch (Exception e) {
			log.e(e);
		}
		return des;
	}

	/**
	 * 根据用户的选择来显示不同的提示
	 * 
	 * @param type
	 */
	private void setPromptTv(int type) {
		// Only SD sets mPromptTv2; the other types change only mPromptTv1 and leave mPromptTv2 as
		// it was.
		switch (type) {
		case CY:
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_cycard_tv1);
			break;
		case JW:
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_juncard_tv1);
			break;
		case WY:
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_juncard_tv2);
			break;
		case SD:
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_juncard_tv3_1);
			mPromptTv2.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_juncard_tv3_2);
			break;
		case WM:
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_juncard_tv4);
			break;
		case ZT:
			mPromptTv1.setText(PayResource.getInstance(mActivity).mgp_payment_way_card_prompt2_juncard_tv5);
			break;
		}
	}

	/**
	 * 给卡号密码输入框进行监听
	 * 
	 * @param editText
	 * @param maxLength
	 */
	private void setEditTextListener(final EditText editText, final int maxLength) {

		// Groups the input into blocks of four separated by spaces. beforeTextChanged records the
		// old length and space count, onTextChanged copies the new text and decides whether to
		// reformat, and afterTextChanged rebuilds the text and moves the cursor.
		editText.addTextChangedListener(new TextWatcher() {

			int beforeTextLength = 0;
			int onTextLength = 0;
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			private StringBuffer buffer = new StringBuffer();
			// Number of spaces in the text before the edit; compared with the new count to shift
			// the cursor.
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips reformatting when the length did not change, when the text has three
				// characters or fewer (no space is needed yet), or when isChanged is already set,
				// which is the case when the watcher's own setText fires this callback.
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
					isChanged = false;
					return;
				}
				// The flag also makes the nested callbacks from setText in afterTextChanged do
				// nothing: the nested onTextChanged clears it and returns early, so the nested
				// afterTextChanged skips.
				isChanged = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						konggeNumberB++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {
					// The cursor position after the user's edit, before the spaces are rebuilt.
					location = editText.getSelectionEnd();
					int index = 0;
					// Removes every space; the index moves forward only when no character was
					// deleted, so two spaces in a row are both removed.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Inserting at 4, 9, 14, 19 and 24 of the growing buffer gives groups of
						// four. Example: typing 5 after "1234" gives "12345", one space is
						// inserted at 4 giving "1234 5", there were no spaces before, so the
						// cursor moves from 5 to 6.
						if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor moves only when spaces were added; when spaces disappear it
					// stays, and the clamp below keeps it within the new text.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// This setText fires the watcher again, and the isChanged handling above makes
					// that pass do nothing.
					editText.setText(str);
					Editable etable = editText.getText();

					// If the text is longer than maxLength the cursor is not restored and stays
					// where setText put it.
					if (str.length() <= maxLength) {
						Selection.setSelection(etable, location);
					}

					isChanged = false;
					return;
				}
			}
		});

	}

	/**
	 * 一卡通支付
	 */
	private void oneCardPay() {
		// Without a network connection only a toast is shown and nothing is sent.
		if (NetWorkUtils.isNetworkConnected(mActivity)) {

			String uid = mBundle.getString("uid");
			String order_id = mBundle.getString("order_id");
			String channel_id = mActivity.getString(PayResource.getInstance(mActivity).mgp_channel_cy);
			// The spaces added by the watcher are removed before sending.
			String cardNum = mNumberEt.getText().toString().replace(" ", "");
			String cardPwd = mPasswordEt.getText().toString().replace(" ", "");

			final MyHttpClient mHttpClient = new MyHttpClient(mActivity);
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("transactionId", order_id);
			params.put("cardId", cardNum);
			// The password is passed through desPassword; cardId is sent as typed, without spaces.
			params.put("password", desPassword(cardPwd));
			params.put("gameType", MetaDataValueUtils.getAppKey(mActivity));
			params.put("channelId", channel_id);
			params.put("callBackUrl", HttpContants.getOneCardPayNotifyUrl());
			mHttpClient.post(HttpContants.getURL(HttpContants.ONE_CARD_PAY), params,
					new MyAsyncResponseHandler() {

						@Override
						public void onStart() {
							// If the waiting dialog is closed by the client's timeout, a network
							// error toast is shown.
							mWaitingDialog.setDismissListener(mHttpClient.getTimeout(), new WaitingDialog.MyDialogDismissListener() {

								@Override
								public void onTimeOutDismiss() {
									MyToast.showToast(mActivity,
											mActivity.getString(PayResource.getInstance(mActivity).mgp_net_error_hint));
								}
							});
							showWaitingDialog();
						}

						@Override
						public void onSuccess(int statusCode, String json) {
							log.d("onSuccess,content:" + json);
							dismissWaitingDialog();
							// Success requires a "message" field equal to "success"; an empty
							// body, another value, or a missing field (getString throws
							// JSONException) all lead to payException with an empty message.
							if (!TextUtils.isEmpty(json)) {
								try {
									JSONObject jsonObj = new JSONObject(json);
									String message = jsonObj.getString("message");
									if ("success".equals(message)) {
										paySuccess(mBundle);
									} else {
										payException("");
									}
								} catch (JSONException e) {
									log.e(e);
									payException("");
								}

							} else {
								payException("");
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error, String json) {
							// The error body is read as ErrorInfo and its client_message is passed
							// on for the prompt screen to show; an empty body or any parse error
							// passes an empty string.
							log.d("onFailure,content:" + json);

							dismissWaitingDialog();
							if (!StringUtils.isEmpty(json)) {
								try {
									ErrorInfo info = JSONUtil.getMapper().readValue(json,
											new TypeReference<ErrorInfo>() {
											});
									if (info != null) {
										String cst_info = info.getClient_message();
										payException(cst_info);
									} else {
										payException("");
									}
								} catch (Exception e) {
									log.e(e);
									payException("");
								}
							} else {
								payException("");
							}
						}
					});

		} else {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_net_error_hint));
		}

	}

	/**
	 * 通过JUN_PAY接口进行游戏卡支付
	 */
	private void JUNCradPay() {
		// Sends the same card data to the JUN_PAY endpoint with no uid; the order ID goes as
		// bill_id and the current time as a 14-digit yyyyMMddHHmmss string.
		if (NetWorkUtils.isNetworkConnected(mActivity)) {

			String order_id = mBundle.getString("order_id");
			String cardNum = mNumberEt.getText().toString().replace(" ", "");
			String cardPwd = mPasswordEt.getText().toString().replace(" ", "");

			String bill_time = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");

			final MyHttpClient mHttpClient = new MyHttpClient(mActivity);

			RequestParams params = new RequestParams();
			params.put("bill_id", order_id);
			params.put("bill_time", bill_time);
			// Sends mType as its decimal value, for example SD becomes "41".
			params.put("card_type", String.valueOf(mType));
			String amt;
			// The amount is "0" for JW and "50" for every other type here.
			switch (mType) {
			case JW:
				amt = "0";
				break;
			default:
				amt = "50";
				break;
			}
			// Joins number, password and amount with commas, for example
			// "123412341234,987654321,50"; the password is not passed through desPassword on this
			// path.
			params.put("card_data", cardNum + "," + cardPwd + "," + amt);
			params.put("pay_amt", amt);

			mHttpClient.post(HttpContants.getURL(HttpContants.JUN_PAY), params,
					new MyAsyncResponseHandler() {

						@Override
						public void onStart() {
							mWaitingDialog.setDismissListener(mHttpClient.getTimeout(), new WaitingDialog.MyDialogDismissListener() {

								@Override
								public void onTimeOutDismiss() {
									MyToast.showToast(mActivity,
											mActivity.getString(PayResource.getInstance(mActivity).mgp_net_error_hint));
								}
							});
							showWaitingDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							log.d("onSuccess,content:" + content);

							// The response is handled the same way as in oneCardPay: only a
							// "message" of "success" counts as paid.
							dismissWaitingDialog();
							if (!TextUtils.isEmpty(content)) {
								try {
									JSONObject jsonObj = new JSONObject(content);
									String message = jsonObj.getString("message");
									if ("success".equals(message)) {
										paySuccess(mBundle);
									} else {
										payException("");
									}
								} catch (JSONException e) {
									log.e(e);
									payException("");
								}

							} else {
								payException("");
							}
						}

						@Override
						public void onFailure(int statusCode, Throwable error, String json) {
							log.d("onFailure,content:" + json);

							// As in oneCardPay, the failure body's client_message, or an empty
							// string, is passed to payException.
							dismissWaitingDialog();
							if (!StringUtils.isEmpty(json)) {
								try {
									ErrorInfo info = JSONUtil.getMapper().readValue(json, new TypeReference<ErrorInfo>() {
									});
									if (info != null) {
										String cst_info = info.getClient_message();
										payException(cst_info);
									} else {
										payException("");
									}
								} catch (Exception e) {
									log.e(e);
									payException("");
								}
							} else {
								payException("");
							}
						}
					});
		} else {
			MyToast.showToast(mActivity, mActivity.getString(PayResource.getInstance(mActivity).mgp_net_error_hint));
		}

	}

	/**
	 * 支付成功
	 * 
	 * @param data
	 */
	private void paySuccess(final Bundle data) {
		// 充值成功
		Handler h = new Handler(Looper.getMainLooper());
		// Posts to the main looper so the helper call and the fragment change run on the UI
		// thread, whatever thread called this method.
		h.post(new Runnable() {

			@Override
			public void run() {
				GoodsItem goodsItem = (GoodsItem) data.getSerializable("goods_item");
				CYMGPayHelper.getInstance().paySuccess(data.getString("uid"), goodsItem, data.getString("order_id"),
						data.getInt("pay_method_type"));

				Bundle b = new Bundle();
				b.putInt("type", 2);
				CYMGPaymentActivity mCyActivity = (CYMGPaymentActivity) mActivity;
				// Type 2 asks the prompt fragment for the success view.
				mCyActivity.changeFragment("PaymentWayGameCardPromptFragment", b);
			}
		});
	}

	/**
	 * 支付失败
	 */
	private void payException(final String cst_info) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {

			@Override
			public void run() {
				// Reports error code 101 together with the pay method from the arguments.
				CYMGPayHelper.getInstance().payException(101, mBundle.getInt("pay_method_type"));

				Bundle b = new Bundle();
				// Type 4 asks the prompt fragment for the failure view; cst_info may be empty when
				// the server gave no readable message.
				b.putInt("type", 4);
				b.putString("cst_info", cst_info);
				CYMGPaymentActivity mCyActivity = (CYMGPaymentActivity) mActivity;
				mCyActivity.changeFragment("PaymentWayGameCardPromptFragment", b);

			}
		});

	}
}
