/*
 * Writes captured JPEG frames to files at a given path. saveJpeg copies the frame's bytes as they
 * are. saveThumbnail decodes them with downsampling, scales the result to 88×72 and re-encodes it
 * at JPEG quality 100. Both first make sure the file exists through createFile. On any later
 * failure they close the stream through closeQuietly, delete the file and return false rather than
 * throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvoro.iVMS.business.component.play.pc.JpegData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JpegFileSaver {
   private static JpegFileSaver instance;

   private JpegFileSaver() {
   }

   /**
    * Lazy, synchronized singleton accessor; the save methods are static and need no instance.
    */
   public static synchronized JpegFileSaver getInstance() {
      if (instance == null) {
         instance = new JpegFileSaver();
      }

      return instance;
   }

   public static boolean saveThumbnail(JpegData jpegData, String filename) {
      File file = createFile(filename);
      if (file == null) {
         return false;
      } else {
         byte[] frameData = jpegData.data;
         int dataLen = jpegData.size;
         int width = jpegData.width;
         int height = jpegData.height;
         BitmapFactory.Options opts = new BitmapFactory.Options();
         // Sample size grows with frame area, and the integer division happens before sqrt. For
         // example, 704×576 gives 405504/6336 = 64, sqrt gives 8, minus 0.5 gives 7.5, truncated
         // to 7. Frames under 6336 pixels give 0, which BitmapFactory treats like 1.
         opts.inSampleSize = (int)Math.abs(Math.sqrt(width * height / 6336) - 0.5D);
         Bitmap temp = BitmapFactory.decodeByteArray(frameData, 0, dataLen, opts);
         // A null decode means the bytes could not be decoded as an image, so the file made by
         // createFile is removed.
         if (temp == null) {
            file.delete();
            return false;
         } else {
            // Output is always 88×72, so frames with a different aspect ratio are stretched.
            Bitmap bitmap = Bitmap.createScaledBitmap(temp, 88, 72, true);
            if (bitmap == null) {
               file.delete();
               return false;
            } else {
               FileOutputStream outputStream = null;
               try {
                  outputStream = new FileOutputStream(file);
                  bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                  outputStream.flush();
                  outputStream.close();
                  return true;
               } catch (Exception e) {
                  e.printStackTrace();
                  // close may not have run when compress or flush threw, so the stream is closed
                  // here before the partial file is deleted.
                  closeQuietly(outputStream);
                  file.delete();
                  return false;
               }
            }
         }
      }
   }

   public static boolean saveJpeg(JpegData jpegData, String filename) {
      File file = createFile(filename);
      if (file == null) {
         return false;
      } else {
         FileOutputStream outputStream = null;
         try {
            outputStream = new FileOutputStream(file);
            // Writes the first size bytes of data unchanged, without decoding or re-encoding them.
            outputStream.write(jpegData.data, 0, jpegData.size);
            outputStream.flush();
            outputStream.close();
            return true;
         } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(outputStream);
            file.delete();
            return false;
         }
      }
   }

   private static void closeQuietly(FileOutputStream outputStream) {
      if (outputStream != null) {
         try {
            outputStream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Returns null only when createNewFile throws. An existing file is returned as it is and is
    * then overwritten by the FileOutputStream.
    */
   private static File createFile(String filename) {
      File file = new File(filename);
      if (!file.exists()) {
         try {
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
            return null;
         }
      }

      return file;
   }
}
