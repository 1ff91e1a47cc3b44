/*
 * onCreate reads pay_method_type once and either goes straight to the records fragment or builds
 * the goods grid. In the first case mContent stays null, and goback uses that to know there is no
 * grid behind the fragments. mGoods is the single list behind GoodsAdapter and the item clicks.
 * showGoods rebuilds it and keeps any passed item at the front. Fragments are stacked over the
 * grid on a back stack, and goback removes them one at a time.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.entity.GoodsList;
import com.ixraro.mgp.sdk.mbi.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.id.PayResource;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.utils.SettingSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The payment screen. It shows the goods (from the channel pay server, or only the item passed
 * with pay_method_type 302 when goodsitemOnly) over the captured screen of the game; a chosen item
 * is ordered through CYMGPayHelper. Type 303 opens the charge records instead. Other screens are
 * fragments CYMG&lt;name&gt; of this package, opened by changeFragment.
 */
public class CYMGPaymentActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CYLog log = CYLog.getInstance();
	private PayResource mRes;
	private Bundle mBundle;
	/**
	 * 303 opens only the records, and 302 adds a passed item; other values show just the server
	 * goods.
	 */
	private int mPayMethodType;
	/**
	 * Stays null when the screen opens straight on the records.
	 */
	private View mContent;
	private View mErrorView;
	private GridView mGoodsGv;
	/**
	 * Set only for type 302; showGoods puts it before the server's goods.
	 */
	private GoodsItem mPassedItem;
	private final List<GoodsItem> mGoods = new ArrayList<GoodsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRes = PayResource.getInstance(this);
		HttpContants.init(this);
		// Gives CYMGPayHelper this activity before any grid click can create an order.
		CYMGPayHelper.getInstance().setContext(this);
		mBundle = getIntent().getExtras();
		mPayMethodType = mBundle.getInt("pay_method_type");
		setContentView(mRes.mgp_payment_root);
		byte[] capture = mBundle.getByteArray("callerCapture");
		if (capture != null) {
			((ImageView) findViewById(mRes.payment_root_iv))
					.setImageBitmap(BitmapFactory.decodeByteArray(capture, 0, capture.length));
		}
		// Returns before the grid is built, so mContent, mErrorView and mGoodsGv stay null in this
		// mode.
		if (mPayMethodType == 303) {
			changeFragment("ChargeRecorderFragment", mBundle);
			return;
		}
		ViewGroup root = (ViewGroup) findViewById(mRes.payment_root_layout);
		mContent = getLayoutInflater().inflate(mRes.mgp_payment_1_08, root, false);
		root.addView(mContent);
		themeImage(mRes.cymg_payment_top_iv, "payment_top_img");
		themeImage(mRes.cymg_payment_close_ibtn, "payment_close_btn_img");
		themeImage(mRes.cymg_payment_record_ibtn, "payment_record_btn_img");
		findViewById(mRes.cymg_payment_close_ibtn).setOnClickListener(this);
		findViewById(mRes.cymg_payment_record_ibtn).setOnClickListener(this);
		findViewById(mRes.mgp_payment_net_error_refresh_btn).setOnClickListener(this);
		mErrorView = findViewById(mRes.cymg_payment_net_error_view);
		mGoodsGv = (GridView) findViewById(mRes.cymg_payment_gv);
		mGoodsGv.setAdapter(new GoodsAdapter());
		mGoodsGv.setOnItemClickListener(this);
		if (mPayMethodType == 302) {
			mPassedItem = new GoodsItem(mBundle.getString("goods_id"), mBundle.getString("goods_regist_id"),
					mBundle.getString("goods_num"), mBundle.getString("goods_price"),
					mBundle.getString("goods_name"));
			showGoods(new ArrayList<GoodsItem>());
			// With goodsitemOnly the passed item is the only goods, and no request is made.
			if (mBundle.getBoolean("goodsitemOnly")) {
				return;
			}
		}
		loadGoods();
	}

	/** Sets the image named for key (key_land in landscape) in payment_theme.properties. */
	private void themeImage(int viewId, String key) {
		try {
			Properties pro = new Properties();
			pro.load(getAssets().open(CYMGPayHelper.IMG_PRO));
			// In landscape the key gets _land appended, for example payment_top_img_land. A
			// missing key or asset is only logged, and the view keeps its image.
			boolean land = SettingSPUtil.getLandScape(this) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			String file = pro.getProperty(land ? key + "_land" : key);
			((ImageView) findViewById(viewId)).setImageBitmap(BitmapFactory.decodeStream(getAssets().open(file)));
		} catch (Exception e) {
			log.e(e);
		}
	}

	private void loadGoods() {
		CYMGHttpRequest.getInstance(this).getPaymentGoodsRequest(new CYMGHttpRequest.OnRequestListener<GoodsList>() {
			public void onStart() {
			}

			public void onFailed(int statCode, String content) {
				mErrorView.setVisibility(View.VISIBLE);
				mGoodsGv.setVisibility(View.GONE);
			}

			public void onSuccess(int statCode, GoodsList result) {
				showGoods(result.getGoods());
			}
		});
	}

	private void showGoods(List<GoodsItem> goods) {
		// Rebuilt from scratch each time, so a reload never duplicates entries. For example, a
		// passed item plus 4 server items gives 5 cells, with the passed item at position 0.
		mGoods.clear();
		if (mPassedItem != null) {
			mGoods.add(mPassedItem);
		}
		mGoods.addAll(goods);
		mErrorView.setVisibility(View.GONE);
		mGoodsGv.setVisibility(View.VISIBLE);
		((BaseAdapter) mGoodsGv.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mGoods directly, which works because the adapter renders the same list
		// in the same order.
		CYMGPayHelper.getInstance().createOrderFromServer(mBundle, mGoods.get(position));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mRes.cymg_payment_close_ibtn) {
			finish();
		} else if (v.getId() == mRes.cymg_payment_record_ibtn) {
			changeFragment("ChargeRecorderFragment", mBundle);
		} else if (v.getId() == mRes.mgp_payment_net_error_refresh_btn) {
			loadGoods();
		}
	}

	/** Opens the fragment CYMG&lt;name&gt; of this package over the goods, with bundle as arguments. */
	public void changeFragment(String name, Bundle bundle) {
		try {
			// The name is prefixed with CYMG in this activity's package, so ChargeRecorderFragment
			// resolves to CYMGChargeRecorderFragment. A bad name throws before anything is hidden;
			// the error is only logged, and the screen does not change.
			Fragment fragment = (Fragment) Class.forName(getClass().getPackage().getName() + ".CYMG" + name)
					.newInstance();
			fragment.setArguments(bundle);
			if (mContent != null) {
				// The grid is hidden rather than removed, so goback can show it again.
				mContent.setVisibility(View.GONE);
			}
			getSupportFragmentManager().beginTransaction().replace(mRes.payment_root_layout, fragment)
					.addToBackStack(name).commitAllowingStateLoss();
		} catch (Exception e) {
			log.e(e);
		}
	}

	/** Back one screen; from the first screen the payment screen closes. */
	public void goback() {
		FragmentManager fm = getSupportFragmentManager();
		int count = fm.getBackStackEntryCount();
		// Closes when nothing is stacked, or when the only fragment is the records screen opened
		// directly by type 303, since there is no grid behind it. For example, a count of 1 with
		// mContent null finishes the activity.
		if (count == 0 || count == 1 && mContent == null) {
			finish();
			return;
		}
		fm.popBackStack();
		// Popping the last fragment returns to the grid, so the grid is shown again; deeper pops
		// leave it hidden.
		if (count == 1) {
			mContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		goback();
	}

	private class GoodsAdapter extends BaseAdapter {
		public int getCount() {
			return mGoods.size();
		}

		public Object getItem(int position) {
			return mGoods.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Cells are reused; the image, name and price are set every time, so a reused cell
				// shows its own item.
				view = getLayoutInflater().inflate(mRes.mgp_payment_item_1_08, parent, false);
			}
			GoodsItem item = mGoods.get(position);
			((ImageView) view.findViewById(mRes.cymg_payment_item_iv)).setImageResource(mRes.cymg_payment_goods_default);
			((TextView) view.findViewById(mRes.cymg_payment_item_name_tv)).setText(item.getGoods_name());
			((TextView) view.findViewById(mRes.cymg_payment_item_price_tv))
					.setText(getString(mRes.mgp_goods_price, item.getGoods_price()));
			return view;
		}
	}
}
