/*
 * Loads bitmaps from disk files on a background pool and shows them on ImageViews from the main
 * thread. loadImage tags the view with the path and submits an ImageLoadTask, which decodes the
 * file and posts the request to a Handler on the main looper. handleMessage applies the bitmap
 * only if the view's tag still equals the request path, so a reused view keeps only its latest
 * request. Views are held weakly and bitmaps softly, so neither is kept alive by pending work.
 */
package com.hikvision.hikconnect.cameralist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.hikvision.hikconnect.R;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 磁盘文件加载器
 */
public class DiskFileImageLoader implements Handler.Callback {

    private static DiskFileImageLoader instance;

    /**
     * Bound to the main looper with this class as callback, so handleMessage runs on the UI thread
     * whichever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    private ThreadManager.ThreadPool executor = ThreadManager.getSinglePool();

    /**
     * 获取实例
     * 
     * @return DiskFileImageLoader
     */
    public static DiskFileImageLoader getInstance() {
        if (instance == null) {
            synchronized (DiskFileImageLoader.class) {
                if (instance == null) {
                    instance = new DiskFileImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 加载显示图片
     * 
     * @param view
     *            ImageView
     * @param path
     *            文件路径
     * @param placeholderResId
     *            默认图片id
     */
    public final void loadImage(ImageView view, String path, int placeholderResId) {
        // The tag must be set before the task is queued: a later loadImage on the same view
        // overwrites it, and handleMessage then drops the earlier result.
        view.setTag(R.id.tag_key_path, path);

        ImageRequest request = new ImageRequest(view, path, placeholderResId);
        executor.execute(new ImageLoadTask(request));
    }

    @Override
    public boolean handleMessage(Message message) { // 更新UI
        ImageRequest request = (ImageRequest) message.obj;
        if (request == null || request.viewRef.get() == null) {
            // ImageView已被回收
            return false;
        }
        ImageView view = request.viewRef.get();
        // Example: a view first loads path A, then is reused for path B; when A's message arrives
        // the tag is B, so nothing is set.
        if (view.getTag(R.id.tag_key_path) != null && view.getTag(R.id.tag_key_path).equals(request.path)) {
            if (request.bitmapRef != null && request.bitmapRef.get() != null) {
                view.setImageBitmap(request.bitmapRef.get());
            } else {
                // Reached when the file was missing, decoding returned null or threw, or the
                // soft-referenced bitmap was already reclaimed.
                view.setImageResource(request.placeholderResId);
            }
        }
        return false;
    }

    /**
     * 图片请求
     */
    final class ImageRequest {
        WeakReference<ImageView> viewRef; // ImageView弱引用
        String path; // 文件路径
        int placeholderResId; // 默认图片资源id
        SoftReference<Bitmap> bitmapRef; // Bitmap软引用

        public ImageRequest(ImageView view, String path, int placeholderResId) {
            this.viewRef = new WeakReference<ImageView>(view);
            this.path = path;
            this.placeholderResId = placeholderResId;
        }
    }

    /**
     * 图片加载任务
     */
    final class ImageLoadTask implements Runnable { // 加载图片文件
        private ImageRequest request;

        public ImageLoadTask(ImageRequest request){
            this.request = request;
        }

        @Override
        public final void run() {
            File file = new File(request.path);
            Message message = handler.obtainMessage();
            // A missing file or a directory skips decoding but still sends the message, so the
            // placeholder is shown.
            if (file.exists() && file.isFile()) { // 文件存在
                // 解码显示
                try {
                    // decodeFile returns null for undecodable data; the SoftReference then holds
                    // null, which handleMessage treats like a missing bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(request.path);
                    request.bitmapRef = new SoftReference<Bitmap>(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            message.obj = request;
            message.sendToTarget();
        }
    }

}
