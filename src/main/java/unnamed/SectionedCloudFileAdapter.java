/*
 * Wraps a CloudFileExAdapter as the adapter of a PinnedHeaderListView, grouping consecutive rows
 * that share a date label into sections. Counts, items, ids, enabled state and observers go
 * straight to the wrapped adapter. rebuildSectionIndex recomputes section labels and per-section
 * row counts into a SectionIndex at construction and whenever the wrapped adapter reports a
 * change. getView binds each CloudFileEx either as an hour row with up to three cover slots or,
 * when selected, as a single more row. Cover clicks and the more toggle go to callback, while
 * onScroll and the pinned-header methods keep the floating header in step with the first visible
 * row.
 */
package unnamed;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.elvoro.CTS.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.util.Utils;
import com.videogo.widget.PinnedHeaderListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class SectionedCloudFileAdapter
implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListAdapter, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter
{
public final CloudFileExAdapter adapter;
private SectionIndexer sectionIndex;
protected final LayoutInflater inflater;
private int sectionCount = 0;
private int viewTypeCount;
private AdapterView.OnItemClickListener itemClickListener;
/**
 * Compared with each file's position in getView; -1 by default, and read only when rows are bound,
 * so a change shows once the list redraws.
 */
public int currentPlayPosition = -1;
/**
 * While null, cover clicks and the more toggle have no effect.
 */
public PlaybackActionListener callback;
private DeviceInfoEx deviceInfo;
/**
 * One flag for the whole adapter, flipped by every more-row click rather than kept per row.
 */
private boolean moreExpanded = false;
private ImageLoader imageLoader;
private final Map<String, View> viewCache = new HashMap<String, View>();
/**
 * The observer is registered before the first build, so sections follow every later change to the
 * wrapped data; the build at the end makes sectionIndex non-null right after construction.
 */
public SectionedCloudFileAdapter(LayoutInflater inflater, CloudFileExAdapter adapter, DeviceInfoEx deviceInfo) {
  this.adapter = adapter;
  this.inflater = inflater;
  this.deviceInfo = deviceInfo;

  adapter.registerDataSetObserver(new DataSetObserver() {

    @Override
    public final void onChanged() {
      super.onChanged();
      SectionedCloudFileAdapter.this.rebuildSectionIndex();
    }

    @Override
    public final void onInvalidated() {
      super.onInvalidated();
      SectionedCloudFileAdapter.this.rebuildSectionIndex();
    }
  });
  rebuildSectionIndex();
  this.imageLoader = ImageLoader.getInstance();}

/**
 * Two nulls count as equal; used to find where the date label changes.
 */
private static boolean equalsNullSafe(String a, String b) { 
  boolean result = true;
  if (a == null)
    result = b == null;
  else
    result = a.equals(b);
  return result;
}

/**
 * Looks up the decryption key for the file's checksum from the device, then loads the cover only
 * when there is a picture and either no checksum or a key was found. Otherwise it cancels any
 * pending load for the view.
 */
private void loadCoverImage(CloudFile file, ImageView coverImage)
{
  String netToken = null;
  
  netToken = RemoteListUtil.getEncryptKey(deviceInfo, file.getKeyChecksum());
  String coverpic = file.getCoverPic();
  String checksum = file.getKeyChecksum();
  
  // A cover needs a picture and, if it is encrypted, a key to show it
  boolean isOk = !TextUtils.isEmpty(coverpic);
  
  if (isOk)
  {
    isOk = TextUtils.isEmpty(checksum) ? true : !TextUtils.isEmpty(netToken);
  }
  if (isOk)
  {
    String ossToken = RemoteListUtil.getCoverUrl(file.getCoverPic(), file

      .getKeyChecksum(), netToken);
    // Disk cache only, with the playback_cover image for an empty URI, a failed load and a failed
    // decryption.
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
      .cacheOnDisk(true)
      .needDecrypt(false)
      .considerExifParams(false)
      .showImageForEmptyUri(R.drawable.playback_cover)
      .showImageOnFail(R.drawable.playback_cover)
      .showImageOnDecryptFail(R.drawable.playback_cover)
      .method(true).build();
    
    this.imageLoader.displayImage(ossToken, coverImage, options, new CoverLoadingListener(this), new CoverProgressListener(this));
  }
  else
  {
    this.imageLoader.cancelDisplayTask(coverImage);
  }
}

/**
 * Formats hour of day (field 11) and minute (field 12) as zero-padded HH:mm, e.g. 7 and 5 give
 * "07:05", 14 and 30 give "14:30".
 */
private static String formatTime(Calendar cal)
{
  int hour = cal.get(11);
  int minute = cal.get(12);
  
  StringBuffer localBuffer = new StringBuffer();
  if (hour < 10) {
    localBuffer.append("0").append(hour);
  }
  else {
    localBuffer.append(hour);
  }
  localBuffer.append(":");
  if (minute < 10) {
    localBuffer.append("0").append(minute);
  }
  else {
    localBuffer.append(minute);
  }
  return localBuffer.toString();
}

/**
 * Synchronized on the adapter like getItem and rebuildSectionIndex, so reading the count waits for
 * a rebuild in progress.
 */
@Override
public final synchronized int getCount() {
  return this.adapter.getCount();
}

@Override
public final synchronized Object getItem(int position)
{
  return this.adapter.getItem(position);
}

@Override
public final long getItemId(int position)
{
  return this.adapter.getItemId(position);
}

@Override
public final int getItemViewType(int view)
{
  return this.adapter.getItemViewType(view);
}

/**
 * Rows are inflated once and reused through a ViewHolder kept in the view's tag. Every bind resets
 * visibility, text, selection and listeners, because a recycled view still carries the previous
 * row's state.
 */
@Override
public final View getView(int position, View view, ViewGroup parent) {
  Object holder;
  if (view == null) {
    holder = new ViewHolder();
    view = this.inflater.inflate(R.layout.section_list_item, null);
    ((ViewHolder)holder).headerText = ((TextView)view.findViewById(R.id.header));
    ((ViewHolder)holder).coverImage1 = ((ImageView)view.findViewById(R.id.image1));
    ((ViewHolder)holder).coverImage2 = ((ImageView)view.findViewById(R.id.image2));
    ((ViewHolder)holder).coverImage3 = ((ImageView)view.findViewById(R.id.image3));
    ((ViewHolder)holder).coverImage1.setDrawingCacheEnabled(false);
    ((ViewHolder)holder).coverImage1.setWillNotCacheDrawing(true);
    ((ViewHolder)holder).coverImage2.setDrawingCacheEnabled(false);
    ((ViewHolder)holder).coverImage2.setWillNotCacheDrawing(true);
    ((ViewHolder)holder).coverImage3.setDrawingCacheEnabled(false);
    ((ViewHolder)holder).coverImage3.setWillNotCacheDrawing(true);
    ((ViewHolder)holder).timeText1 = ((TextView)view.findViewById(R.id.text1));
    ((ViewHolder)holder).timeText2 = ((TextView)view.findViewById(R.id.text2));
    ((ViewHolder)holder).timeText3 = ((TextView)view.findViewById(R.id.text3));
    ((ViewHolder)holder).layout1 = ((LinearLayout)view.findViewById(R.id.local_l1));
    ((ViewHolder)holder).layout2 = ((LinearLayout)view.findViewById(R.id.local_l2));
    ((ViewHolder)holder).layout3 = ((LinearLayout)view.findViewById(R.id.local_l3));
    ((ViewHolder)holder).timePart1 = ((TextView)view.findViewById(R.id.local_time_part1));
    ((ViewHolder)holder).timePart2 = ((TextView)view.findViewById(R.id.local_time_part2));
    ((ViewHolder)holder).timePart3 = ((TextView)view.findViewById(R.id.local_time_part3));
    ((ViewHolder)holder).alarm1 = ((ImageView)view.findViewById(R.id.local_alarm1));
    ((ViewHolder)holder).alarm2 = ((ImageView)view.findViewById(R.id.local_alarm2));
    ((ViewHolder)holder).alarm3 = ((ImageView)view.findViewById(R.id.local_alarm3));
    ((ViewHolder)holder).moreButton = ((TextView)view.findViewById(R.id.more_btn));
    ((ViewHolder)holder).moreLayout = ((LinearLayout)view.findViewById(R.id.layout_more_ly));
    view.setTag(holder);
  }
  else
  {
    holder = (ViewHolder)view.getTag();
  }
  
  // A recycled row may still have cover loads running for its old files; cancelling them first
  // keeps an old image from landing on the new row.
  this.imageLoader.cancelDisplayTask(((ViewHolder)holder).coverImage1);
  this.imageLoader.cancelDisplayTask(((ViewHolder)holder).coverImage2);
  this.imageLoader.cancelDisplayTask(((ViewHolder)holder).coverImage3);
  
  // Reads the list shared with the wrapped ArrayAdapter directly, so position must be below its
  // size.
  CloudFileEx item = this.adapter.items.get(position);
  
  // A selected item is drawn as the "more" row: header and file slots are hidden (GONE) and
  // only the more button shows.
  if (item.selected)
  {
    // These views are looked up on each bind rather than through the holder. A fresh
    // MoreToggleListener is then attached, tied to this row's more button so the arrow changes on
    // the view that was clicked.
    view.findViewById(R.id.header_parent).setVisibility(View.GONE);
    view.findViewById(R.id.layout).setVisibility(View.GONE);
    view.findViewById(R.id.header).setVisibility(View.GONE);
    
    ((ViewHolder)holder).moreButton.setVisibility(View.VISIBLE);
    ((ViewHolder)holder).moreLayout.setVisibility(View.VISIBLE);
    
    ((ViewHolder)holder).moreLayout.setOnClickListener(new MoreToggleListener(((ViewHolder)holder).moreButton));
  }
  else
  {
    view.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
    view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
    view.findViewById(R.id.header).setVisibility(View.VISIBLE);
    
    ((ViewHolder)holder).moreButton.setVisibility(View.GONE);
    ((ViewHolder)holder).moreLayout.setVisibility(View.GONE);
    
    CloudFile firstItem = item.firstFile;
    CloudFile secondItem = item.secondFile;
    CloudFile thirdItem = item.thirdFile;
    String itemDate = item.date;
    // The header text is replaced only when the row has a date.
    if (itemDate != null) {
      ((ViewHolder)holder).headerText.setText(styleHeaderText(itemDate));
    }
    // Each slot follows the same steps. Only cloud files request a cover, the time shows the
    // clipped start as HH:mm, and the placeholder is set. The slot is drawn selected, with its
    // time disabled, when the file's position equals currentPlayPosition. A missing file hides all
    // of its slot's views, so a row with two files shows two slots.
    if (firstItem != null) {
      if (firstItem.isCloud())
      {
        loadCoverImage(firstItem, ((ViewHolder)holder).coverImage1);
      }
      
      ((ViewHolder)holder).timeText1.setVisibility(View.VISIBLE);
      ((ViewHolder)holder).timeText1.setText(formatTime(Utils.convertToCalendar(firstItem.getStartTime())));
      ((ViewHolder)holder).layout1.setVisibility(View.GONE);
      ((ViewHolder)holder).coverImage1.setImageResource(R.drawable.playback_cover);
      
      // Matching is by file position, not by row, so the highlight lands on a single cover within
      // the row.
      if (firstItem.getPosition() == this.currentPlayPosition) {
        ((ViewHolder)holder).coverImage1.setSelected(true);
        ((ViewHolder)holder).timeText1.setEnabled(false);
      }
      else {
        ((ViewHolder)holder).coverImage1.setSelected(false);
        ((ViewHolder)holder).timeText1.setEnabled(true);
      }
      
      ((ViewHolder)holder).coverImage1.setOnClickListener(new ItemClickListener(firstItem, position));
      ((ViewHolder)holder).coverImage1.setVisibility(View.VISIBLE);
    }
    else {
      ((ViewHolder)holder).coverImage1.setVisibility(View.GONE);
      ((ViewHolder)holder).timeText1.setVisibility(View.GONE);
      ((ViewHolder)holder).layout1.setVisibility(View.GONE);
    }
    
    if (secondItem != null) {
      if (secondItem.isCloud())
      {
        loadCoverImage(secondItem, ((ViewHolder)holder).coverImage2);
      }
      
      ((ViewHolder)holder).timeText2.setVisibility(View.VISIBLE);
      ((ViewHolder)holder).timeText2.setText(formatTime(Utils.convertToCalendar(secondItem.getStartTime())));
      ((ViewHolder)holder).layout2.setVisibility(View.GONE);
      ((ViewHolder)holder).coverImage2.setImageResource(R.drawable.playback_cover);
      
      ((ViewHolder)holder).coverImage2.setVisibility(View.VISIBLE);
      ((ViewHolder)holder).coverImage2.setOnClickListener(new ItemClickListener(secondItem, position));
      
      if (secondItem.getPosition() == this.currentPlayPosition) {
        ((ViewHolder)holder).coverImage2.setSelected(true);
        ((ViewHolder)holder).timeText2.setEnabled(false);
      }
      else {
        ((ViewHolder)holder).coverImage2.setSelected(false);
        ((ViewHolder)holder).timeText2.setEnabled(true);
      }
    }
    else
    {
      ((ViewHolder)holder).coverImage2.setVisibility(View.GONE);
      ((ViewHolder)holder).timeText2.setVisibility(View.GONE);
      ((ViewHolder)holder).layout2.setVisibility(View.GONE);
    }
    if (thirdItem != null) {
      if (thirdItem.isCloud())
      {
        loadCoverImage(thirdItem, ((ViewHolder)holder).coverImage3);
      }
      
      ((ViewHolder)holder).timeText3.setVisibility(View.VISIBLE);
      ((ViewHolder)holder).timeText3.setText(formatTime(Utils.convertToCalendar(thirdItem.getStartTime())));
      ((ViewHolder)holder).layout3.setVisibility(View.GONE);
      ((ViewHolder)holder).coverImage3.setImageResource(R.drawable.playback_cover);
      
      ((ViewHolder)holder).coverImage3.setVisibility(View.VISIBLE);
      ((ViewHolder)holder).coverImage3.setOnClickListener(new ItemClickListener(thirdItem, position));
      
      if (thirdItem.getPosition() == this.currentPlayPosition) {
        ((ViewHolder)holder).coverImage3.setSelected(true);
        ((ViewHolder)holder).timeText3.setEnabled(false);
      }
      else
      {
        ((ViewHolder)holder).coverImage3.setSelected(false);
        ((ViewHolder)holder).timeText3.setEnabled(true);
      }
    } else {
      ((ViewHolder)holder).coverImage3.setVisibility(View.GONE);
      ((ViewHolder)holder).timeText3.setVisibility(View.GONE);
      ((ViewHolder)holder).layout3.setVisibility(View.GONE);
    }
    
    // The header label shows only on the first row of a section. Other rows use INVISIBLE
    // rather than GONE, so they keep the space and stay aligned.
    int isSectionHeader = getPositionForSection(getSectionForPosition(position)) == position ? 1 : 0;
    
    if (isSectionHeader != 0) {
      ((ViewHolder)holder).headerText.setVisibility(View.VISIBLE);
    }
    else
    {
      ((ViewHolder)holder).headerText.setVisibility(View.INVISIBLE);
    }
  }
  return view;
}

@Override
public final int getViewTypeCount()
{
  return this.viewTypeCount;
}

@Override
public final boolean hasStableIds()
{
  return this.adapter.hasStableIds();
}

@Override
public final boolean isEmpty()
{
  return this.adapter.isEmpty();
}

@Override
public final void registerDataSetObserver(DataSetObserver observer)
{
  this.adapter.registerDataSetObserver(observer);
}

@Override
public final void unregisterDataSetObserver(DataSetObserver observer)
{
  this.adapter.unregisterDataSetObserver(observer);
}

@Override
public final boolean areAllItemsEnabled()
{
  return this.adapter.areAllItemsEnabled();
}

@Override
public final boolean isEnabled(int position)
{
  return this.adapter.isEnabled(position);
}

@Override
public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  if (this.itemClickListener != null) {
    this.itemClickListener.onItemClick(parent, view, Integer.valueOf(position), id);
  }
}

/**
 * Returns 0 without a section index or for a negative position, 2 when the row is the last one
 * before the next section starts, and 1 otherwise. For example, if the next section starts at row
 * 5, row 4 gives 2 and earlier rows of the section give 1.
 */
@Override
public final int getPinnedHeaderState(int position) {
  int state = 0;
  if ((this.sectionIndex != null) && (position >= 0)) {
    int sectionPos = getPositionForSection(getSectionForPosition(position) + 1) - 1;
    if ((sectionPos != -1) && (position == sectionPos)) {
      state = 2;
    } else {
      state = 1;
    }
  }
  return state;
}

@Override
public final void configurePinnedHeader(View headerView, int position)
{
  // A negative section hides the header; a section beyond the end of the labels leaves the header
  // as it was.
  int sectionIndex = getSectionForPosition(position);
  if (sectionIndex < 0) {
    headerView.findViewById(R.id.header_text).setVisibility(View.GONE);
    headerView.findViewById(R.id.timeline_image).setVisibility(View.GONE);
  }
  else if (sectionIndex < this.sectionIndex.getSections().length) {
    String header = (String)this.sectionIndex.getSections()[sectionIndex];
    
    TextView headerText = (TextView)headerView.findViewById(R.id.header_text);
    headerText.setText(styleHeaderText(header));
    headerText.setVisibility(View.VISIBLE);
    
    ImageView timelineImage = (ImageView)headerView.findViewById(R.id.timeline_image);
    timelineImage.setVisibility(View.VISIBLE);
    
    // Invalidated so the new label and image are redrawn.
    headerText.invalidate();
    timelineImage.invalidate();
    headerView.invalidate();
  }
}

/**
 * Removes every '~' and enlarges all but the last two characters to 1.7 times; a label shorter
 * than two characters after removal gives a negative end, and setSpan throws.
 */
private static SpannableString styleHeaderText(String date)
{
  date = date.replace("~", "");
  SpannableString dateSpan = new SpannableString(date);
  
  dateSpan.setSpan(new RelativeSizeSpan(1.7F), 0, date.length() - 2, 33);
  
  return dateSpan;
}

/**
 * Without an index, a single empty label is returned rather than an empty array.
 */
@Override
public final Object[] getSections() {
  return this.sectionIndex == null ? new String[] { "" } : this.sectionIndex.getSections();
}

@Override
public final int getPositionForSection(int section)
{
  return this.sectionIndex == null ? -1 : this.sectionIndex.getPositionForSection(section);
}

@Override
public final int getSectionForPosition(int position)
{
  return this.sectionIndex == null ? -1 : this.sectionIndex.getSectionForPosition(position);
}

@Override
public final void onScrollStateChanged(AbsListView view, int scrollState) {}

@Override
public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  // Only a PinnedHeaderListView whose first visible row lies inside the item list reconfigures its
  // header.
  if ((firstVisibleItem >= 0) && (firstVisibleItem < this.adapter.items.size()) && ((view instanceof PinnedHeaderListView))) {
    ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
  }
}


/**
 * Builds the section labels and each section's row count in two passes over the wrapped data. The
 * first pass only counts sections so the arrays can be sized. A section starts at each non-null
 * date that differs from the last non-null date, and null dates are passed over. The second pass
 * fills labels and counts, with date-less rows counted into the section before them. Example:
 * dates A, A, B, null give sections [A, B] and counts [2, 2].
 */
private synchronized void rebuildSectionIndex()
{
  this.sectionCount = 0;
  
  this.viewTypeCount = (this.adapter.getViewTypeCount() + 1);
  
  String previousSeparator = null;
  for (int i = 0; i < this.adapter.getCount(); i++) {
    CloudFileEx entry = this.adapter.getItem(i);
    if ((entry != null) && (entry.date != null) && 
      (!equalsNullSafe(previousSeparator, entry.date)))
    {
      previousSeparator = entry.date;
      this.sectionCount += 1;
    }
  }
  
  String[] sections = new String[this.sectionCount];
  int[] offsets = new int[this.sectionCount];
  
  String previousSeparatorAlt = null;
  
  int sectionIndex = 0;
  int offset = 0;
  int totalSize = this.adapter.getCount();
  for (int i = 0; i < totalSize; i++) {
    offset++;
    
    CloudFileEx entry = this.adapter.items.get(i);
    String separator = entry.date;
    if (separator != null) {
      if (!equalsNullSafe(previousSeparatorAlt, separator))
      {
        previousSeparatorAlt = separator;
        sections[sectionIndex] = separator;
        
        // Closes the previous section. For the first section the counter also includes the row
        // that just opened the new one, so one is subtracted. For later sections, the counter
        // restarted at zero on their opening row, so it already equals their row count.
        if (sectionIndex == 1) {
          offsets[(sectionIndex - 1)] = (offset - 1);
        } else if (sectionIndex != 0) {
          offsets[(sectionIndex - 1)] = offset;
        }
        
        sectionIndex++;
        
        // Only the first section keeps counting from its opening row. That is why the first
        // section is stored as offset while later ones are stored as offset + 1, and the closing
        // step above differs the same way.
        offset = i != 0 ? 0 : offset;
      }
      
    }
    // The rows so far of the current section, so the last one (and the date-less "more" row
    // after it) counts too.
    if (sectionIndex > 0) {
      offsets[(sectionIndex - 1)] = sectionIndex == 1 ? offset : offset + 1;
    }
  }
  
  if (this.sectionIndex != null) {
    this.sectionIndex = null;
  }
  this.sectionIndex = new SectionIndex(sections, offsets);
}

/**
 * View references looked up once when a row is inflated.
 */
final class ViewHolder {
  TextView timePart1;
  TextView timePart2;
  TextView timePart3;
  TextView headerText;
  TextView timeText1;
  TextView timeText2;
  TextView timeText3;
  LinearLayout layout1;
  LinearLayout layout2;
  LinearLayout layout3;
  ImageView coverImage1;
  ImageView coverImage2;
  ImageView coverImage3;
  ImageView alarm1;
  ImageView alarm2;
  ImageView alarm3;
  TextView moreButton;
  LinearLayout moreLayout;
}

/**
 * Receives the clicked file with its PlaySegment, and the new state each time the more row is
 * toggled.
 */
public interface PlaybackActionListener
{
void onFileSelected(CloudFile file, PlaySegment segment);

void onMoreToggled(boolean expanded);
}

/**
 * Toggles the shared moreExpanded flag, swaps the more label's right-hand arrow between up and
 * down, and reports the new state; with no callback set, nothing changes.
 */
final class MoreToggleListener
  implements View.OnClickListener
{
  private int iconRes;
  private TextView moreLabel;
  
  public MoreToggleListener(TextView label)
  {
    this.moreLabel = label;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (SectionedCloudFileAdapter.this.callback != null)
    {
      SectionedCloudFileAdapter.this.moreExpanded = (!SectionedCloudFileAdapter.this.moreExpanded);
      if (SectionedCloudFileAdapter.this.moreExpanded) {
        this.iconRes = R.drawable.playback_more_up1;
      } else {
        this.iconRes = R.drawable.playback_more_down1;
      }
      
      Drawable icon = SectionedCloudFileAdapter.this.adapter.getContext().getResources().getDrawable(this.iconRes);
      // setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
      // size first.
      icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
      
      this.moreLabel.setCompoundDrawables(null, null, icon, null);
      
      SectionedCloudFileAdapter.this.callback.onMoreToggled(SectionedCloudFileAdapter.this.moreExpanded);
    }
  }
}

/**
 * The PlaySegment is built when the row is bound. It holds the file's position, source type 0 or
 * 1, start and stop in milliseconds, and the row's list position. Rebinding the row creates a new
 * listener.
 */
final class ItemClickListener implements View.OnClickListener
{
  private CloudFile file;
  private PlaySegment info;
  
  public ItemClickListener(CloudFile cloudFile, int position)
  {
    this.file = cloudFile;
    
    // 0 for cloud files, 1 for local files
    int sourceType = cloudFile.isCloud() ? 0 : 1;
    
    this.info = new PlaySegment(cloudFile.getPosition(), sourceType, cloudFile.getStartMillis(), cloudFile.getStopMillis(), position);
  }
  
  @Override
  public final void onClick(View view)
  {
    if (SectionedCloudFileAdapter.this.callback != null)
    {
      SectionedCloudFileAdapter.this.callback.onFileSelected(this.file, this.info);
    }
  }
}
}
