/*
 * Backs an expandable list whose groups are image groups, each with a header showing its title and
 * count, and whose children are pages of a thumbnail grid. Each group's images are split into
 * fixed-size pages sized from the screen. getChildView binds one page into an ImagesGridView
 * through an ImageThumbnailAdapter and refills that adapter when the view is recycled. A tap
 * stores a group-wide index in selectedIndex, which getChild then returns, and hands the group,
 * index and the cell's selection overlay to itemClickListener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.Image;
import com.elvoro.iVMS.ui.control.images.ImagesGridView;
import com.elvoro.iVMS.ui.control.images.PictureVideoFragment;

import java.util.List;

/* 列表树中年月主菜单的适配器 */
public final class ImageExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Rows of square quarter-width cells that fit in the window, computed once at class load.
     * Example: window height 1920 and screen width 1080 give cells of 270 and 1920 / 270 = 7 rows.
     */
    private static final int visibleRows = CustomApplication.getInstance().sessionComponent.windowHeight / (CustomApplication.getInstance().sessionComponent.screenWidth / 4);
    /**
     * Images per child page: the visible rows plus five more, four per row; with 7 rows that is (7
     * + 5) * 4 = 48.
     */
    private static final int imagesPerGroupPage = (visibleRows + 5) * 4;

    private List<ImageGroup> groups;
    private LayoutInflater inflater;
    // 查看大图的监听接口
    public ImageClickListener itemClickListener;
    // 子菜单的开始和结束位置
    private int pageStart = 0;
    /**
     * pageStart and pageEnd are scratch values for the page being bound and hold meaning only
     * within one getChildView call.
     */
    private int pageEnd = 0;
    // 选中的位置
    private int selectedIndex = 0;
    // 图片录像的基础fragment，因为图片和录像的图片列表适配器是公用的
    private PictureVideoFragment fragment;

    public ImageExpandableAdapter(PictureVideoFragment fragment, List<ImageGroup> fileGroupList) {
        this.fragment = fragment;
        groups = fileGroupList;
        inflater = this.fragment.getActivity().getLayoutInflater();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        Image image = null;
        // Returns the image at the last tapped group-wide index whatever childPosition is, and
        // falls back to the first image when that index lies beyond this group.
        if (selectedIndex < groups.get(groupPosition).images.size()) {
            image = groups.get(groupPosition).images.get(selectedIndex);
        } else {
            image = groups.get(groupPosition).images.get(0);
        }
        return image;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        long id = 0L;
        // The id follows the same rule and is 0 on fallback.
        if (selectedIndex < groups.get(groupPosition).images.size()) {
            id = selectedIndex;
        }
        return id;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // convertView没有缓存的时候
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.images_listview_thumbnail_layout, null);
            holder.gridView = (ImagesGridView) convertView.findViewById(R.id.images_listview_image_gridview);
            // 子菜单的开始位置
            pageStart = imagesPerGroupPage * childPosition;
            // 子菜单的结束位置
            pageEnd = pageStart + imagesPerGroupPage;
            // Clamped to the group size; with 100 images at 48 per page, child 2 covers indices 96
            // to 100, four images.
            pageEnd = groups.get(groupPosition).images.size() < pageEnd ? groups.get(groupPosition).images.size() : pageEnd;
            // The thumbnail adapter copies this sublist into its own list.
            holder.adapter = new ImageThumbnailAdapter(fragment.getActivity(), groups.get(groupPosition).images.subList(pageStart, pageEnd));
            holder.gridView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
            // A recycled view recomputes the page, and a group smaller than one page always starts
            // at 0.
            if (groups.get(groupPosition).images.size() < imagesPerGroupPage) {
                pageStart = 0;
            } else {
                pageStart = imagesPerGroupPage * childPosition;
            }
            pageEnd = pageStart + imagesPerGroupPage;
            pageEnd = groups.get(groupPosition).images.size() < pageEnd ? groups.get(groupPosition).images.size() : pageEnd;
            // 刷新缓存的图片格子数据
            ImageThumbnailAdapter adapter = holder.adapter;
            List<Image> list = groups.get(groupPosition).images.subList(pageStart, pageEnd);
            // The cached grid adapter is refilled in place rather than replaced.
            adapter.images.clear();
            adapter.images.addAll(list);
            adapter.notifyDataSetChanged();
        }
        holder.groupIndex = groupPosition;
        // startIndex turns a grid position into a group-wide index when a cell is tapped.
        holder.startIndex = pageStart;
        final ChildViewHolder temp = holder;
        // The listener is set again on every bind and reads the holder's group and start at tap
        // time.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                selectedIndex = temp.startIndex + pos;
                if (itemClickListener != null) {
                    ImageView selectedBgImageView = (ImageView) view.findViewById(R.id.images_thumbnail_item_selected_bg_imageview);
                    itemClickListener.onImageClick(temp.groupIndex, temp.startIndex + pos, selectedBgImageView);
                }
            }
        });
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // One child per page plus one: 100 images at 48 per page give 100 / 48 + 1 = 3 children.
        return groups.get(groupPosition).images.size() / imagesPerGroupPage + 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.images_listview_date_info_layout, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.images_date_textview);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String childrenName = groups.get(groupPosition).title + "(" + groups.get(groupPosition).getImageCount() + ")";
        holder.dateText.setText(childrenName);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /* 大图监听接口 */
    public interface ImageClickListener {
        public void onImageClick(int groupPosition, int childPosition, ImageView selectedView);
    }

    /* 子菜单holder */
    public final class ChildViewHolder {
        public ImagesGridView gridView;
        public ImageThumbnailAdapter adapter;
        public int startIndex;
        public int groupIndex;
    }

    /* 主菜单的holder */
    public final class GroupViewHolder {
        public TextView dateText;
    }

}
