/*
 * Maps objects to and from org.json objects, and to form-style name/value lists, by reflecting
 * over fields. Only fields with a JsonField (for JSON) or HttpParam (for pairs) annotation and a
 * non-empty name are used, and that name becomes the key. getAllFields builds each class's field
 * list once, own fields first and then each superclass's, and a static cache shares it among all
 * three entry points. A field that fails to convert is logged and skipped, so the remaining fields
 * are still processed.
 */
package com.videogo.restful;

import android.text.TextUtils;

import com.videogo.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.HttpParam;
import unnamed.JsonField;

public class ReflectionUtils {

    public static final String TAG = ReflectionUtils.class.getSimpleName();

    /**
     * One entry per class; fields holds every declared field up the superclass chain, annotated or
     * not.
     */
    public static class ClassInfo {
        public List<Field> fields;
    }

    /**
     * Keyed by class name and never cleared; it is a plain HashMap with no locking.
     */
    private static Map<String, ClassInfo> classInfoCache = new HashMap<String, ClassInfo>();

    private static ClassInfo getClassInfo(Class<?> cls) {
        ClassInfo classInfo = classInfoCache.get(cls.getName());
        if (classInfo == null) {
            classInfo = new ClassInfo();
            classInfo.fields = getAllFields(cls);
            classInfoCache.put(cls.getName(), classInfo);
        }
        return classInfo;
    }

    /**
     * Fills t in place. Keys that are absent or hold JSON null leave the field's current value, so
     * defaults set in the class survive. The field's declared type chooses the conversion below.
     */
    public static void fromJson(JSONObject json, Object t) {

        ClassInfo classInfo = getClassInfo(t.getClass());

        for (final Field field : classInfo.fields) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField == null || TextUtils.isEmpty(jsonField.name())) {
                continue;
            }
            String fieldName = jsonField.name();
            if (json.has(fieldName) && !json.isNull(fieldName)) {
                field.setAccessible(true);
                try {
                    // The opt getters coerce where org.json can, so a string "12" read into an int
                    // field gives 12; a value that cannot be coerced gives 0, false or NaN.
                    if (field.getType() == String.class) {
                        field.set(t, json.optString(fieldName));
                    } else if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(t, json.optInt(fieldName));
                    } else if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(t, json.optLong(fieldName));
                    } else if (field.getType() == double.class || field.getType() == Double.class) {
                        field.set(t, json.optDouble(fieldName));
                    } else if (field.getType() == boolean.class || field.getType() == Boolean.class) {
                        field.set(t, json.optBoolean(fieldName));
                    } else if (List.class.isAssignableFrom(field.getType())) {
                        // A List field without a type argument is left unchanged. The first type
                        // argument must be a plain class; a wildcard or nested generic fails the
                        // cast and the field is skipped.
                        Type type = field.getGenericType();
                        if (type instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) type;
                            Class<?> genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
                            List<Object> list = new ArrayList<Object>();
                            Object tempObject = json.opt(fieldName);
                            if (tempObject instanceof JSONArray) {
                                JSONArray array = (JSONArray) tempObject;
                                for (int i = 0; i < array.length(); ++i) {
                                    // For object elements the element class needs an accessible
                                    // no-argument constructor, or the whole field is skipped with a
                                    // log entry. Plain values are added as they are.
                                    Object item = array.opt(i);
                                    if (item instanceof JSONObject) {
                                        Object object = genericClazz.newInstance();
                                        fromJson((JSONObject) item, object);
                                        list.add(object);
                                    } else {
                                        list.add(item);
                                    }
                                }
                            } else if (tempObject instanceof JSONObject) {
                                Object object = genericClazz.newInstance();
                                fromJson((JSONObject) tempObject, object);
                                list.add(object);
                            } else {
                                list.add(tempObject);
                            }
                            field.set(t, list);
                        }
                    } else {
                        // A nested type is treated as mappable only if its class itself carries
                        // JsonField. It is then built with its no-argument constructor and filled
                        // recursively. Otherwise the raw JSON value is assigned, and a type
                        // mismatch throws and skips the field.
                        JsonField jsonField2 = field.getType().getAnnotation(JsonField.class);
                        if (jsonField2 != null) {
                            Object object = field.getType().newInstance();
                            fromJson(json.optJSONObject(fieldName), object);
                            field.set(t, object);
                        } else {
                            field.set(t, json.opt(fieldName));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, e.getMessage(), e);
                }
            }
        }

    }

    /**
     * Null field values are left out entirely rather than written as JSON null.
     */
    public static JSONObject toJson(Object t) {

        JSONObject json = new JSONObject();

        ClassInfo classInfo = getClassInfo(t.getClass());

        for (final Field field : classInfo.fields) {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField == null || TextUtils.isEmpty(jsonField.name())) {
                continue;
            }
            String fieldName = jsonField.name();
            field.setAccessible(true);
            try {
                Object fieldValue = field.get(t);
                if (fieldValue != null) {
                    // Iterable values become a JSONArray. Elements whose class carries JsonField
                    // are converted recursively, and others are put as they are. A null element
                    // throws on getClass and drops the whole field.
                    if (fieldValue instanceof Iterable) {
                        Iterable<?> iterable = (Iterable<?>) fieldValue;
                        JSONArray array = new JSONArray();
                        for (Object object : iterable) {
                            JsonField jsonField2 = object.getClass().getAnnotation(JsonField.class);
                            if (jsonField2 != null) {
                                array.put(toJson(object));
                            } else {
                                array.put(object);
                            }
                        }
                        json.put(fieldName, array);
                    } else {
                        // Decided by the declared field type, not the runtime class of the value,
                        // so a subclass value held in a field of an unannotated type is put
                        // unconverted.
                        JsonField jsonField2 = field.getType().getAnnotation(JsonField.class);
                        if (jsonField2 != null) {
                            json.put(fieldName, toJson(fieldValue));
                        } else {
                            json.put(fieldName, fieldValue);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.errorLog(TAG, e.getMessage(), e);
            }
        }
        return json;
    }

    /**
     * Uses HttpParam instead of JsonField. Iterables expand to indexed names, e.g. "ids[0]",
     * "ids[1]", and null fields add no pair.
     */
    public static List<NameValue> toPairs(Object t) {
        // Pairs follow getAllFields order, so subclass fields come before inherited ones.
        List<NameValue> pairs = new ArrayList<NameValue>();
        ClassInfo classInfo = getClassInfo(t.getClass());

        for (final Field field : classInfo.fields) {
            HttpParam formKey = field.getAnnotation(HttpParam.class);
            if (formKey == null || TextUtils.isEmpty(formKey.name())) {
                continue;
            }
            String fieldName = formKey.name();
            field.setAccessible(true);
            try {
                Object fieldValue = field.get(t);
                if (fieldValue != null) {
                    if (fieldValue instanceof Iterable<?>) {
                        Iterable<?> iterable = (Iterable<?>) fieldValue;
                        int i = 0;
                        for (Object object : iterable) {
                            pairs.add(new NameValue(fieldName + "[" + (i++) + "]", object));
                        }
                    } else {
                        pairs.add(new NameValue(fieldName, fieldValue));
                    }
                }
            } catch (Exception e) {
                LogUtil.errorLog(TAG, e.getMessage(), e);
            }
        }
        return pairs;
    }

    /**
     * Recursive walk that returns the class's own declared fields, private and static ones
     * included, followed by each superclass's fields. If a subclass and its superclass map the
     * same JSON name, fromJson sets both, while toJson writes the superclass field last, so its
     * value wins in the output.
     */
    private static final List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            fields.add(f);
        }
        Class<?> superClazz = clazz.getSuperclass();
        if (superClazz != null) {
            fields.addAll(getAllFields(superClazz));
        }
        return fields;
    }

    /**
     * A Date value becomes a string in the default time zone with millisecond precision, using the
     * pattern yyyy-MM-dd HH:mm:ss.SSS; every other value is stored unchanged.
     */
    public static final class NameValue {
        public String name;
        public Object value;

        public NameValue(String name, Object value) {
            this.name = name;
            if (value instanceof Date) {
                Date date = (Date) value;
                this.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
            } else {
                this.value = value;
            }
        }
    }
}
