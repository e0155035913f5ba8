/*
 * Uses the same cache-then-SharedPreferences scheme as PreferenceKey, with its own static cache
 * and a prefs file named by AppConfig.simplePrefsName. Its one key, STRING_VALUE, is a persisted
 * String stored as SP_KEY_1 with a null default. init must run before get or set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.gson.Gson;

public final class SimplePreference<T> {
	public static final SimplePreference<String> STRING_VALUE = new SimplePreference<String>(String.class);
	/**
	 * Kept apart from PreferenceKey's cache, so id 1 here does not share a memory slot with
	 * PreferenceKey's id 1.
	 */
	private static SparseArray<Object> cache;
	private static Gson gson;
	private static SharedPreferences prefs;

	private Object defaultValue;
	private int keyId;
	private boolean persist;
	private Class<T> valueType;
	
	private SimplePreference(Class<T> valueType) {
		super();
		// Every instance gets id 1, persistence and no default. A second constant would share the
		// slot and the stored name SP_KEY_1.
		persist = true;
		this.valueType = valueType;
		defaultValue = null;
		keyId = 1;
	}

	public static void init(Context context) {
		if (cache == null) {
			cache = new SparseArray<Object>();
			gson = new Gson();
			prefs = context.getApplicationContext().getSharedPreferences(AppConfig.getInstance().simplePrefsName, Context.MODE_PRIVATE);
		}
	}

	private String buildKey() {
		return (new StringBuilder()).append("SP_KEY_").append(keyId).toString();
	}

	public final T get() {
		Object obj = null;
		String key = buildKey();
		Object cached = cache.get(keyId);
		// With nothing cached or stored, getString returns the null default, so set(null) below
		// removes the entry and get returns null.
		if (cached == null && persist) {
			if (valueType == String.class) {
				obj = prefs.getString(key, (String) defaultValue);
			} else if (valueType == Integer.TYPE || valueType == Integer.class) {
				obj = Integer.valueOf(prefs.getInt(key, ((Integer) defaultValue).intValue()));
			} else if (valueType == Long.TYPE || valueType == Long.class) {
				obj = Long.valueOf(prefs.getLong(key, ((Long) defaultValue).longValue()));
			} else if (valueType == Boolean.TYPE || valueType == Boolean.class) {
				obj = Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
			} else if (valueType == Float.TYPE || valueType == Float.class) {
				obj = Float.valueOf(prefs.getFloat(key, ((Float) defaultValue).floatValue()));
			} else {
				String gsonStr = prefs.getString(key, null);
				if (gsonStr != null) {
					obj = gson.fromJson(gsonStr, valueType);
				}
			}
		} else {
			obj = cached;
		}
		if (obj == null) {
			set((T)defaultValue);
			obj = defaultValue;
		}
		return (T)obj;
	}

	public final void set(T obj) {
		String key = buildKey();
		if (obj == null) {
			cache.remove(keyId);
			if (persist) {
				prefs.edit().remove(key).apply();
			}
		} else if (obj.getClass() != valueType) {
			// For STRING_VALUE only String values pass; any other class throws
			// IllegalArgumentException.
			throw new IllegalArgumentException("value type is not correct");
		} else {
			cache.put(keyId, obj);
			if (persist) {
				SharedPreferences.Editor editor = prefs.edit();
				if (valueType == String.class) {
					editor.putString(key, (String)obj);
				} else if (valueType == Integer.TYPE || valueType == Integer.class) {
					editor.putInt(key, ((Integer) obj).intValue());
				} else if (valueType == Long.TYPE || valueType == Long.class) {
					editor.putLong(key, ((Long) obj).longValue());
				} else if (valueType == Boolean.TYPE || valueType == Boolean.class) {
					editor.putBoolean(key, ((Boolean) obj).booleanValue());
				} else if (valueType == Float.TYPE || valueType == Float.class) {
					editor.putFloat(key, ((Float) obj).floatValue());
				} else {
					editor.putString(key, gson.toJson(obj));
				}
				editor.apply();
			}
		}
	}
}
