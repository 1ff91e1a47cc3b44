package weldefen.android.bean.util;

/**
 * Looks up resource ids by name in the app's generated R, for code that names its resources.
 * Returns 0 for a name that R does not hold.
 */
public class RUtils {

	private static final String R_CLASS = "weldefen.android.shell.R$";

	public static int getDrawableId(String name){
		return getId("drawable", name);
	}

	public static int getLayoutId(String name){
		return getId("layout", name);
	}

	public static int getStringId(String name){
		return getId("string", name);
	}

	public static int getStyle(String name){
		return getId("style", name);
	}

	public static int getViewId(String name){
		return getId("id", name);
	}

	private static int getId(String type, String name){
		try {
			return Class.forName(R_CLASS + type).getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
