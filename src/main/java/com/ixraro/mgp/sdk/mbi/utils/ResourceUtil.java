/*
 * Keeps one instance for the whole process, created on the first getInstance call from the
 * application context, so later calls ignore their argument. Each typed getter passes a fixed
 * resource type to get, which asks Resources.getIdentifier in the app's own package and returns 0
 * for an unknown name. Styleables are read by reflection from the package's R$styleable class.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;

/** Resource ids by name and type in the app's package, and styleables from its R class. */
public class ResourceUtil {
	private static ResourceUtil instance;
	private Context mContext;

	private ResourceUtil(Context context) {
		// The application context outlives any single activity that was passed in.
		mContext = context.getApplicationContext();
	}

	public static synchronized ResourceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceUtil(context);
		}
		return instance;
	}

	private int get(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public int getId(String name) {
		return get(name, "id");
	}

	public int getDrawableId(String name) {
		return get(name, "drawable");
	}

	public int getLayoutId(String name) {
		return get(name, "layout");
	}

	public int getStringId(String name) {
		return get(name, "string");
	}

	public int getStyleId(String name) {
		return get(name, "style");
	}

	public int getArrayId(String name) {
		return get(name, "array");
	}

	public int getColorId(String name) {
		return get(name, "color");
	}

	public int getDimenId(String name) {
		return get(name, "dimen");
	}

	public int[] getStyleableIds(String name) {
		Object value = getStyleable(name);
		// A styleable field that holds a single index instead of an array also gives null.
		return value instanceof int[] ? (int[]) value : null;
	}

	public int getStyleableId(String name) {
		Object value = getStyleable(name);
		// Returns 0 both for a missing field and for an array field, so neither case can be told
		// apart from a real index 0.
		return value instanceof Integer ? (Integer) value : 0;
	}

	private Object getStyleable(String name) {
		try {
			// Expects R to sit in the package that getPackageName reports; otherwise Class.forName
			// fails and null comes back.
			return Class.forName(mContext.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
