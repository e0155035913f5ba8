/*
 * Maps a device model code to one of a fixed set of constants, each carrying a display name, a
 * drawable resource and a camera flag. fromModel drops the text up to the first dash, strips the
 * rest down to upper-case letters and digits, and compares it in declaration order with each
 * constant's display name stripped the same way.
 */
package com.videogo.device;

import com.videogosdk.R;

import java.util.Locale;

/**
 * The device models the app tells apart: their display name, picture and whether they are
 * cameras. A model code (e.g. "XX-C2") is matched by its last part; anything else is OTHER.
 */
public enum DeviceModel {
    A1("A1", R.drawable.device_a1, false),
    A1C("A1C", R.drawable.device_a1c, false),
    C1("C1", R.drawable.device_c1, true),
    C2("C2", R.drawable.device_c2, true),
    C2S("C2S", R.drawable.device_c2s, true),
    C2_2("C2-2", R.drawable.device_c2_2, true),
    C2_MINI("C2mini", R.drawable.device_c2mini, true),
    C3("C3", R.drawable.device_c3, true),
    C4("C4", R.drawable.device_c4, true),
    D1("D1", R.drawable.device_d1, false),
    F1("F1", R.drawable.device_f1, true),
    N1("N1", R.drawable.device_n1, false),
    R1("R1", R.drawable.device_r1, false),
    R2("R2", R.drawable.device_r2, false),
    X1("X1", R.drawable.device_other, false),
    X2("X2", R.drawable.device_other, false),
    X3("X3", R.drawable.device_other, false),
    X4_108P("X4-108P", R.drawable.device_other, false),
    X4_116P("X4-116P", R.drawable.device_other, false),
    X5_104T("X5-104T", R.drawable.device_other, false),
    X5_108T("X5-108T", R.drawable.device_other, false),
    X5_116T("X5-116T", R.drawable.device_other, false),
    DVR("DVR", R.drawable.device_other, false),
    /**
     * OTHER is the fallback for empty or unmatched codes; its empty display name is never
     * compared, and it counts as a camera.
     */
    OTHER("", R.drawable.device_default_details, true);

    private final String display;
    private final int drawable1ResId;
    private final boolean camera;

    DeviceModel(String display, int drawable1ResId, boolean camera) {
        this.display = display;
        this.drawable1ResId = drawable1ResId;
        this.camera = camera;
    }

    public String getDisplay() {
        return display;
    }

    public int getDrawable1ResId() {
        return drawable1ResId;
    }

    public boolean isCamera() {
        return camera;
    }

    private static String normalize(String s) {
        // Locale.US keeps upper-casing the same on every device locale; removing everything but
        // A-Z and 0-9 turns both "c2 mini" and "C2mini" into "C2MINI".
        return s.toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
    }

    /** The model of a model code; OTHER when the code is empty or unknown. */
    public static DeviceModel fromModel(String model) {
        if (model == null || model.length() == 0) {
            return OTHER;
        }
        String code = model;
        int dash = code.indexOf('-');
        // Only the first dash splits, and only when text follows it: "XX-C2-2" gives "C2-2", which
        // matches C2_2, while "C2-" keeps the whole code, which normalizes to "C2" and matches C2.
        if (dash >= 0 && dash < code.length() - 1) {
            code = code.substring(dash + 1);
        }
        String key = normalize(code);
        for (DeviceModel m : values()) {
            if (m != OTHER && normalize(m.display).equals(key)) {
                return m;
            }
        }
        return OTHER;
    }
}
