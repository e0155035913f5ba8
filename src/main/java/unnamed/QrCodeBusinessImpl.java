/*
 * Encodes text into QR bitmaps with ZXing and can lay a logo card over the centre. It also saves
 * bitmaps as JPEGs into the media store, builds a device-list QR string through MobileUtility and
 * decodes QR images from files. encodeQrCode runs encodeQrBitmap and then overlayLogo.
 * decodeQrCode measures the file and hands a starting sample size to decodeQrResult, which retries
 * with coarser sampling. The instance keeps the last width from getQrWidth and the last string
 * from encodeDeviceInfo, which getDeviceQrString returns.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hik.mobileutility.MobileUtility;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * 业务逻辑类
 * 
 */
public class QrCodeBusinessImpl implements QrCodeHelper
{


    /**
     * 单例
     */
    private static volatile QrCodeHelper instance = null;

    /**
     * 二维码显示区域宽度,单位px
     */
    private int qrWidth = 0;

    /**
     * 最近生成的设备二维码字符串
     */
    private String deviceQrString= null;


    private QrCodeBusinessImpl()
    {

    }

    /**
     * 获取对象引用
     * 
     * @return 对象引用
     */
    public static QrCodeHelper getInstance()
    {
        // Double-checked locking: the first unsynchronized check avoids taking the lock once the
        // instance exists. The second check stops two threads that both saw null from each
        // creating one. The volatile field makes the fully built object visible to other threads.
        if (null == instance)
        {
            synchronized (QrCodeBusinessImpl.class)
            {
                if (null == instance)
                {
                    instance = new QrCodeBusinessImpl();
                }
            }

        }
        return instance;
    }

    /**
     * <生成二维码>
     * 
     * @param content 内容字符串，非空
     * @param width 宽度
     * @param height 高度
     * @param isSrc 是否使用透明背景
     * @return Bitmap 二维码图片
     */
    private static Bitmap encodeQrBitmap(String content, int width, int height, boolean isSrc)
    {
        // A zero width or height returns null, which encodeQrCode passes on through overlayLogo as
        // a null result.
        if (width == 0 || height == 0)
        {
            return null;
        }

        Bitmap bmp = null;
        try
        {
            // The UTF-8 hint makes non-ASCII content be encoded as UTF-8 bytes. content must not
            // be null, since toString is called on it.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix =
                new QRCodeWriter().encode(content.toString(), BarcodeFormat.QR_CODE, width, height,
                    hst);

            // --生成图片
            int[] pixels = new int[width * height];
            // Pixels are filled row by row at index y * width + x. With width 300, point (5, 2)
            // lands at index 605.
            for (int y = 0; y < height; ++y)
            {
                for (int x = 0; x < width; ++x)
                {
                    if (matrix.get(x, y))
                    {
                        pixels[y * width + x] = 0xff000000;
                    }
                    else
                    {
                        // Light modules become 0, which is fully transparent, when isSrc is set.
                        // Otherwise they are opaque white.
                        pixels[y * width + x] = isSrc ? 0 : 0xffffffff;
                    }
                }
            }

            // ARGB_8888 keeps the transparent pixels. RGB_565 has no alpha channel but uses 2
            // bytes per pixel instead of 4.
            bmp =
                Bitmap.createBitmap(width, height, isSrc ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        }
        catch (WriterException e)
        {
            // An encoding failure is logged and yields a null bitmap.
            e.printStackTrace();
            bmp = null;
        }

        return bmp;

    }

    /**
     * 生成二维码
     * 
     * @param content 内容字符串，非空
     * @param width 宽度
     * @param height 高度
     * @param isSrc 是否使用透明背景
     * @return Bitmap 二维码图片
     */
    @Override
    public final Bitmap encodeQrCode(String content, int width, int height, boolean isSrc)
    {
        // 生产二维码
        Bitmap srcBitmap = encodeQrBitmap(content, width, height, isSrc);
        // LOGO图片
        Bitmap logoBitmap =
            BitmapFactory.decodeResource(CustomApplication.getInstance().configComponent.context
                .getResources(), R.mipmap.about_bg);
        // 在二维码中叠加LOGO
        Bitmap sumBitmap = overlayLogo(srcBitmap, logoBitmap);
        if (null != sumBitmap)
        {
            // overlayLogo can return srcBitmap itself (no logo, a failed card or a zero-size
            // card). The identity check keeps the bitmap being returned from being recycled.
            if (null != srcBitmap && sumBitmap != srcBitmap && !srcBitmap.isRecycled())
            {
                srcBitmap.recycle();
            }
            return sumBitmap;
        }
        else
        {
            // This is reached when the overlay produced nothing, and srcBitmap may itself be null.
            return srcBitmap;
        }
    }

    @Override
    public final int getQrWidth(boolean isSnapshot)
    {
        // Converts 256 dp (snapshot) or 512 dp to pixels for this screen. At density 3.0 that is
        // 768 or 1536 px.
        DisplayMetrics dm = CustomApplication.getInstance().getResources().getDisplayMetrics();
        this.qrWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            isSnapshot ? 256.0f : 512.0f,
            dm);

        CustomLog.logDebug("QRCodeConfigBusiness", "mQRWidth --> " + this.qrWidth);

        return this.qrWidth;
    }

    /**
     * <保存二维码图片到相册>
     * 
     * @param bm 位图对象
     * @return 保存的文件路径，失败返回null
     */
    @Override
    public final String saveQrBitmap(Bitmap bm)
    {
        // A null bm returns null with no side effects. Once processing starts, bm is recycled in
        // the finally block, so callers must not draw or reuse it after this call.
        String filePath = null;
        if (null != bm)
        {
            // 二维码保存路径
            File file = new File(LocalFileUtil.getQrCodeFolderPath());
            if (!file.exists())
            {
                // mkdir creates only the last directory of the path, not missing parents.
                file.mkdir();
            }

            String fileName = LocalFileUtil.createQrCodeFileName();
            File outfile = new File(file, fileName);
            long dateTaken = System.currentTimeMillis();
            try
            {
                // The media store takes DATE_TAKEN in milliseconds but DATE_ADDED and
                // DATE_MODIFIED in seconds, so 12,345 ms becomes 12 s.
                long dateSeconds = dateTaken / 1000;
                ContentValues values = new ContentValues();
                ContentResolver cr =
                    CustomApplication.getInstance().getContentResolver();
                values.put(ImageColumns.DATA, outfile.getAbsolutePath());
                values.put(ImageColumns.TITLE, fileName);
                values.put(ImageColumns.DISPLAY_NAME, fileName);
                values.put(ImageColumns.DATE_TAKEN, dateTaken);
                values.put(ImageColumns.DATE_ADDED, dateSeconds);
                values.put(ImageColumns.DATE_MODIFIED, dateSeconds);
                values.put(ImageColumns.MIME_TYPE, "image/jpeg");
                // WIDTH and HEIGHT are only filled on API level 16 and above.
                if (Build.VERSION.SDK_INT >= 16)
                {
                    values.put(ImageColumns.WIDTH, bm.getWidth());
                    values.put(ImageColumns.HEIGHT, bm.getHeight());
                }
                // The media row is inserted first, and the image bytes are then written through
                // the stream opened on the returned uri.
                Uri url = cr.insert(Media.EXTERNAL_CONTENT_URI, values);
                OutputStream imageOut = cr.openOutputStream(url);

                try
                {
                    // JPEG at quality 100, matching the image/jpeg MIME type given above.
                    bm.compress(CompressFormat.JPEG, 100, imageOut);
                    imageOut.flush();
                }
                catch (IOException e)
                {
                    // A failed write removes the half-created media row, and the rethrow reaches
                    // the outer catch, which returns null.
                    cr.delete(url, null, null);
                    throw e;
                }
                finally
                {
                    imageOut.close();
                }
                values.clear();
                // The file size is known only after writing, so it is stored by a second update to
                // the same row.
                values.put(ImageColumns.SIZE, new File(outfile.getAbsolutePath()).length());
                cr.update(url, values, null, null);

                filePath = outfile.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                filePath = null;
            }
            finally
            {
                if (null != bm && !bm.isRecycled())
                {
                    bm.recycle();
                }
            }

        }
        return filePath;
    }

    @Override
    public final String encodeDeviceInfo(List<LocalDeviceQRCodeInfo> arlDeviceInfos)
    {
        String qrString;
        // A null or empty list returns null and leaves the previously cached deviceQrString
        // unchanged.
        if (arlDeviceInfos != null && !arlDeviceInfos.isEmpty())
        {
            qrString = MobileUtility.getInstance().getDeviceQRString(
                LocalDeviceQRCodeInfo.switchToQrDeviceInfos(arlDeviceInfos));
            deviceQrString = qrString;
        }
        else
        {
            qrString = null;
        }

        return qrString;
    }

    /**
     * <读取二维码图片>
     * 
     * @param srcPath 图片路径
     * @return Result 解析结果
     */
    @Override
    public final Result decodeQrCode(String srcPath)
    {
        Result resultStr = null;

        if (TextUtils.isEmpty(srcPath))
        {
            return resultStr;
        }

        // 首先只获取图片的长宽
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // First pass reads only outWidth and outHeight, without allocating pixels.
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, ops);

        // Reset so that the decodes in decodeQrResult load real pixels.
        ops.inJustDecodeBounds = false;
        // 设置inSampleSize缩放
        int inSampleSize = 1;
        DisplayMetrics dm = CustomApplication.getInstance().getResources().getDisplayMetrics();
        float size =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                512.0f, dm);
        // The height is divided by 512 dp in pixels, with the fraction dropped. At density 2.0 the
        // divisor is 1024 px: a 3000 px tall image gives 2, and an 800 px one gives 0, which is
        // raised to 1.
        inSampleSize = (int) (ops.outHeight / size);
        if (inSampleSize <= 0)
        {
            inSampleSize = 1;
        }

        resultStr = decodeQrResult(srcPath, ops, inSampleSize);

        return resultStr;
    }

    /**
     * <获取最近生成的设备二维码字符串>
     * 
     * @return 设备二维码字符串
     */
    @Override
    public final String getDeviceQrString()
    {
        return this.deviceQrString;
    }

    /**
     * <在二维码中叠加LOGO>
     * 
     * @param srcBitmap 二维码图片对象
     * @param logoBitmap logo图片对象，可能为null
     * @return Bitmap 叠加LOGO后的二维码图片对象
     */
    private static Bitmap overlayLogo(Bitmap srcBitmap, Bitmap logoBitmap)
    {
        // 边框宽度 10dp
        DisplayMetrics dm = CustomApplication.getInstance().getResources().getDisplayMetrics();
        // At density 2.0 the border is 20 px. A 100×100 logo then gets a 140×140 white card with
        // corner radius 40 px, with the logo drawn at offset 20.
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);

        /** 叠加图片 **/
        Bitmap overlayBitmap;
        // A null code image gives null, and a missing logo returns the code image itself
        // unchanged.
        if (null == srcBitmap)
        {
            return null;
        }
        else if (null == logoBitmap)
        {
            return srcBitmap;
        }
        else
        {
            // 背景图片
            overlayBitmap =
                Bitmap.createBitmap(logoBitmap.getWidth() + (int) borderWidth * 2, logoBitmap
                    .getHeight()
                    + (int) borderWidth * 2, Bitmap.Config.ARGB_8888);
            try
            {
                // for bg
                Canvas canvas = new Canvas(overlayBitmap);
                Rect rc = canvas.getClipBounds();
                float rx = borderWidth * 2;
                float ry = borderWidth * 2;
                Paint bgPaint = new Paint();
                bgPaint.setColor(0xFFFFFFFF);
                bgPaint.setStyle(Style.FILL);
                bgPaint.setAntiAlias(true);

                RectF bgRect = new RectF(0, 0, rc.right, rc.bottom);
                canvas.drawRoundRect(bgRect, rx, ry, bgPaint);
                canvas.drawBitmap(logoBitmap, borderWidth, borderWidth, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);

                canvas.restore();
            }
            catch (Exception e)
            {
                e.getStackTrace();
                overlayBitmap = null;
            }

            if (null != overlayBitmap)
            {
                int sw = srcBitmap.getWidth();
                int sh = srcBitmap.getHeight();
                int cw = overlayBitmap.getWidth();
                int ch = overlayBitmap.getHeight();

                if (sw == 0 || sh == 0)
                {
                    return null;
                }

                if (cw == 0 || ch == 0)
                {
                    return srcBitmap;
                }

                // logo宽度为二维码宽度的1/7
                float scaleSize = 1.0f * sw / 7.0f / cw;

                // 写入到二维码图片
                Bitmap bmp = Bitmap.createBitmap(srcBitmap);
                try
                {
                    Canvas canvas = new Canvas(bmp);
                    // The card is scaled about the image centre so its width becomes one seventh
                    // of the code. For a 700 px code and a 140 px card the factor is 5/7, so the
                    // card is drawn 100 px wide.
                    canvas.scale(scaleSize, scaleSize, sw / 2, sh / 2);
                    // The card is placed centred in unscaled coordinates. Scaling about the centre
                    // point then keeps it centred.
                    canvas.drawBitmap(overlayBitmap, (sw - cw) / 2, (sh - ch) / 2, null);
                    canvas.save(Canvas.ALL_SAVE_FLAG);

                    canvas.restore();
                }
                catch (Exception e)
                {
                    e.getStackTrace();
                    bmp = null;
                }
                finally
                {
                    // The card bitmap is recycled after drawing, whether or not the drawing threw.
                    if (null != overlayBitmap && !overlayBitmap.isRecycled())
                    {
                        overlayBitmap.recycle();
                    }
                }

                return bmp;
            }
            else
            {
                return srcBitmap;
            }
        }
    }

    /**
     * <解析二维码>
     * 
     * @param srcPath 文件路径
     * @param ops 图片解析对象
     * @param inSampleSize 缩放比例
     * @return 解析结果
     */
    private static Result decodeQrResult(String srcPath, BitmapFactory.Options ops,
        int inSampleSize)
    {
        Result result = null;
        // 图片可能不能解析，逐步增大压缩倍数循环解析
        while (!TextUtils.isEmpty(srcPath))
        {
            // BitmapFactory rounds inSampleSize down to a power of two, so some steps of the
            // counter decode at the same size as the step before.
            ops.inSampleSize = inSampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, ops);

            if (null == bitmap)
            {
                break;
            }

            // 图片过小时停止解析
            int w = bitmap.getWidth();
            // A decoded width of 64 px or less ends the loop with whatever result is held, which
            // is null at that point.
            if (w <= 64)
            {
                break;
            }

            BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
            BinaryBitmap bbmap = new BinaryBitmap(new HybridBinarizer(source));
            Hashtable<DecodeHintType, String> hst = new Hashtable<DecodeHintType, String>();
            hst.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hst);

            if (null != bitmap && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            try
            {
                result = reader.decodeWithState(bbmap);

            }
            catch (Exception e)
            {
                e.printStackTrace();

            }
            finally
            {
                reader.reset();
            }

            // A failed decode raises the sample size by one and tries again at a coarser scale.
            // The loop ends only through one of its break statements.
            if (null == result)
            {
                inSampleSize++;
            }
            else
            {
                break;
            }

        }
        return result;
    }

}
