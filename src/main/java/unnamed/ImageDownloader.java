package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.videogo.device.DeviceInfoEx;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.util.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's image downloader: loads image URIs (http, file, content, assets, drawable) for the
 * image loader. A download for a load that carries a DecryptFileInfo with a key checksum is an
 * encrypted alarm picture, decrypted with the password the app holds for the device
 * (AES/ECB/PKCS5Padding, the key the first 16 hex digits of the password's MD5). No password, or
 * one whose MD5 of MD5 is not the checksum, fails the load on a security exception: a wrong key.
 */
public class ImageDownloader extends BaseImageDownloader {

    public ImageDownloader(Context context) {
        super(context);
    }

    /** The picture as downloaded; what the loader keeps of it on disk is already decrypted. */
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        InputStream in = super.getStreamFromNetwork(imageUri, extra);
        if (!(extra instanceof DecryptFileInfo) || TextUtils.isEmpty(((DecryptFileInfo) extra).checksum)) {
            return in;
        }
        DecryptFileInfo info = (DecryptFileInfo) extra;
        DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(info.deviceSerial);
        String password = device == null ? null : device.getEncryptPassword();
        try {
            if (password == null || !info.checksum.equalsIgnoreCase(MD5Util.md5(MD5Util.md5(password)))) {
                throw new GeneralSecurityException("wrong key for " + info.deviceSerial);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MD5Util.md5(password).substring(0, 16).getBytes("UTF-8"), "AES"));
            return new CipherInputStream(in, cipher);
        } catch (GeneralSecurityException e) {
            in.close();
            throw new IOException(e);
        }
    }
}
