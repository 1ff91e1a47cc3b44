/*
 * JSON helpers: a null-aware string read, a put that logs a JSONException instead of throwing it,
 * and a reflective mapping of an array of objects onto beans.
 */
package weldefen.android.sdk.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/** The value as text, or null when the key is missing. */
	public static String getString(JSONObject obj, String key) {
		// isNull is true both for a missing key and for an explicit JSON null, so both cases
		// return null here.
		return obj.isNull(key) ? null : obj.optString(key);
	}

	public static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Makes a bean of each JSON object, filling each key through the bean's setter of that name. */
	public static <T> List<T> toList(JSONArray array, Class<T> type) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			T bean = type.newInstance();
			for (Method m : type.getMethods()) {
				String name = m.getName();
				// Only methods named set plus at least one more letter and taking one argument
				// qualify; setFoo maps to the key foo by lowercasing the fourth character.
				if (!name.startsWith("set") || name.length() < 4 || m.getParameterTypes().length != 1) continue;
				String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
				if (obj.isNull(key)) continue;
				Class<?> p = m.getParameterTypes()[0];
				// The getter is picked by parameter type so the value passed to invoke fits it.
				// For example, setAge(int) receives obj.getInt("age"), while any other type
				// receives the raw value from get.
				Object value = p == String.class ? obj.getString(key)
						: p == int.class || p == Integer.class ? obj.getInt(key)
						: p == long.class || p == Long.class ? obj.getLong(key)
						: p == double.class || p == Double.class ? obj.getDouble(key)
						: p == boolean.class || p == Boolean.class ? (Object) obj.getBoolean(key) : obj.get(key);
				m.invoke(bean, value);
			}
			list.add(bean);
		}
		return list;
	}
}
