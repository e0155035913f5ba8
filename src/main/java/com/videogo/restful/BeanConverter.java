/*
 * Turns an object into a flat JSONObject by reflectively calling each method its own class
 * declares whose name starts with get. Each result is stored as a string under the name with get
 * removed and the next letter lowercased. Inherited getters are not included, because only
 * declared methods are scanned.
 */
package com.videogo.restful;

import android.text.TextUtils;

import com.videogo.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeanConverter {
    /**
     * A getter that fails is logged and left out, and the loop goes on; this covers one that takes
     * parameters, one that cannot be accessed, or a method named just get. Example: getUserName
     * returning 42 gives userName mapped to "42", and a null result gives an empty string.
     */
    private static Map<String, String> toMap(Object t) {
        Map<String, String> map = new HashMap<String, String>();

        Class<?> cls = t.getClass();// 获得类的信息
        // 循环获得类方法
        Method[] methods = cls.getDeclaredMethods();// 获得该类中定义的所有方法
        for (Method m : methods) {
            try {
                if (m.getName().startsWith("get")) {
                    // 处理方法名
                    String methodName = m.getName();

                    // Because of the startsWith check, indexOf always finds the prefix at 0, so
                    // the property text starts at index 3.
                    int startIndex = methodName.indexOf("get");
                    String temp = TextUtils.substring(methodName, startIndex + 3, methodName.length());

                    String property = temp.toLowerCase().charAt(0) + TextUtils.substring(temp, 1, temp.length());
                    Object object = m.invoke(t, (Object[]) null);

                    map.put(property, object == null ? "" : object.toString());
                }
            } catch (IllegalAccessException e) {
                LogUtil.errorLog("BeanConverter", "toMap IllegalAccessException error", e);
            } catch (InvocationTargetException e) {
                LogUtil.errorLog("BeanConverter", "toMap InvocationTargetException error", e);
            } catch (Exception e) {
                LogUtil.errorLog("BeanConverter", "toJavaBean Exception error", e);
            }
        }

        return map;
    }

    /**
     * Every value in the result is a string, since toMap stringifies them.
     */
    public static JSONObject toJson(Object object) {
        JSONObject json = new JSONObject(toMap(object));
        return json;
    }

}
