package unnamed;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the files of the image disk caches: the MD5 of the image URI, in base 36.
 */
public final class ImageCacheNameGenerator implements FileNameGenerator {

    public ImageCacheNameGenerator(AppManager appManager) {
    }

    @Override
    public String generate(String imageUri) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return new BigInteger(1, md.digest(imageUri.getBytes())).toString(36);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(imageUri.hashCode() & 0x7fffffff);
        }
    }
}
