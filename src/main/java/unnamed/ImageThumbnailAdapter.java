/*
 * Supplies square thumbnail cells for a grid, four per screen width. Each bind shows a
 * placeholder, starts an asynchronous load through BitmapLoader and applies the result only if the
 * cell still shows the same image, then sets the selection and video overlays from the Image's
 * fields. ImageExpandableAdapter creates one per page and refills its images list directly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.Image;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 图格子的适配器 */
public final class ImageThumbnailAdapter extends BaseAdapter {
    // 图片列表
    List<Image> images = new CopyOnWriteArrayList<Image>();

    private LayoutInflater inflater;

    public ImageThumbnailAdapter(Context context, List<Image> data) {
        // The given data is copied into the copy-on-write list, which ImageExpandableAdapter later
        // clears and refills before notifyDataSetChanged.
        images.clear();
        images.addAll(data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return images.size();
    }

    @Override
    public final Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final ThumbnailViewHolder holder;
        if (convertView == null) {
            holder = new ThumbnailViewHolder();
            convertView = inflater.inflate(R.layout.images_listview_thumbnail_item_layout, null);
            int rowWidth = CustomApplication.getInstance().sessionComponent.screenWidth;
            // 设置手机上每行图片格子item的占比
            int itemWidth = rowWidth / 4;
            // 获取单个图片格子item的布局参数
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.images_thumbnail_item_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            holder.layout.setLayoutParams(layoutParams);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.images_thumbnail_item_imageview);
            // 获取图片格子item的选中标志imageView
            holder.selectedBackground = (ImageView) convertView.findViewById(R.id.images_thumbnail_item_selected_bg_imageview);
            // 获取录像标志imageView
            holder.videoBackground = (ImageView) convertView.findViewById(R.id.images_thumbnail_item_video_bg_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }
        // 获取当前位置的图片
        final Image image = images.get(position);
        // 设置当前图片的本地默认底图
        holder.thumbnail.setImageResource(R.mipmap.image_no_image_bg);
        // The tag records which image this view shows now; the callback applies a bitmap only if
        // the tag is still that same object, so a recycled view never gets a bitmap loaded for an
        // earlier item.
        holder.thumbnail.setTag(image);
        // 图片的异步加载方式
        BitmapLoader.getInstance().loadBitmap(image.path, holder.thumbnail, true, new BitmapLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageView imageView) {

                if (imageView != null && imageView.getTag() != null && imageView.getTag() == image) {
                    imageView.setImageDrawable(new BitmapDrawable(bitmap));
                }
            }
        });
        // 图片选中时，显示图片选中的状态
        if (image.selected) {
            // Both overlays are set in each branch because a recycled view may still show the
            // previous item's state.
            holder.selectedBackground.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBackground.setVisibility(View.GONE);
        }
        // 如果是录像格式的图片，显示录像格式
        if (image.type == Image.ImageType.VIDEO) {
            holder.videoBackground.setVisibility(View.VISIBLE);
        } else {
            holder.videoBackground.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final class ThumbnailViewHolder {
        public RelativeLayout layout;
        public ImageView thumbnail;
        public ImageView selectedBackground;
        public ImageView videoBackground;
    }
}
