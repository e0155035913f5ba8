/*
 * Keeps a list of PyroSaveInfo records, keyed by savePath, as one JSON array in the
 * SimplePreference.STRING_VALUE preference. Every method reads the whole string and parses it with
 * the shared Gson instance, then searches or changes the list; the changing methods write the
 * whole list back as JSON. Calls see each other's effects only through that stored string. When
 * nothing is stored, only save creates the list, while the other methods return null or do
 * nothing.
 */
package com.videogo.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.pyronix.bean.PyroSaveInfo;

import java.util.ArrayList;

import unnamed.SimplePreference;

/**
 * 保存设备显示名称等相关信息
 */
public class PyronixUtils {

    private static Gson gson = new Gson();

    /**
     * 保存
     */
    public static void save(PyroSaveInfo info) {
        String gsonStr = SimplePreference.STRING_VALUE.get();
        ArrayList<PyroSaveInfo> infoList = null;
        boolean isNew = false;
        // No stored string yet means this is the first record, so a one-element list is written.
        if (gsonStr == null) {
            infoList = new ArrayList<PyroSaveInfo>();
            infoList.add(info);
        } else {
            infoList = gson.fromJson(gsonStr, new TypeToken<ArrayList<PyroSaveInfo>>() {}.getType());
            for (int i = 0; i < infoList.size(); i++) {
                PyroSaveInfo obj = infoList.get(i);
                // Calling equals on the stored savePath means every stored entry needs a non-null
                // savePath. A null info.savePath simply never matches.
                if (obj.savePath.equals(info.savePath)) {
                    // isNew is set on a match, so the record is appended only when no stored entry
                    // has the same savePath. Every matching entry gets the new remark, title and
                    // type.
                    isNew = true;
                    obj.remark = info.remark;
                    obj.title = info.title;
                    obj.type = info.type;
                }
            }
            if (!isNew) {
                infoList.add(info);
            }
        }
        SimplePreference.STRING_VALUE.set(gson.toJson(infoList));
    }

    /**
     * 查找
     */
    public static PyroSaveInfo find(String savePath) {
        PyroSaveInfo info = null;
        String jsonStr = SimplePreference.STRING_VALUE.get();
        if (jsonStr != null) {
            ArrayList<PyroSaveInfo> infoList = gson.fromJson(jsonStr, new TypeToken<ArrayList<PyroSaveInfo>>() {}.getType());
            for (int i = 0; i < infoList.size(); i++) {
                PyroSaveInfo obj = infoList.get(i);
                String saveStr = obj.savePath;
                // Returns the first entry whose savePath equals the argument, or null when none
                // matches or nothing is stored.
                if (saveStr.equals(savePath)) {
                    info = obj;
                    break;
                }
            }
            return info;
        }
        return info;

    }

    /**
     * 移除
     */
    public static void remove(String savePath) {
        String jsonStr = SimplePreference.STRING_VALUE.get();
        if (jsonStr != null) {
            ArrayList<PyroSaveInfo> infoList = gson.fromJson(jsonStr, new TypeToken<ArrayList<PyroSaveInfo>>() {}.getType());
            for (int i = 0; i < infoList.size(); i++) {
                PyroSaveInfo obj = infoList.get(i);
                String saveStr = obj.savePath;
                if (saveStr.equals(savePath)) {
                    infoList.remove(obj);
                }
            }
            SimplePreference.STRING_VALUE.set(gson.toJson(infoList));
        }
    }

    /**
     * 设置显示名称
     */
    public static void setTitle(String savePath, String title) {
        String jsonStr = SimplePreference.STRING_VALUE.get();
        if (jsonStr != null) {
            ArrayList<PyroSaveInfo> infoList = gson.fromJson(jsonStr, new TypeToken<ArrayList<PyroSaveInfo>>() {}.getType());
            for (int i = 0; i < infoList.size(); i++) {
                PyroSaveInfo obj = infoList.get(i);
                String saveStr = obj.savePath;
                if (saveStr.equals(savePath)) {
                    // An unknown savePath leaves the entries unchanged but the list is still
                    // rewritten; no new record is created here.
                    obj.title = title;
                }
            }
            SimplePreference.STRING_VALUE.set(gson.toJson(infoList));
        }
    }

    /**
     * 设置其他信息
     */
    public static void setRemark(String savePath, String remark) {
        // Same as setTitle, but sets remark instead of title.
        String jsonStr = SimplePreference.STRING_VALUE.get();
        if (jsonStr != null) {
            ArrayList<PyroSaveInfo> infoList = gson.fromJson(jsonStr, new TypeToken<ArrayList<PyroSaveInfo>>() {}.getType());
            for (int i = 0; i < infoList.size(); i++) {
                PyroSaveInfo obj = infoList.get(i);
                String saveStr = obj.savePath;
                if (saveStr.equals(savePath)) {
                    obj.remark = remark;
                }
            }
            SimplePreference.STRING_VALUE.set(gson.toJson(infoList));
        }
    }
}
