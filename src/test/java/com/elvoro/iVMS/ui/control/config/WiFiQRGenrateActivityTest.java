/*
 * Robolectric tests for WiFiQRGenrateActivity, which turns a network name, an encryption type and
 * a password into a Wi-Fi QR code. The WifiManager state (connection, scan results) is set through
 * Robolectric shadows before the activity is built, because the screen fills its fields from that
 * state on start. qrText reads the pixels of the shown image back and decodes them with ZXing, so
 * each test compares the exact text held in the code.
 */
package com.elvoro.iVMS.ui.control.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiQRGenrateActivityTest {

    @Test
    public void theConnectedNetworkAndItsPasswordBecomeAQrCode() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The platform reports the SSID in quotes; the screen must show it without them.
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        // The matching scan result's capabilities are shown by the screen as "WPA/WPA2".
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        List<ScanResult> results = new ArrayList<ScanResult>();
        results.add(home);
        shadowOf(wifi).setScanResults(results);

        WiFiQRGenrateActivity activity = Robolectric.buildActivity(WiFiQRGenrateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", ((EditText) activity.findViewById(R.id.wifi_name_edittext)).getText().toString());
        assertEquals("WPA/WPA2", ((TextView) activity.findViewById(R.id.encryption_type_textview)).getText().toString());
        TextView generate = (TextView) activity.findViewById(R.id.wifi_generate_textview);
        // Generate stays disabled while a secured network has no password, and becomes enabled
        // once one is typed.
        assertFalse(generate.isEnabled());

        ((EditText) activity.findViewById(R.id.wifi_password_edittext)).setText("secret12");
        assertTrue(generate.isEnabled());
        PlayTestSupport.tap(generate);

        assertEquals("WIFI:T:WPA/WPA2;S:Home;P:secret12;;", qrText(activity));
    }

    @Test
    public void aPasswordWithSpacesAroundItGoesIntoTheQrCodeAsTyped() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Without a scan result for the typed name the encryption type is WEP.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        WiFiQRGenrateActivity activity = Robolectric.buildActivity(WiFiQRGenrateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.wifi_name_edittext)).setText("Home");
        assertEquals("WEP", ((TextView) activity.findViewById(R.id.encryption_type_textview)).getText().toString());
        ((EditText) activity.findViewById(R.id.wifi_password_edittext)).setText(" secret12 ");
        TextView generate = (TextView) activity.findViewById(R.id.wifi_generate_textview);
        assertTrue(generate.isEnabled());
        PlayTestSupport.tap(generate);

        assertEquals("WIFI:T:WEP;S:Home;P: secret12 ;;", qrText(activity));
    }

    private static String qrText(WiFiQRGenrateActivity activity) throws Exception {
        // The image must hold a BitmapDrawable; any other drawable makes the cast fail and the
        // test fails.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // One ARGB int per pixel, read row by row with the width as stride; a 200 by 200 bitmap
        // gives 40000 ints.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader; if no code is
        // found, decode throws and the test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    @Test
    public void anOpenNetworkNeedsNoPassword() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // the platform answers an empty list when nothing was scanned
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        WiFiQRGenrateActivity activity = Robolectric.buildActivity(WiFiQRGenrateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.wifi_name_edittext)).setText("Cafe");
        TextView generate = (TextView) activity.findViewById(R.id.wifi_generate_textview);
        // A name alone is not enough while the type is still WEP, which needs a password.
        assertFalse(generate.isEnabled());

        // The encryption row opens the type chooser; choosing none closes it, sets NONE, disables
        // the password field and enables Generate.
        PlayTestSupport.tap(activity.findViewById(R.id.encryption_type_tablerow));
        PlayTestSupport.tap(activity.noneLayout);
        assertFalse(activity.noneLayout.isShown());
        assertEquals("NONE", ((TextView) activity.findViewById(R.id.encryption_type_textview)).getText().toString());
        assertFalse(activity.findViewById(R.id.wifi_password_edittext).isEnabled());
        assertTrue(generate.isEnabled());
        PlayTestSupport.tap(activity.findViewById(R.id.encryption_type_tablerow));
        assertTrue(activity.noneLayout.isShown());
        // The cancel view sits in the chooser's window, so it is looked up from the root view of
        // noneLayout.
        PlayTestSupport.tap(activity.noneLayout.getRootView().findViewById(R.id.encryption_type_cancel));
        assertFalse(activity.noneLayout.isShown());

        // Back, tapped on its word, closes the screen
        int[] at = new int[2];
        // The touch lands at the centre of leftButton in window coordinates and goes to the decor
        // view, so it reaches the button through normal hit-testing; the same event object is
        // reused for the UP.
        activity.leftButton.getLocationInWindow(at);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] + activity.leftButton.getWidth() / 2f, at[1] + activity.leftButton.getHeight() / 2f, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(touch);
        touch.setAction(MotionEvent.ACTION_UP);
        activity.getWindow().getDecorView().dispatchTouchEvent(touch);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
