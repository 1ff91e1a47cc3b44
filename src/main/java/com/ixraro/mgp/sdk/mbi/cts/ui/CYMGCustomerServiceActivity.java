/*
 * Shows a customer-service screen whose info line is filled from the launching intent's game_name,
 * server_name, role_id and uid extras. Its dial button opens the phone dialer on the service
 * number. The title's back button and the dial button share one click handler.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.id.AccResource;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;

/** Customer service: the player's game, server and role, and the service phone to dial. */
public class CYMGCustomerServiceActivity extends Activity implements View.OnClickListener {
	private PayResource mPayRes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AccResource res = AccResource.getInstance(this);
		mPayRes = PayResource.getInstance(this);
		setContentView(res.mgp_customer_service);
		// The launching intent must carry extras, since the getString calls below read from this
		// bundle without a null check.
		Bundle b = getIntent().getExtras();
		View title = findViewById(mPayRes.payment_title);
		title.findViewById(mPayRes.mgp_title_left_ibtn).setOnClickListener(this);
		((TextView) findViewById(res.mgp_cs_info_tv)).setText(getString(res.mgp_cs_info, b.getString("game_name"),
				b.getString("server_name"), b.getString("role_id"), b.getString("uid")));
		((TextView) findViewById(res.mgp_cs_tel_tv)).setText(mPayRes.mgp_onlineserver_feedback_server_tel);
		findViewById(res.mgp_cs_dial_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the title back button is taken as the dial button.
		if (v.getId() == mPayRes.mgp_title_left_ibtn) {
			finish();
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + getString(mPayRes.mgp_onlineserver_feedback_server_tel))));
		} catch (Exception e) {
			Toast.makeText(this, mPayRes.mgp_onlineserver_feedback_server_tel_error, Toast.LENGTH_LONG).show();
		}
	}
}
