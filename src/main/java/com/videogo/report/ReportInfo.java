/*
 * Turns an object into a JSON string by reflection. For a given class it takes that class's own
 * declared fields and keeps those with a non-empty JsonField name. It then writes each non-null
 * value under that name. The field list for each class is cached in a static map keyed by class
 * name, so reflection over the declarations runs once per class.
 */
package com.videogo.report;

import android.text.TextUtils;

import com.videogo.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.JsonField;

/**
 * 上报信息基类，按字段注解生成JSON
 */
public class ReportInfo {
	private static final String TAG = ReportInfo.class.getSimpleName();

    private static Map<String, FieldCache> fieldCache = new HashMap<String, FieldCache>();

    private static FieldCache getCachedFields(Class<?> clazz) {
        FieldCache cache = fieldCache.get(clazz.getName());
        if (cache == null) {
            cache = new FieldCache();
            List<Field> fields = new ArrayList<Field>();
            for (Field field : clazz.getDeclaredFields()) {
                fields.add(field);
            }
            cache.fields = fields;

            fieldCache.put(clazz.getName(), cache);
        }

        return cache;
    }

    /**
     * Only fields declared directly in clazz are read, not inherited ones, so a subclass's toJson
     * omits its parent's fields. A field that cannot be read is logged and left out rather than
     * failing the whole object.
     */
    public final String buildJson(Class<?> clazz) {
        JSONObject obj = new JSONObject();
        FieldCache cache = getCachedFields(clazz);
        Field[] fields = new Field[cache.fields.size()];
        cache.fields.toArray(fields);
        for (Field field : fields) {
            JsonField annotation = field.getAnnotation(JsonField.class);
            if (annotation == null || TextUtils.isEmpty(annotation.name())) {
                continue;
            }
            String annotationName = annotation.name();
            Object annotationValue;
            field.setAccessible(true);
            try {
                annotationValue = field.get(this);
                if (annotationValue != null) {
                    obj.put(annotationName, annotationValue);
                }
            } catch (Exception e) {
                LogUtil.errorLog(TAG, e.getMessage(), e);
            }
        }

        return obj.toString();
    }

    /**
     * 创建JSON数据
     * @return 返回JSON字符串
     */
    public String toJson() {
        return buildJson(getClass());
    }
    
    static final class FieldCache {
        public List<Field> fields;
    }
}
