/*
 * Builds one list row per entry of cameraItems, inflating my_adapter_item and keeping a ViewHolder
 * in each row view's tag so recycled rows skip the lookups. getView derives a deviceMode from the
 * device model and then takes one of four paths: a shared-invite title row, one large cover, a
 * pair of camera tiles, or fixed artwork for camera-less recorders. After that it applies offline
 * overlays, defence labels, the warning icon and the settings button. Cover bitmaps go through
 * loadCover, which shows cached captures and submits capture tasks via the CaptureManager
 * singleton. countCamerasOfDevice reads the separate cameraInfos list, so row layout depends on
 * both lists.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.CTS.R;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CameraUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over cameraItems; getCount tolerates a null list, but getItem and getView index it
 * directly and so rely on getCount having kept positions in range.
 */
public final class CameraListBigAdapter extends BaseAdapter {
    /** 数据源 */
    List<CameraAdapterItemInfo> cameraItems;
    /** 数据源 */
    private List<CameraInfoEx>              cameraInfos;
    /**
     * Filled from the parent's context on the first getView call and kept afterwards; the inflater
     * and every string and colour lookup use it.
     */
    private Context                         context;
    private LayoutInflater                  inflater;
    /**
     * Fetched lazily in notifyDataSetChanged; while it stays null, getView hides the warning icon
     * and the settings button for every row.
     */
    private UserInfo                        userInfo;
    /**
     * Filled lazily in loadCover and used there for animationReplace and submitCaptureTask.
     */
    private CaptureManager                  captureManager;
    private AdapterListener                 listener;

    /**
     * Views of the layout file 'my_adapter_item.xml'.
     */

    public final class ViewHolder {

        /**
         * Filled once per inflation by findViewById and reused while the view is recycled, so
         * getView must reset each visibility it relies on, or a row shows the state of the row
         * drawn before it.
         */
        public View         topDivider;
        public View         bottomDivider;
        public View         titleContainer;
        public TextView     deviceTitle;
        public ImageView    warningState;
        public View         deviceSetting;
        public ImageView    cover;
        public LinearLayout r1ModeLayout;
        public TextView     defenceMode;
        public View         deviceException;
        public TextView     offlineBg;
        public View         iconArea;
        public View         deviceDContainer;
        /**
         * The two tiles of the multi-camera layout, shown inside deviceDContainer when a device
         * has more than one counted camera.
         */
        public View         itemD1, itemD2;
        public ImageView    coverD1, coverD2;
        public View         offlineBg1, offlineBg2;
        public TextView     cameraName1, cameraName2, fromText;
        public TextView cameraName;
    }

    /**
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        // Filled before super so the getView calls that the refresh triggers already see a user;
        // once set, it is not fetched again here.
        if (null == userInfo) {
            userInfo = UserInfoManager.getInstance().getUserInfo();
        }
        super.notifyDataSetChanged();
        LogUtil.debugLog("CameraListBigAdapter", "notifyDataSetChanged");
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never calls getView with it.
        return null == cameraItems ? 0 : cameraItems.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the CameraAdapterItemInfo itself; an out-of-range position throws from List.get.
        return cameraItems.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change when items are
        // reordered.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Context and inflater are taken from the first parent seen and reused for all later rows.
        if (null == context) {
            context = parent.getContext();
        }
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
        // screenMinSide is the shorter screen side, so the cover width is the same in portrait and
        // landscape.
        int screenWith = AppConfig.getInstance().screenMinSide;
        // Cover height is (screenWith - Utils.dip2px(context, 10)) scaled to 16:9. For example, if
        // screenWith is 1080 and Utils.dip2px returns 30, then 1050 / 16 * 9 = 590.6, truncated to
        // 590.
        int height = (int) ((screenWith * 1.0 - Utils.dip2px(context, 10)) / 16 * 9);
        LogUtil.debugLog("CameraListBigAdapter", "pos = " + position + ",screenWith=" + screenWith + ",height = " + height + ",Utils.px2dip(mContext, 300):"
                + Utils.px2dip(context, 300f));
        // A shorter cover used for deviceMode 3 and 4, 160/180 of the 16:9 height; for example,
        // height 590 gives 590 * 160 / 180 = 524.4, truncated to 524.
        int heightMode = (int) (height * 160 * 1.0 / 180);

        /** 读取每个相机或设备的信息。 */
        DeviceInfoEx device = cameraItems.get(position).getDeviceInfoEx();
        // The device must be non-null for every row, because getDeviceModel and getDeviceSerial
        // are called on it without checks.
        List<CameraInfoEx> deviceCameraList = cameraItems.get(position).getCameraInfoExList();
        /** 设备类型, 根据设备型号来 */
        int deviceMode = 0;
        final DeviceModel deviceModel = device.getDeviceModel();
        // deviceMode 3 later gets the short cover plus defence handling, 4 only the short cover, 2
        // forces the grouped path at the large branch, and 1 or an unlisted model (0) gets no
        // later special handling.
        if (deviceModel == DeviceModel.R1 || deviceModel == DeviceModel.A1 || deviceModel == DeviceModel.R2) {
            deviceMode = 3; // 显示布防状态
        } else if (deviceModel == DeviceModel.N1 || deviceModel == DeviceModel.X3) {
            deviceMode = 4;
        } else if (deviceModel == DeviceModel.D1 || deviceModel == DeviceModel.X1) {
            deviceMode = 2;
        } else if (deviceModel == DeviceModel.C1 || deviceModel == DeviceModel.C2 || deviceModel == DeviceModel.C2_2
                || deviceModel == DeviceModel.C2_MINI || deviceModel == DeviceModel.C2S || deviceModel == DeviceModel.C3
                || deviceModel == DeviceModel.C4 || deviceModel == DeviceModel.F1 || deviceModel == DeviceModel.C1
                || deviceModel == DeviceModel.C2) {
            deviceMode = 1;
        }
        /** 设备类别。 */
        final int cameraMode = CameraUtil.getDeviceCategory(device);
        /** 设备的第一个相机，没有则为 null。 */
        final CameraInfoEx cameraInfo = (null == deviceCameraList || deviceCameraList.size() <= 0) ? null : deviceCameraList.get(0);
        // A convertView whose tag is not a ViewHolder is discarded and a fresh row is inflated.
        // Inflating with a null root means the parent does not supply the XML root's layout
        // params.
        if (view != null) {// 存在缓存来源，直接取出holderview。
            Object object = view.getTag();
            if (object instanceof ViewHolder) {
                holder = (ViewHolder) object;
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.my_adapter_item, null);

                // This binding block is repeated in the else branch below, so a new ViewHolder
                // field has to be looked up in both places.
                holder.titleContainer = view.findViewById(R.id.myTitleContainer);
                holder.bottomDivider = view.findViewById(R.id.bottonDivider);
                holder.topDivider = view.findViewById(R.id.topDivider);
                holder.deviceTitle = (TextView) view.findViewById(R.id.myDeviceTitle);
                holder.deviceException = view.findViewById(R.id.modeDeviceException);
                holder.defenceMode = (TextView) view.findViewById(R.id.defenceMode);
                holder.cover = (ImageView) view.findViewById(R.id.myContent);
                holder.deviceSetting = view.findViewById(R.id.myDeviceSetting);
                holder.warningState = (ImageView) view.findViewById(R.id.myWarningState);
                holder.r1ModeLayout = (LinearLayout) view.findViewById(R.id.R1Mode);
                holder.iconArea = view.findViewById(R.id.itemIconArea);
                holder.deviceDContainer = view.findViewById(R.id.deviceDcontainer);
                holder.offlineBg = (TextView) view.findViewById(R.id.offLineBg);
                holder.cameraName = (TextView) view.findViewById(R.id.cameraName);
                holder.coverD1 = (ImageView) view.findViewById(R.id.myContentD1);
                holder.coverD2 = (ImageView) view.findViewById(R.id.myContentD2);
                holder.itemD1 = view.findViewById(R.id.itemD1);
                holder.itemD2 = view.findViewById(R.id.itemD2);
                holder.offlineBg1 = view.findViewById(R.id.offLineBg1);
                holder.offlineBg2 = view.findViewById(R.id.offLineBg2);
                holder.cameraName1 = (TextView) view.findViewById(R.id.cameraName1);
                holder.cameraName2 = (TextView) view.findViewById(R.id.cameraName2);
                holder.fromText = (TextView) view.findViewById(R.id.myFrom);
                // The tag is what lets the next recycle of this view find the holder instead of
                // inflating again.
                view.setTag(holder);
            }
        } else {// 缓存中木有，重新生成一个holderview。
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.my_adapter_item, null);

            holder.titleContainer = view.findViewById(R.id.myTitleContainer);
            holder.bottomDivider = view.findViewById(R.id.bottonDivider);
            holder.topDivider = view.findViewById(R.id.topDivider);
            holder.deviceTitle = (TextView) view.findViewById(R.id.myDeviceTitle);
            holder.deviceException = view.findViewById(R.id.modeDeviceException);
            holder.defenceMode = (TextView) view.findViewById(R.id.defenceMode);
            holder.cover = (ImageView) view.findViewById(R.id.myContent);
            holder.deviceSetting = view.findViewById(R.id.myDeviceSetting);
            holder.warningState = (ImageView) view.findViewById(R.id.myWarningState);
            holder.r1ModeLayout = (LinearLayout) view.findViewById(R.id.R1Mode);
            holder.iconArea = view.findViewById(R.id.itemIconArea);
            holder.deviceDContainer = view.findViewById(R.id.deviceDcontainer);
            holder.offlineBg = (TextView) view.findViewById(R.id.offLineBg);
            holder.cameraName = (TextView) view.findViewById(R.id.cameraName);
            holder.coverD1 = (ImageView) view.findViewById(R.id.myContentD1);
            holder.coverD2 = (ImageView) view.findViewById(R.id.myContentD2);
            holder.itemD1 = view.findViewById(R.id.itemD1);
            holder.itemD2 = view.findViewById(R.id.itemD2);
            holder.offlineBg1 = view.findViewById(R.id.offLineBg1);
            holder.offlineBg2 = view.findViewById(R.id.offLineBg2);
            holder.cameraName1 = (TextView) view.findViewById(R.id.cameraName1);
            holder.cameraName2 = (TextView) view.findViewById(R.id.cameraName2);
            holder.fromText = (TextView) view.findViewById(R.id.myFrom);

            view.setTag(holder);
        }
        // Reset on every call because the recycled holder may have had these hidden by an earlier
        // row.
        holder.topDivider.setVisibility(View.VISIBLE);
        holder.titleContainer.setVisibility(View.VISIBLE);
        holder.deviceException.setVisibility(View.GONE);

        // 设置每个设备的分割线
        if (position >= cameraItems.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

        // A device whose serial is the literal "invite_infos" is treated as a shared-invite header
        // whose title is built from getCasPort(); a null serial would throw here.
        if (device.getDeviceSerial().equals("invite_infos")) {// 分享进来的设备的逻辑
            holder.fromText.setVisibility(View.GONE);
            String titleText = context.getResources().getString(R.string.share_my_title, device.getCasPort());
            final SpannableString titleTextSpan = new SpannableString(titleText);
            final ForegroundColorSpan textForegroundColor = new ForegroundColorSpan(context.getResources().getColor(R.color.tv_my_blue));
            // The blue span covers the first length-of-getCasPort() characters of the formatted
            // title. It therefore marks the name only while share_my_title puts that argument
            // first.
            titleTextSpan.setSpan(textForegroundColor, 0, String.valueOf(device.getCasPort()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.deviceTitle.setText(titleTextSpan);
            // The listener is replaced on every bind so a recycled view never keeps the handler of
            // the row it showed before.
            holder.titleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Invite rows show only the title and the settings button; icon area, tiles and
            // warning icon are hidden.
            holder.iconArea.setVisibility(View.GONE);
            holder.deviceDContainer.setVisibility(View.GONE);
            holder.deviceSetting.setVisibility(View.VISIBLE);
            holder.warningState.setVisibility(View.GONE);
        } else {
            // The normal device path first hides the tile container and the defence layout; the
            // later branches turn them back on where they apply.
            holder.titleContainer.setVisibility(View.VISIBLE);
            holder.iconArea.setVisibility(View.VISIBLE);
            holder.deviceDContainer.setVisibility(View.GONE);
            holder.r1ModeLayout.setVisibility(View.GONE);

            // 露出head大图。
            holder.cover.setTag(cameraInfo);
            // The handler captures this call's final device, cameraInfo and cameraMode, and it is
            // reassigned on every bind, so it always refers to the row currently shown.
            holder.cover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == listener) {
                        return;
                    }

                    if (null == device) {
                        return;
                    }

                    if (null != cameraInfo || cameraMode == 3 || cameraMode == 4 || cameraMode == 5) {
                        return;
                    }
                    if (device.getSupportInt("support_related_device") >= 0) {
                        device.getSupportInt("support_related_device");
                    }
                }
            });

            // Checks run in order: a missing listener, a related-device value outside 0..4, then a
            // shared camera, each ending the click early.
            holder.titleContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null == listener) {
                        return;
                    }

                    if (isRelatedDeviceUnsupported(device)) {
                        return;
                    }

                    if (null != cameraInfo && cameraInfo.isShared()) {
                        return;
                    }

                    if (null != userInfo) {
                        userInfo.getUserType();
                    }
                }
            });
            // 露出设备名称。
            holder.deviceTitle.setText(device.getName());
            // The device name is used when more than one camera is counted or ag is "VIS".
            // Otherwise the first camera's getCameraName() is shown, falling back to the device
            // name when the row has no camera.
            if (countCamerasOfDevice(device) > 1 || "VIS".equals(device.deviceCategory)) {
                holder.deviceTitle.setText(device.getName());
            } else if (null != cameraInfo) {
                holder.deviceTitle.setText(cameraInfo.getCameraName());
            } else {
                holder.deviceTitle.setText(device.getName());
            }
            // 露出灾备图标。
            if (device.isOnline() && (device.hasStorage() || device.getSupportInt("support_disk") == 1 && device.getDiskStatus().length() != 0
                    && (("1".indexOf(device.getDiskStatus()) >= 0) || ("2".indexOf(device.getDiskStatus()) >= 0) || ("3".indexOf(device.getDiskStatus()) >= 0)))) {
                // Even when the disk test passes, a missing user, user type 2 or a shared first
                // camera keeps the icon hidden.
                if (userInfo == null || userInfo.getUserType() == 2 || (cameraInfo != null && cameraInfo.isShared())) {
                    holder.warningState.setVisibility(View.GONE);
                } else {
                    holder.warningState.setVisibility(View.VISIBLE);
                }
            } else {
                holder.warningState.setVisibility(View.GONE);
            }
            // 露出分享自谁。
            if (null != cameraInfo && cameraInfo.isShared()) {
                holder.fromText.setVisibility(View.VISIBLE);
                // A null sharerName falls back to the unkonwn_user string, so the tip never shows
                // "null".
                holder.fromText.setText(new StringBuilder().append(context.getString(R.string.message_come_from_tip))
                        .append(cameraInfo.sharerName == null ? context.getString(R.string.unkonwn_user) : cameraInfo.sharerName).toString());
            } else {
                holder.fromText.setVisibility(View.GONE);
            }

            // isOnline needs both the camera's isOnline() and the device's isOnline(). With no
            // camera, only device.isOnline() decides.
            boolean isOnline;
            if (null == cameraInfo) {
                isOnline = device.isOnline();
            } else {
                isOnline = cameraInfo.isOnline() && device.isOnline();
            }
            // This sets the overlay for every normal row; later branches may only turn it on
            // again, or hide it for tiles and fixed artwork.
            if (isOnline) {
                holder.offlineBg.setVisibility(View.GONE);
            } else {
                holder.offlineBg.setVisibility(View.VISIBLE);
                holder.offlineBg.setText(R.string.offline_text);
            }
            // The defaults are drawn before the branches so a recycled row never keeps a previous
            // bitmap where no branch loads one.
            holder.cover.setImageResource(R.drawable.my_cover620);
            holder.iconArea.setBackgroundColor(Color.rgb(255, 255, 255));
            // The grouped path is taken for deviceMode 2, support_related_device 4, two or more
            // counted cameras, or a standalone device. For example, a device whose first camera
            // has channel 0 and whose deviceCategory is not "VIS" always takes it.
            if (deviceMode == 2 || device.getSupportInt("support_related_device") == 4
                    || countCamerasOfDevice(device) >= 2 || isStandaloneDevice(deviceCameraList, device)) {
                holder.iconArea.setVisibility(View.GONE);
                holder.deviceDContainer.setVisibility(View.GONE);
                // Consecutive rows with the same device getDeviceSerial() share one title, so later
                // rows hide the title and the top divider. This only groups rows if cameraItems
                // keeps rows of the same device next to each other.
                if (position > 0 && cameraItems.get(position - 1).getDeviceInfoEx().getDeviceSerial().equals(cameraItems.get(position).getDeviceInfoEx().getDeviceSerial())) {
                    holder.titleContainer.setVisibility(View.GONE);
                    holder.topDivider.setVisibility(View.GONE);
                } else {
                    holder.titleContainer.setVisibility(View.VISIBLE);
                }
                // 显示一拖多icon
                if (null != deviceCameraList && deviceCameraList.size() != 0) {
                    // The count comes from cameraInfos while the tiles read deviceCameraList. With
                    // three cameraInfos matches and channel 0 first, the count is 2, so tiles are
                    // used.
                    if (countCamerasOfDevice(device) == 1) {
                        holder.iconArea.setVisibility(View.VISIBLE);
                        holder.deviceDContainer.setVisibility(View.GONE);
                        holder.cover.setVisibility(View.VISIBLE);
                        // The same params go to the cover and the overlay so the offline mask
                        // covers exactly the 16:9 cover.
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                        holder.cover.setLayoutParams(param);
                        holder.offlineBg.setLayoutParams(param);
                        //设置cameraInfo
                        holder.cover.setTag(cameraInfo);

                        // The default is drawn before loadCover so the old bitmap of a recycled
                        // view does not show while a capture loads.
                        holder.cover.setImageResource(R.drawable.my_cover620);
                        // 刷新图片。
                        if (null != cameraInfo && device.isOnline()) {
                            loadCover(holder.cover, cameraInfo, device);
                        } else {
                            holder.cover.setImageResource(R.drawable.my_cover620);
                        }
                        // 离线加遮罩。
                        if (!cameraInfo.isOnline() || !device.isOnline()) {
                            holder.offlineBg.setText(R.string.offline_text);
                            holder.offlineBg.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // In tile mode the large overlay is hidden; each tile gets its own
                        // offlineBg1 or offlineBg2 instead.
                        holder.offlineBg.setVisibility(View.GONE);
                        holder.deviceDContainer.setVisibility(View.VISIBLE);
                        holder.itemD1.setVisibility(View.VISIBLE);
                        // The tiles always take entries 0 and 1 of deviceCameraList; any further
                        // entries get no tile in this row.
                        final CameraInfoEx d1CameraInfo = deviceCameraList.get(0);
                        holder.coverD1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // A null entry shows an empty name rather than throwing.
                        holder.cameraName1.setText(d1CameraInfo != null ? d1CameraInfo.getCameraName() : "");
                        holder.coverD1.setTag(d1CameraInfo);
                        // Tiles use the smaller my_cover default, unlike the large cover's
                        // my_cover620.
                        holder.coverD1.setImageResource(R.drawable.my_cover);
                        // 刷新图片。
                        if (null != d1CameraInfo && device.isOnline()) {
                            loadCover(holder.coverD1, d1CameraInfo, device);
                        } else {
                            holder.coverD1.setImageResource(R.drawable.my_cover);
                        }
                        // 离线加遮罩。
                        if (null == d1CameraInfo) {
                            // The shared isOnline variable is reused per tile; a missing camera
                            // falls back to the device state alone.
                            isOnline = device.isOnline();
                        } else {
                            isOnline = d1CameraInfo.isOnline() && device.isOnline();
                        }
                        if (!isOnline) {// 离线
                            holder.offlineBg1.setVisibility(View.VISIBLE);
                        } else {
                            holder.offlineBg1.setVisibility(View.GONE);
                        }
                        // The second tile appears only when the list holds at least two entries.
                        if (deviceCameraList.size() > 1) {
                            holder.itemD2.setVisibility(View.VISIBLE);
                            final CameraInfoEx r2CameraInfo = deviceCameraList.get(1);
                            holder.coverD2.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            holder.cameraName2.setText(r2CameraInfo != null ? r2CameraInfo.getCameraName() : "");
                            holder.coverD2.setTag(r2CameraInfo);

                            holder.coverD2.setImageResource(R.drawable.my_cover);
                            // 刷新图片。
                            if (null != r2CameraInfo && device.isOnline()) {
                                loadCover(holder.coverD2, r2CameraInfo, device);
                            } else {
                                holder.coverD2.setImageResource(R.drawable.my_cover);
                            }
                            // 离线加遮罩。
                            if (null == r2CameraInfo) {
                                isOnline = device.isOnline();
                            } else {
                                isOnline = r2CameraInfo.isOnline() && device.isOnline();
                            }
                            if (!isOnline) {
                                holder.offlineBg2.setVisibility(View.VISIBLE);
                            } else {
                                holder.offlineBg2.setVisibility(View.GONE);
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the second tile's space in the
                            // layout while hiding it.
                            holder.itemD2.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {

                    // The row has no cameras. Listed X4/X5 models get a fixed artwork with no
                    // overlay. Every other model shows the overlay with d1_without_pannel while
                    // device.isOnline() holds, and the offline text when it does not.
                    holder.iconArea.setVisibility(View.VISIBLE);
                    holder.deviceDContainer.setVisibility(View.GONE);
                    holder.cover.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    holder.cover.setLayoutParams(param);
                    holder.offlineBg.setLayoutParams(param);
                    final DeviceModel tempDeviceModel = device.getDeviceModel();

                    // Cleared before the switch so the fixed-artwork cases keep a hidden, empty
                    // overlay even on a recycled view.
                    holder.offlineBg.setVisibility(View.GONE);
                    holder.offlineBg.setText("");
                    switch (tempDeviceModel) {
                    case X4_108P:
                    case X4_116P:
                        holder.cover.setImageResource(R.drawable.device_16_nvr_bg);
                        break;
                    case X5_104T:
                        holder.cover.setImageResource(R.drawable.device_4_dvr_bg);
                        break;
                    case X5_108T:
                    case X5_116T:
                        holder.cover.setImageResource(R.drawable.device_8_16dvr_bg);
                        break;
                    default:
                        holder.offlineBg.setVisibility(View.VISIBLE);
                        if (device.isOnline()) {
                            holder.offlineBg.setText(R.string.d1_without_pannel);
                        } else {
                            holder.offlineBg.setText(R.string.offline_text);
                        }
                        holder.cover.setImageResource(R.drawable.my_cover620);
                        break;
                    }
                }
            } else {
                // Outside the grouped path, only a list of exactly one camera loads a cover; any
                // other size keeps the default cover and the overlay chosen above.
                if (null != deviceCameraList && deviceCameraList.size() == 1) {
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
                    holder.cover.setLayoutParams(param);
                    holder.offlineBg.setLayoutParams(param);
                    holder.cover.setTag(cameraInfo);
                    // The per-camera name label is cleared so a recycled row shows no stale name.
                    holder.cameraName.setText("");
                    // 刷新图片。
                    if (null != cameraInfo && device.isOnline()) {
                        loadCover(holder.cover, cameraInfo, device);
                    } else {
                        holder.cover.setImageResource(R.drawable.my_cover620);
                    }
                    // 离线加遮罩。

                    if (null == cameraInfo) {
                        isOnline = device.isOnline();
                    } else {
                        isOnline = cameraInfo.isOnline() && device.isOnline();
                    }
                    // The overlay is only turned on here; the online case was already hidden by
                    // the earlier isOnline check.
                    if (!isOnline) {
                        holder.offlineBg.setVisibility(View.VISIBLE);
                        holder.offlineBg.setText(R.string.offline_text);
                    }
                }
            }

            // Runs after all cover branches, so for modes 3 and 4 the short heightMode replaces
            // whatever height those branches set, for example 524 instead of 590.
            switch (deviceMode) {
            case 3:
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, heightMode);
                holder.cover.setLayoutParams(param);
                holder.offlineBg.setLayoutParams(param);
                // An offline device skips both blocks, leaving the defence layout hidden from the
                // earlier reset and deviceException hidden from the start of the call.
                if (device.isOnline()) {
                    // 支持布防时显示布防状态
                    if (device.getSupportInt("support_defence") == 1) {
                        holder.r1ModeLayout.setVisibility(View.VISIBLE);
                        // Only getDefence() values 8, 16 and 0 map to a defence label. Any other
                        // value clears the text, so a recycled row shows no stale label. The layout
                        // itself appears only when device.isOnline() holds and support_defence is
                        // 1; it was hidden earlier for every row.
                        switch (device.getDefence()) {
                        case 8:
                            holder.defenceMode.setText(R.string.defend_mode_inhome);
                            break;
                        case 16:
                            holder.defenceMode.setText(R.string.defend_mode_outhome);
                            break;
                        case 0:
                            holder.defenceMode.setText(R.string.defend_mode_close);
                            break;
                        default:
                            holder.defenceMode.setText("");
                            break;
                        }
                    }

                    // A getDefence() of 1 gives no label in the switch above but shows the
                    // exception mark, independent of support_defence.
                    if (device.getDefence() == 1) {
                        holder.deviceException.setVisibility(View.VISIBLE);
                    } else {
                        holder.deviceException.setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, heightMode);
                holder.cover.setLayoutParams(params);
                holder.offlineBg.setLayoutParams(params);
                break;
            default:
                break;
            }

            // 露出设置按钮。
            if (isRelatedDeviceUnsupported(device) || null == userInfo || userInfo.getUserType() == 2) {
                // With an unsupported related-device value, no userInfo, or user type 2, both the
                // settings button and the exception mark are hidden. A camera whose isShared() is
                // true hides only the settings button.
                holder.deviceSetting.setVisibility(View.GONE);
                holder.deviceException.setVisibility(View.GONE);
            } else if ((null != cameraInfo && cameraInfo.isShared())) {
                holder.deviceSetting.setVisibility(View.GONE);
            } else {
                holder.deviceSetting.setVisibility(View.VISIBLE);
            }

        }

        // Returns either the reused convertView or the newly inflated view, with its holder
        // already in the tag.
        return view;
    }

    /**
     * getView uses it to force the grouped layout, and countCamerasOfDevice uses it to leave out
     * the channel-0 entry from its count; the first list entry must be non-null.
     */
    private static boolean isStandaloneDevice(List<CameraInfoEx> deviceCameraList, DeviceInfoEx device) {
        // True only for a non-empty list whose first entry has getChannelNo() == 0 and a device
        // whose ag is not "VIS". "VIS".equals keeps a null ag from throwing.
        if (deviceCameraList != null && deviceCameraList.size() > 0 && (deviceCameraList.get(0).getChannelNo() == 0) && !"VIS".equals(device.deviceCategory)) {
            return true;
        }
        return false;
    }

    /**
     * Counts entries in cameraInfos whose getDeviceSerial() equals the device's getDeviceSerial().
     * If the first match passes isStandaloneDevice, that entry is left out. For example, 3 matches
     * with getChannelNo() == 0 on the first give 2. A null or empty cameraInfos gives 0.
     */
    private int countCamerasOfDevice(DeviceInfoEx device) {
        final String deviceSerial = device.getDeviceSerial();
        List<CameraInfoEx> tempCameras = new ArrayList<CameraInfoEx>();
        if (cameraInfos != null) {
            for (CameraInfoEx camera : cameraInfos) {
                // The match is an exact, case-sensitive equals on the serial, and each camera in
                // cameraInfos needs a non-null serial. The whole list is scanned on every call,
                // and getView may call this up to three times per row.
                if (camera.getDeviceSerial().equals(deviceSerial)) {
                    tempCameras.add(camera);
                }
            }
        }
        // The standalone test runs on the matches only. With deviceCategory "VIS" the channel-0
        // entry is kept, so three matches count as 3.
        if (isStandaloneDevice(tempCameras, device)) {
            return tempCameras.size() - 1;
        } else {
            return tempCameras.size();
        }
    }

    /**
     * Only support_related_device values 0 to 4 inclusive count as supported; for example, -1 or 5
     * returns true. A true result stops the title click and hides the settings button and
     * exception mark.
     */
    private static boolean isRelatedDeviceUnsupported(DeviceInfoEx device) {
        if ((device.getSupportInt("support_related_device") < 0) || (device.getSupportInt("support_related_device") > 4)) {
            // 设备不支持，不显示设置按钮
            return true;
        } else {
            return false;
        }
    }

    interface AdapterListener {
    }

    /**
     * Loads the cover of a camera: a local capture is shown first, and then a capture task is submitted.
     */
    private void loadCover(ImageView coverView, CameraInfoEx item, DeviceInfoEx device) {
        // The field is filled lazily, but the imageLoader and the static capture helpers are
        // reached through getInstance() directly.
        if (null == captureManager) {
            captureManager = CaptureManager.getInstance();
        }
        // 取消该视图上未完成的加载
        if (CaptureManager.getInstance().imageLoader != null) {
            // Any pending display into this view is cancelled before the null checks, so even a
            // rejected call stops an earlier row's image from landing here.
            CaptureManager.getInstance().imageLoader.cancelDisplayTask(coverView);
        }
        // With no camera or no device, the view keeps whatever image the caller drew.
        if (null == item || null == device) {
            return;
        }
        // The tag is set to the camera again here, matching what each caller set before the call.
        coverView.setTag(item);
        // Any support_capture other than 1 forces my_cover620, including on tiles whose own
        // default is my_cover.
        if (device.getSupportInt("support_capture") == 1) {

            // Both variants are read up front: false asks for the normal capture and true for the
            // replacement capture.
            final Bitmap bitmap = CaptureManager.loadCaptureVariant(item, false);
            final Bitmap bitmapReplace = CaptureManager.loadCaptureVariant(item, true);
            // The replacement path applies only to an online camera with hasReplaceCapture. Both
            // bitmaps go to animationReplace, a lone replacement is shown and then handed to
            // replaceCapture, and a lone normal capture is shown. With neither, the view is left
            // unchanged.
            if (item.isOnline() && item.hasReplaceCapture) {
                // 存在临时图片
                if (null != bitmapReplace && null != bitmap) {
                    // 既加载了默认资源图片，又加载了临时图片。
                    this.captureManager.animationReplace(coverView, item, bitmap, bitmapReplace);
                } else if (null != bitmapReplace) {
                    coverView.setImageBitmap(bitmapReplace);
                    CaptureManager.replaceCapture(item);
                } else {
                    if (null != bitmap) {
                        coverView.setImageBitmap(bitmap);
                    }
                }
            } else {
                // 不存在临时图片，直接显示并在线截图保存。
                if (item.isOnline()) {
                    // When isOnline() is false nothing is drawn here, so the view keeps whatever
                    // the caller set, which is the default cover in every caller.
                    if (null != bitmap) {
                        coverView.setImageBitmap(bitmap);
                    }
                    // The cached bitmap is shown first so something appears at once; the capture
                    // task then receives the view to update.
                    this.captureManager.submitCaptureTask(item, device, coverView, null);
                }
            }
        } else {
            coverView.setImageResource(R.drawable.my_cover620);
        }
    }
}
