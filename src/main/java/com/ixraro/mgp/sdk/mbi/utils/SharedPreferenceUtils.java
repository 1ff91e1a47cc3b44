/*
 * Copies a map into a named private preferences file and reads the whole file back as a map.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Map.Entry;

/**
 * sharePreferences读写工具类
 * 
 *
 */
public class SharedPreferenceUtils {

	/**
	 * @description 保存Map到文件中
	 * @param context 
	 * @param preFile 保存文件名称
	 * @param map 被保存的map
	 * @return 是否保存成功
	 */
	public static boolean saveSharedPreference(Context context, String preFile, Map<String, Object> map) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Each value is written with the putter that matches its runtime type, and any other
		// value, such as a Double or null, is skipped without error. For example, {"a": 1, "b":
		// 2.5d} stores only a. Keys missing from the map are left in the file unchanged.
		for (Entry<String, Object> entry : map.entrySet()) {
			Object obj = entry.getValue();
			if (obj instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) obj);
			} else if (obj instanceof Float) {
				editor.putFloat(entry.getKey(), (Float) obj);
			} else if (obj instanceof Long) {
				editor.putLong(entry.getKey(), (Long) obj);
			} else if (obj instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) obj);
			} else if (obj instanceof String) {
				editor.putString(entry.getKey(), (String) obj);
			}
		}

		// commit writes synchronously and returns false if the write fails.
		return editor.commit();
	}

	/**
	 * @description 读取SharePreference
	 * @param context 
	 * @param preFile SharePreference文件名
	 * @return
	 */
	public static Map<String, Object> getSharedPreference(Context context, String preFile) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(preFile, Context.MODE_PRIVATE);

		// getAll is typed Map<String, ?>, hence the unchecked cast. Each value keeps the type it
		// was stored with.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) sharedPreferences.getAll();

		return map;
	}
}
