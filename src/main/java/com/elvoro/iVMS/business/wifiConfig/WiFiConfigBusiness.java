/*
 * Builds a Wi-Fi network QR code as an Android Bitmap using ZXing. createQrCode is static and does
 * not use the singleton. It forms a payload shaped WIFI:T:<type>;S:<ssid>;P:<password>;;, escapes
 * the SSID and password with escapeWifiField, and encodes the payload in UTF-8 as a QR matrix of
 * the requested size. It then paints set cells black and the others white.
 */
package com.elvoro.iVMS.business.wifiConfig;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.elvoro.iVMS.base.constant.LocalConfigConstant;
import com.elvoro.iVMS.entity.WiFi;

import java.util.Hashtable;

/**
 * Работа с wifi <br/>
 */
public class WiFiConfigBusiness {

    private static WiFiConfigBusiness instance = null;

    public static synchronized WiFiConfigBusiness getInstance() {
        if (null == instance) {
            instance = new WiFiConfigBusiness();
        }
        return instance;
    }

    /**
     * 取得Wi-Fi QR code image
     *
     * @param wifi:    Wi-Fi類實例
     * @param width:   QR code image的宽度像素
     * @param height:  QR code image的高度像素
     * @return Bitmap
     */
    public static Bitmap createQrCode(WiFi wifi, int width, int height) {
        Bitmap bitmap = null;
        // A zero width or height returns null before any encoding.
        if (0 == width || 0 == height) {
            return bitmap;
        }

        try {
            // encryptionType is used directly as an array index, so it must be a valid index into
            // encryptionNames.
            String ecryname = LocalConfigConstant.encryptionNames[wifi.encryptionType];
            String ssid = wifi.ssid;
            String pwd = wifi.password;
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter writer = new QRCodeWriter();
            // Example: SSID a;b with password p produces WIFI:T:<type>;S:a\;b;P:p;; so the
            // semicolon stays inside the SSID field.
            BitMatrix bm = writer.encode("WIFI:T:" + ecryname + ";S:" + escapeWifiField(ssid) + ";P:" + escapeWifiField(pwd) + ";;", BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout: pixel (x, y) is at y * width + x, as setPixels expects with stride
            // width.
            int[] pixels = new int[width * height];
            for (int i_y = 0; i_y < height; i_y++) {
                for (int i_x = 0; i_x < width; i_x++) {
                    if (bm.get(i_x, i_y)) {
                        // Opaque black for set modules and opaque white otherwise, in ARGB_8888
                        // order.
                        pixels[i_y * width + i_x] = 0xff000000;
                    } else {
                        pixels[i_y * width + i_x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Puts a backslash before each backslash, semicolon, comma and colon so that none of them can
     * end a field early. Null stays null, and string concatenation then writes it into the payload
     * as the text null.
     */
    private static String escapeWifiField(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == ';' || c == ',' || c == ':') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
