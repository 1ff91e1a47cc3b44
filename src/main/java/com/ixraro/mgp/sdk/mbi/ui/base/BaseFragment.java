/*
 * Base for fragments that must supply initEvent and initData, plus helpers that show a short or
 * long Toast from either a string resource ID or a literal message.
 */
package com.ixraro.mgp.sdk.mbi.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {

	protected abstract void initEvent();

	protected abstract void initData();

	protected void showShortToast(Context context,int resID){
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}
	protected void showShortToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	protected void showLongToast(Context context,int resID){
		Toast.makeText(context, resID, Toast.LENGTH_LONG).show();
	}
	protected void showLongToast(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
