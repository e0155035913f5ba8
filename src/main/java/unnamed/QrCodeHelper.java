/*
 * Declares QR-code services: encoding device info lists to strings, building and saving QR
 * bitmaps, decoding QR images and giving QR widths.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;

import java.util.List;

public interface QrCodeHelper {
    String encodeDeviceInfo(List<LocalDeviceQRCodeInfo> list);

    String getDeviceQrString();

    String saveQrBitmap(Bitmap bitmap);

    Bitmap encodeQrCode(String str, int i, int i2, boolean z);

    Result decodeQrCode(String str);

    int getQrWidth(boolean z);
}
