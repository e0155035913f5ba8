/*
 * Image helpers for rounding a bitmap's corners and writing bitmaps to disk. saveBitmaps is the
 * entry point: it writes a full-size JPEG through saveJpeg and saveBitmap, and a downscaled,
 * optionally watermarked JPEG through saveScaledWithWatermark, which calls
 * WaterMarkUtil.addWatermark. IO exceptions are printed or logged and reported as a false result
 * rather than thrown.
 */
package com.videogo.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

  private static final String TAG = BitmapUtils.class.getSimpleName();

  /**
   * 图片圆角处理
   *
   * @param bitmap 图片
   * @param pixels 圆角弧度
   * @return
   */
  public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {

    // Draws an opaque rounded rectangle on a transparent canvas of the same size, then paints the
    // source with SRC_IN. Only pixels inside that shape keep their colour, and the corners stay
    // transparent.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    Paint paint = new Paint();
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    RectF rectF = new RectF(rect);
    paint.setAntiAlias(true);
    canvas.drawARGB(0, 0, 0, 0);
    canvas.drawRoundRect(rectF, pixels, pixels, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    return output;

  }

  /**
   * 保存图片
   *
   * @param compressPath          压缩过的图片保存路径
   * @param applyWaterMarkPath    添加过水印的图片保存路径
   * @param bitmap                bitmap
   * @param resources             resources
   * @param watermarkResId        水印文件
   */
  public static boolean saveBitmaps(String compressPath, String applyWaterMarkPath, Bitmap bitmap, Resources resources, int watermarkResId) {
    // When both paths are given, the result comes from the watermarked save alone and overwrites
    // the JPEG result; with neither path, it stays false.
    boolean result = false;
    if (null != compressPath) {
      result = saveJpeg(bitmap, compressPath);
    }
    if (null != applyWaterMarkPath) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // The source's own size is passed as the expected size, so the halving loop in
      // saveScaledWithWatermark decides the final dimensions.
      result = saveScaledWithWatermark(bitmap, width, height, applyWaterMarkPath, resources, watermarkResId);
    }
    return result;
  }


  /**
   * 保存缩放过后的大图,并添加水印
   *
   * @param srcBitmap        Bitmap
   * @param expectWidth      期望保存的宽
   * @param expectHeight     期望保存的高
   * @param savePath         保存地址
   * @param resources        水印图片资源
   * @param watermarkResId   水印图片资源Id
   * @return
   */
  private static boolean saveScaledWithWatermark(Bitmap srcBitmap, int expectWidth, int expectHeight, String savePath,
                                                 Resources resources, int watermarkResId) {
    int width = expectWidth;
    int height = expectHeight;
    //保存图片
    if (null != savePath && null != srcBitmap) {
      FileOutputStream out = null;
      try {
        File file = new File(savePath);
        if (!file.exists()) {
          // Opening the stream truncates any existing file before scaling starts, so a later false
          // return leaves an empty file, which finally still closes.
          out = new FileOutputStream(file);
        }
        else {
          out = new FileOutputStream(file);
        }

        // Halves both sides together until the width is at most 480 and the height at most 360,
        // keeping the aspect ratio up to integer truncation; for example, 1920x1080 becomes
        // 960x540 and then 480x270.
        while ((width > 480) || (height > 360)) {
          width /= 2;
          height /= 2;
        }

        Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, false);
        if (null == bitmap) {
          return false;
        }

        // With null resources, the scaled bitmap is saved without a watermark.
        if (null != resources) {
          //添加水印
          Bitmap watermarkBitmap = BitmapFactory.decodeResource(resources, watermarkResId);
          if (null == watermarkBitmap) {
            return false;
          }

          Bitmap newBitmap = WaterMarkUtil.addWatermark(bitmap, watermarkBitmap);
          if (null == newBitmap) {
            return false;
          }
          // 将图片压缩成jpg格式
          newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        else {
          // 将图片压缩成jpg格式
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        out.flush();

        return true;
      }
      catch (FileNotFoundException fnfe) {
        fnfe.printStackTrace();
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
      finally {
        if (null != out) {
          try {
            out.close();
          }
          catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }
    }
    return false;
  }

  /**
   * 保存图片 图片格式 JPEG
   *
   * @param bitmap Bitmap
   * @param path   保存地址
   * @return
   */
  public static boolean saveJpeg(Bitmap bitmap, String path) {
    return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
  }

  /**
   * 保存图片
   *
   * @param bitmap    Bitmap
   * @param path      保存地址
   * @param format    图片格式 for example jpeg
   * @return
   */
  private static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
    //保存图片
    if (null != bitmap && null != path) {
      File oldFile = new File(path);
      File parent = oldFile.getParentFile();
      // Only the immediate parent directory is created with mkdir; a failure is just logged, and
      // the write below is still attempted.
      if (!parent.exists()) {
        boolean bResult = parent.mkdir();
        if (!bResult) {
          LogUtil.errorLog(TAG, "mkdir fail");
        }
      }

      // An existing file is deleted first; if that fails, the failure is logged and
      // FileOutputStream overwrites the file anyway.
      if (oldFile.exists()) {
        if (!oldFile.delete()) {
          LogUtil.errorLog(TAG, "delete file fail");
        }
      }

      FileOutputStream out = null;
      try {
        // Opening the stream creates or truncates the file. The compress call below uses quality
        // 100, which matters for lossy formats such as JPEG.
        out = new FileOutputStream(path);
        // 按指定格式压缩图片
        bitmap.compress(format, 100, out);
        out.flush();
        return true;
      }
      catch (FileNotFoundException fnfe) {
        fnfe.printStackTrace();
      }
      catch (IOException ioe) {
        ioe.printStackTrace();
      }
      finally {
        if (null != out) {
          try {
            out.close();
          }
          catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }
    }
    return false;
  }
}
