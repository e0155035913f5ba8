/*
 * Typed preference keys backed by a static in-memory cache and the SharedPreferences file named
 * videoGo. Each constant carries a numeric id, a persist flag, a value class and a default. get
 * reads the cache first and, for persisted keys, falls back to the stored value read by type; set
 * writes to both. init must run before any get or set, since the cache and prefs exist only after
 * it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.google.gson.Gson;

public final class PreferenceKey<T> {
	public static final PreferenceKey<String> ACCOUNT = new PreferenceKey<String>(1, true, String.class, null);
	public static final PreferenceKey<Boolean> AUTO_LOGIN = new PreferenceKey<Boolean>(7, false, Boolean.class, false);
	public static final PreferenceKey<String> DEFAULT_TEXT = new PreferenceKey<String>(10, false, String.class, "");
	public static final PreferenceKey<String> DEVICE_TOKEN = new PreferenceKey<String>(9, true, String.class, null);
	public static final PreferenceKey<String> LAST_USER = new PreferenceKey<String>(4, false, String.class, null);
	public static final PreferenceKey<Integer> LAST_PLAYER_PORT = new PreferenceKey<Integer>(8, true, Integer.class, 4);
	public static final PreferenceKey<String> LOGIN_TOKEN = new PreferenceKey<String>(5, false, String.class, null);
	public static final PreferenceKey<Integer> LOGIN_MODE = new PreferenceKey<Integer>(2, true, Integer.class, 0);
	public static final PreferenceKey<Boolean> PUSH_ENABLED = new PreferenceKey<Boolean>(11, false, Boolean.class, false);
	public static final PreferenceKey<String> SERVER_ADDRESS = new PreferenceKey<String>(3, true, String.class, null);
	public static final PreferenceKey<String> SESSION_KEY = new PreferenceKey<String>(6, false, String.class, null);
	public static final PreferenceKey<Boolean> SOUND_ENABLED = new PreferenceKey<Boolean>(20, true, Boolean.class, false);
	public static final PreferenceKey<String> USER_AVATAR = new PreferenceKey<String>(18, true, String.class, null);
	public static final PreferenceKey<String> USER_ID = new PreferenceKey<String>(15, true, String.class, null);
	public static final PreferenceKey<String> USER_NAME = new PreferenceKey<String>(17, true, String.class, null);
	public static final PreferenceKey<Integer> USER_LEVEL = new PreferenceKey<Integer>(16, true, Integer.class, 0);
	/**
	 * Keyed by keyId and shared by every key, so ids must stay distinct, or two keys would share
	 * one slot and one stored entry.
	 */
	private static SparseArray<Object> cache;
	private static Gson gson = null;
	private static SharedPreferences prefs = null;
	
	private Object defaultValue;
	/**
	 * Also forms the stored name: AUTO_LOGIN, with id 7, is saved as SP_KEY_7.
	 */
	private int keyId;
	/**
	 * Non-persisted keys live only in the static cache, so they return to their default when the
	 * process restarts.
	 */
	private boolean persist;
	private Class<T> valueType;
	
	private PreferenceKey(int id, boolean needSave, Class<T> valueType, T defaultValue) {
		super();		
		this.persist = needSave;
		this.valueType = valueType;
		this.defaultValue = defaultValue;
		this.keyId = id;
	}

	/**
	 * Only the first call has effect; later calls keep the existing cache, Gson and prefs.
	 */
	public static void init(Context context) {
		if (cache == null) {
			cache = new SparseArray<Object>();
			gson =  new Gson();
			prefs = context.getApplicationContext().getSharedPreferences("videoGo", Context.MODE_PRIVATE);
		}
	}

	private String buildKey() {
		return (new StringBuilder()).append("SP_KEY_").append(keyId).toString();
	}

	public final T get() {
		Object obj = null;
		String key = buildKey();
		Object cached = cache.get(keyId);
		// A cached value wins even for persisted keys, and prefs are read only on a cache miss. A
		// prefs hit is not put into the cache, so reads keep going to prefs until set is called.
		if (cached == null && persist) {
			if (valueType == String.class) {
				obj = prefs.getString(key, (String) defaultValue);
			} else if (valueType == Integer.TYPE || valueType == Integer.class) {
				// Defaults are unboxed here, so a persisted Integer, Long, Boolean or Float key
				// needs a non-null default or a cache miss throws NullPointerException.
				obj = Integer.valueOf(prefs.getInt(key, ((Integer) defaultValue).intValue()));
			} else if (valueType == Long.TYPE || valueType == Long.class) {
				obj = Long.valueOf(prefs.getLong(key, ((Long) defaultValue).longValue()));
			} else if (valueType == Boolean.TYPE || valueType == Boolean.class) {
				obj = Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
			} else if (valueType == Float.TYPE || valueType == Float.class) {
				obj = Float.valueOf(prefs.getFloat(key, ((Float) defaultValue).floatValue()));
			} else {
				// Other classes are stored as Gson JSON. With nothing stored the value stays null
				// and the default applies.
				String json = prefs.getString(key, null);
				if (json != null) {
					obj = gson.fromJson(json, valueType);
				}
			}
		} else {
			obj = cached;
		}
		// A missing value is replaced by the default through set, which caches it and also
		// persists it for persisted keys. A null default makes set remove the entry instead.
		// Example: LAST_USER (id 4, not persisted) with an empty cache returns null.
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
				// apply writes to disk asynchronously, but the cache already holds the new value
				// for reads in this process.
				editor.apply();
			}
		}
	}
}
