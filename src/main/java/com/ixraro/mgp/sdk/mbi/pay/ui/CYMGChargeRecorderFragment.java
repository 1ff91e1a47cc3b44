/*
 * Lists the user's orders in a pull-to-refresh list hosted by CYMGPaymentActivity. initData asks
 * CYMGHttpRequest for the records of the uid argument. On success it replaces mRecords and
 * refreshes the adapter; on failure it shows the network error view. Both paths end the pull
 * refresh, and onRefresh simply reloads. The back button casts the host to CYMGPaymentActivity, so
 * the fragment must run inside it.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.MGPDropDownListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** The user's orders from the channel pay server, newest first; pull the list down to reload. */
public class CYMGChargeRecorderFragment extends BaseFragment implements MGPDropDownListView.OnRefreshListener {
	private Activity mActivity;
	private PayResource mRes;
	private MGPDropDownListView mListView;
	private View mEmptyView;
	private View mNetError;
	/**
	 * Starts empty, so the adapter reports zero rows before the first answer. Each load replaces
	 * the array rather than merging into it.
	 */
	private JSONArray mRecords = new JSONArray();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		public int getCount() {
			return mRecords.length();
		}

		public Object getItem(int position) {
			return mRecords.opt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Rows are inflated once and then reused. Every field is set below, so a recycled
				// row shows no stale values.
				view = mActivity.getLayoutInflater().inflate(mRes.mgp_charge_recorder_item, parent, false);
			}
			JSONObject order = mRecords.optJSONObject(position);
			// create_time is read as epoch milliseconds, and a missing value gives 0.
			Date time = new Date(order.optLong("create_time"));
			text(view, mRes.mgp_charge_recorder_item_name_tv, order.optString("goods_name"));
			text(view, mRes.mgp_charge_recorder_item_price_tv,
					mActivity.getString(mRes.mgp_goods_price, order.optString("goods_price")));
			text(view, mRes.mgp_charge_recorder_item_id_tv2, order.optString("order_id"));
			text(view, mRes.mgp_charge_recorder_item_date_tv, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time));
			text(view, mRes.mgp_charge_recorder_item_time_tv, new SimpleDateFormat("HH:mm", Locale.US).format(time));
			text(view, mRes.mgp_charge_recorder_state_view,
					mActivity.getResources().getStringArray(mRes.mgp_order_state_value)[order.optInt("status")]);
			return view;
		}
	};

	private static void text(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the adapter and the request callbacks need an Activity, and onAttach runs
		// before onCreateView.
		mActivity = activity;
		mRes = PayResource.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(mRes.mgp_charge_recorder, container, false);
		View title = view.findViewById(mRes.payment_title);
		((TextView) title.findViewById(mRes.mgp_title_tv)).setText(mRes.mgp_payment_tv_payrecord);
		title.findViewById(mRes.mgp_title_left_ibtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((CYMGPaymentActivity) mActivity).goback();
			}
		});
		mListView = (MGPDropDownListView) view.findViewById(mRes.mgp_charge_recorder_lv);
		mEmptyView = view.findViewById(mRes.mgp_charge_recorder_empty_ll);
		mNetError = view.findViewById(mRes.mgp_charge_recorder_net_error);
		// initEvent must come first, because the request callbacks notify this adapter and end the
		// list's refresh.
		initEvent();
		initData();
		return view;
	}

	@Override
	protected void initEvent() {
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		// uid comes from the arguments bundle that CYMGPaymentActivity.changeFragment sets.
		CYMGHttpRequest.getInstance(mActivity).getChargeRecordsRequest(getArguments().getString("uid"),
				new CYMGHttpRequest.OnRequestListener<JSONArray>() {
					public void onStart() {
					}

					public void onFailed(int statCode, String content) {
						mNetError.setVisibility(View.VISIBLE);
						mListView.onRefreshComplete();
					}

					public void onSuccess(int statCode, JSONArray result) {
						mRecords = result;
						mNetError.setVisibility(View.GONE);
						// For example, 0 records shows the empty view and 3 records hide it.
						mEmptyView.setVisibility(result.length() == 0 ? View.VISIBLE : View.GONE);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onRefresh() {
		initData();
	}
}
