/*
 * Shows the outcome of a payment way on a prompt screen built from the layout that PayResource
 * names. onCreateView stores the resources and the inflated view in fields, then initData fills
 * the texts from the fragment's arguments and initEvent wires the close button, so both rely on
 * mView and mRes being set first.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;

/**
 * The result of a payment way: type 0 cancelled, 1 submitted, 2 paid, 3 failed, 4 failed with the
 * server's text cst_info; then the service line. Close ends the payment screen.
 */
public class CYMGPaymentWayGameCardPromptFragment extends BaseFragment implements View.OnClickListener {
	private PayResource mRes;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resolved before inflation because the layout and every view id used below come from it.
		mRes = PayResource.getInstance(getActivity());
		mView = inflater.inflate(mRes.mgp_payment_way_card_prompt, container, false);
		initData();
		initEvent();
		return mView;
	}

	@Override
	protected void initData() {
		Bundle b = getArguments();
		// The "type" argument indexes this string array to pick the title, so it must lie inside
		// the array; a missing "type" reads as 0.
		String[] results = getResources().getStringArray(mRes.mgp_pay_result_txt);
		((TextView) mView.findViewById(mRes.mgp_payment_way_card_prompt_title)).setText(results[b.getInt("type")]);
		// An absent or empty cst_info leaves the first text line blank.
		String info = b.getString("cst_info");
		((TextView) mView.findViewById(mRes.mgp_payment_way_card_prompt_TextView1))
				.setText(TextUtils.isEmpty(info) ? "" : info);
		((TextView) mView.findViewById(mRes.mgp_payment_way_card_prompt_TextView2)).setText(
				getString(mRes.mgp_payment_way_card_prompt_tv2, getString(mRes.mgp_onlineserver_feedback_server_tel))
						+ "\n" + getString(mRes.mgp_payment_way_card_prompt_tv3));
	}

	@Override
	protected void initEvent() {
		mView.findViewById(mRes.mgp_payment_way_card_prompt_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishes the hosting activity, not just this fragment, so the whole payment screen
		// closes.
		getActivity().finish();
	}
}
