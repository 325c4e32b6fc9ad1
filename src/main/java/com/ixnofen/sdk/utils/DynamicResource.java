/*
 * Looks up Android resource IDs by name and type at run time with Resources.getIdentifier in the
 * context's package. Each typed helper calls getIdentifier with a fixed type string. Nonzero IDs
 * are cached in a static map keyed "type_name". getColor, getDrawable and getString then load the
 * resource, and return 0 or null when the ID is 0. A separate reflective lookup reads a
 * declare-styleable int array from the package's R$styleable class.
 */
package com.ixnofen.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态资源读取类
 * 
 */
public class DynamicResource {
	private static final String TAG = "DynamicResource";
	/**
	 * Shared by all callers and keyed by type and name only; only found IDs are stored, so a
	 * missing resource is looked up again on every call.
	 */
	private static Map<String, Integer> idMap = new HashMap<String, Integer> ();

	public static int id(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int string(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int integer(Context context, String name) {
		return getIdentifier(context, name, "integer");
	}
	
	public static int color(Context context, String name) {
		return getIdentifier(context, name, "color");
	}
	
	public static int drawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}
	
	public static int layout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int xml(Context context, String name) {
		return getIdentifier(context, name, "xml");
	}

	public static int dimen(Context context, String name) {
		return getIdentifier(context, name, "dimen");
	}
	
	public static int array(Context context, String name) {
		return getIdentifier(context, name, "array");
	}
	
	public static int style(Context context, String name) {
		return getIdentifier(context, name, "style");
	}
	
	public static int raw(Context context, String name) {
		return getIdentifier(context, name, "raw");
	}
	
	public static int anim(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}
	
	public static int attr(Context context, String name) {
		return getIdentifier(context, name, "attr");
	}
	
	public static int bool(Context context, String name) {
		return getIdentifier(context, name, "bool");
	}
	
	public static int interpolator(Context context, String name) {
		return getIdentifier(context, name, "interpolator");
	}
	
	public static int mipmap(Context context, String name) {
		return getIdentifier(context, name, "mipmap");
	}

	public static int animator(Context context, String name) {
		return getIdentifier(context, name, "animator");
	}

	/**
	 * Returns 0 when the color name cannot be resolved.
	 */
	public static int getColor(Context context, String name) {
		int color = 0;
		Resources res = context.getResources();
		int id = color(context, name);
		if (id != 0) {
			color = res.getColor(id);
		}
		return color;
	}

	public static Drawable getDrawable(Context context, String name) {
		Drawable drawable = null;
		Resources res = context.getResources();
		int id = drawable(context, name);
		if (id != 0) {
			drawable = res.getDrawable(id);
		}
		return drawable;
	}
	
	public static String getString(Context context, String name) {
		String string = null;
		Resources res = context.getResources();
		int id = string(context, name);
		if (id != 0) {
			string = res.getString(id);
		}
		return string;
	}
	
	private static int getIdentifier(Context context, String name, String type) {
		// For example, type "layout" and name "main" give the key "layout_main".
		String key = type + "_" + name;
		Integer value = idMap.get(key);
		if (value != null) {
			return value.intValue();
		}
		
		// getIdentifier returns 0 when no resource of that name and type exists in the context's
		// package.
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		return getIdentifier(key, id);
	}
	
	private static int getIdentifier(String key, int id) {
		// A missing resource is logged and returns 0 without being cached.
		if (id == 0) {
			Log.e(TAG, "#* EE: resource " + key + " undefined.");
		} else {
			idMap.put(key, id);
		}
		return id;
	}
	
	public static final int[] getResourceDeclareStyleableIntArray(Context context, String name) {
		try {
			// Loads the generated nested styleable class by name, so this works only when that
			// class is present in the package.
			Class<?> localClass = Class.forName(context.getPackageName() + ".R$styleable");
			Field[] fields = localClass.getFields();
			
			for (Field field : fields) {
				if (field.getName().equals(name)) {
					// The styleable fields are static, so the instance argument is null.
					return (int[])field.get(null);
				}
			}
		} catch (Throwable e) {
		}
		// Returns null when no field has that name, or when the class cannot be loaded or read.
		return null;
	}
}
