/*
 * Turns device and camera lists into list rows and binds each row to a large-card view. setDevices
 * groups cameras by device serial into items. getView then reads items and the stored camera list
 * to choose a layout for each row: an invite header, a single cover, a nested CameraGridAdapter
 * grid, a loading or failure view, alarm host controls or a pyronix state overlay. Clicks go to
 * listener, and PreferenceKey.LOGIN_MODE, userInfo and device support values decide which callback
 * fires and which icons show. setDevices must run before binding. After it runs, the host calls
 * notifyDataSetChanged, which also fetches userInfo again when it was null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.cameralist.DiskFileImageLoader;
import com.hikvision.hikconnect.cameralist.NoScrollGridView;
import com.elvoro.CTS.R;
import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CameraUtil;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.pyronix.bean.PyroSaveInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.PyronixUtils;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for the large-card layout. Each row is a CameraAdapterItemInfo pairing one device
 * with some of its cameras. A device can span two consecutive rows when setDevices splits off its
 * camera with getChannelNo() of 0.
 */
public final class CameraListBigAdapter2 extends BaseAdapter {
    /**
     * The host sets this to receive row clicks. Several click paths check it for null first.
     */
    public ItemActionListener listener;
    private DeviceInfoEx headerDevice;
    /**
     * The full camera list across all devices, replaced by each setDevices call.
     * getCamerasByDevice and countCameras filter it by serial.
     */
    private List<CameraInfoEx> cameraList = null;
    Context context = null;
    /**
     * Rows built by setDevices, in device order. A device split off at channel 0 takes two
     * adjacent rows.
     */
    public List<CameraAdapterItemInfo> items = null;
    /**
     * May be null at construction. notifyDataSetChanged tries again, and every branch that reads
     * it checks for null first.
     */
    private UserInfo userInfo;
    private LayoutInflater inflater;
    public CaptureManager captureManager;

    public CameraListBigAdapter2(Context context, List<DeviceInfoEx> deviceList, List<CameraInfoEx> cameraList) {
        this.context = context;
        this.userInfo = UserInfoManager.getInstance().getUserInfo();
        // items must exist before setDevices, which clears it first.
        items = new ArrayList();
        setDevices(deviceList, cameraList);
        inflater = LayoutInflater.from(context);
        this.captureManager = CaptureManager.getInstance();
    }

    /**
     * Rebuilds items from scratch. For example, a device whose cameras have channels 2, 0 and 1
     * sorts to 0, 1, 2 and yields two rows, [0] and [1, 2]. A device with no cameras still gets
     * one row with an empty list.
     */
    public final void setDevices(List<DeviceInfoEx> deviceList, List<CameraInfoEx> cameraList) {
        // This must be stored before the loop, because getCamerasByDevice reads the field rather
        // than the parameter.
        this.cameraList = cameraList;
        this.items.clear();
        // A null device list leaves items empty, though the camera list is still replaced.
        if (deviceList == null) {
            return;
        }

        // When headerDevice is set, a row built from the device alone goes first.
        if (headerDevice != null) {
            items.add(new CameraAdapterItemInfo(headerDevice));
        }

        // Sort camera list.

        for (DeviceInfoEx deviceInfo : deviceList) {
            List<CameraInfoEx> camerasForDevice = getCamerasByDevice(deviceInfo.getDeviceSerial());
            // Every camera here has getDeviceSerial() equal to the device id, so this sorts
            // ascending by getChannelNo(). The lowest getChannelNo() lands at index 0, which
            // hasMainChannel and get(0) below rely on, so the sort must stay before that check.
            Collections.sort(camerasForDevice, new Comparator<CameraInfoEx>() {
                public int compare(CameraInfoEx o1, CameraInfoEx o2) {
                    int a = 0;
                    // Equal channel numbers compare as 0. Collections.sort is stable, so such
                    // cameras keep their cameraList order.
                    if (o1.getDeviceSerial().equals(o2.getDeviceSerial()) && o1.getChannelNo() != o2.getChannelNo()) {
                        a = o1.getChannelNo() > o2.getChannelNo() ? 1 : -1;
                    }

                    return a;
                }
            });

            if (hasMainChannel(camerasForDevice, deviceInfo)) {
                List<CameraInfoEx> mainChannel = new ArrayList<>();
                // The split-off camera lives only in this one-element list. A device whose only
                // camera is channel 0 ends up with rows [0] and [].
                mainChannel.add(camerasForDevice.get(0));
                items.add(new CameraAdapterItemInfo(mainChannel, deviceInfo));
                camerasForDevice.remove(0);
            }

            // The remaining list is added even when it is empty.
            items.add(new CameraAdapterItemInfo(camerasForDevice, deviceInfo));
        }
    }

    @Override
    public final int getCount() {
        // items is created in the constructor, so the null branch only guards against outside
        // assignment, since the field is public.
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final View getView(int pos, View conv, ViewGroup par) {
        CameraListBigAdapter2.ViewHolder holder;
        int screenWidth = AppConfig.getInstance().screenWidth;
        // 16:9 cover height from the screen width less Utils.dip2px(context, 10). For example, a
        // width of 1080 with an offset of 30 gives 1050 / 16 * 9 = 590.625, truncated to 590.
        int height = (int) (((double) screenWidth * 1.0D - (double) Utils.dip2px(context, 10.0F)) / 16.0D * 9.0D);
        // -1 is MATCH_PARENT, so the cover spans the row width at the computed 16:9 height.
        RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(-1, height);
        LogUtil.debugLog("CameraListBigAdapter", "pos = " + pos + ",screenWith=" + screenWidth + ",height = " + height + ",Utils.px2dip(mContext, 300):" + Utils.px2dip(context, 300.0F));
        // Every row is expected to carry a device, and di is dereferenced with no null check
        // below.
        DeviceInfoEx di = this.items.get(pos).getDeviceInfoEx();
        List cameraList = this.items.get(pos).getCameraInfoExList();
        DeviceModel deviceModel = di.getDeviceModel();
        int deviceSize = 0;
        // Maps models to sizes: R1, A1 and R2 give 3; N1 and X3 give 4; D1 and X1 give 2; the
        // listed C and F models give 1; any other model stays 0. Later code only checks whether
        // deviceSize is 2.
        if (deviceModel != DeviceModel.R1 && deviceModel != DeviceModel.A1 && deviceModel != DeviceModel.R2) {
            if (deviceModel != DeviceModel.N1 && deviceModel != DeviceModel.X3) {
                if (deviceModel != DeviceModel.D1 && deviceModel != DeviceModel.X1) {
                    if (deviceModel == DeviceModel.C1 || deviceModel == DeviceModel.C2 || deviceModel == DeviceModel.C2_2 || deviceModel == DeviceModel.C2_MINI || deviceModel == DeviceModel.C2S || deviceModel == DeviceModel.C3 || deviceModel == DeviceModel.C4 || deviceModel == DeviceModel.F1 || deviceModel == DeviceModel.C1 || deviceModel == DeviceModel.C2) {
                        deviceSize = 1;
                    }
                } else {
                    deviceSize = 2;
                }
            } else {
                deviceSize = 4;
            }
        } else {
            deviceSize = 3;
        }

        // Used only by the cover click listener, where categories 3, 4 and 5 fire onDeviceClicked.
        int deviceType = CameraUtil.getDeviceCategory(di);
        CameraInfoEx cameraFirst = null;
        if (cameraList != null && cameraList.size() > 0) {
            cameraFirst = (CameraInfoEx) cameraList.get(0);
        }

        // A missing view, or one whose tag is not this holder type, is inflated fresh.
        if (conv != null && conv.getTag() instanceof CameraListBigAdapter2.ViewHolder) {
            holder = (CameraListBigAdapter2.ViewHolder) conv.getTag();
        } else {
            holder = new CameraListBigAdapter2.ViewHolder();
            conv = inflater.inflate(R.layout.new_my_adapter_item, (ViewGroup) null);
            holder.containerLayout = ((LinearLayout) conv.findViewById(R.id.ll_all_container));
            holder.titleContainer = conv.findViewById(R.id.myTitleContainer);
            holder.bottomDivider = conv.findViewById(R.id.bottonDivider);
            holder.topDivider = conv.findViewById(R.id.topDivider);
            holder.deviceTitle = (TextView) conv.findViewById(R.id.myDeviceTitle);
            holder.exceptionView = conv.findViewById(R.id.modeDeviceException);
            holder.defenceModeText = (TextView) conv.findViewById(R.id.defenceMode);
            holder.contentImage = (ImageView) conv.findViewById(R.id.myContent);
            holder.settingView = conv.findViewById(R.id.myDeviceSetting);
            holder.settingWeakIcon = (ImageView) conv.findViewById(R.id.myDeviceSetting_weakUser);
            holder.warningIcon = (ImageView) conv.findViewById(R.id.myWarningState);
            holder.r1ModeLayout = (LinearLayout) conv.findViewById(R.id.R1Mode);
            holder.itemIconArea = conv.findViewById(R.id.itemIconArea);
            holder.offlineBg = (TextView) conv.findViewById(R.id.offLineBg);
            holder.cameraName = (TextView) conv.findViewById(R.id.cameraName);
            holder.fromText = (TextView) conv.findViewById(R.id.myFrom);
            holder.alarmHostLayout = (RelativeLayout) conv.findViewById(R.id.alarmhost_layout);
            holder.alarmHostIcon = (ImageView) conv.findViewById(R.id.alarmhost_iv);
            holder.alarmHostText = (TextView) conv.findViewById(R.id.alarmhost_tv);
            holder.alarmAnimIcon = (ImageView) conv.findViewById(R.id.alarmhost_anim_iv);
            holder.loadingLayout = (LinearLayout) conv.findViewById(R.id.numbers_loading);
            holder.childGrid = (NoScrollGridView) conv.findViewById(R.id.itemChild);
            holder.channelFailIcon = ((ImageView) conv.findViewById(R.id.get_channelfail_iv));
            holder.channelFailLayout = ((LinearLayout) conv.findViewById(R.id.get_channel_fail_layout));
            conv.setTag(holder);
        }

        // This is reset on every bind because a grouped follow-up row hides it further down, and
        // recycled views would keep that state.
        holder.topDivider.setVisibility(View.VISIBLE);
        // Bottom divider only on the last row.
        holder.bottomDivider.setVisibility(pos >= this.items.size() - 1 ? View.VISIBLE : View.GONE);
        SpannableString titleEdit;
        // A device with this serial is a pseudo-row for invitations. It gets a formatted title and
        // none of the camera or cover handling below.
        if (di.getDeviceSerial().equals("invite_infos")) {
            holder.fromText.setVisibility(View.GONE);
            holder.titleContainer.setVisibility(View.VISIBLE);
            String content = context.getResources().getString(R.string.share_my_title, new Object[]{Integer.valueOf(di.getCasPort())});
            titleEdit = new SpannableString(content);
            // Colours the first N characters, where N is the digit count of getCasPort(); 12
            // colours two characters. This only covers the number if it leads the formatted string.
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            titleEdit.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tv_my_blue)), 0, ("" + di.getCasPort()).length(), 33);
            holder.deviceTitle.setText(titleEdit);
            holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInviteClicked(di);
                    }

                }
            });
            // The invite row hides the icon area, grid and warning and shows settings. It does not
            // reset the loading, failure or offline views.
            holder.itemIconArea.setVisibility(View.GONE);
            holder.childGrid.setVisibility(View.GONE);
            holder.settingView.setVisibility(View.VISIBLE);
            holder.warningIcon.setVisibility(View.GONE);
        } else {
            // A final copy so the anonymous listeners can capture it. It is null when the row has
            // no cameras.
            final CameraInfoEx sharedCamera = cameraFirst;
            holder.titleContainer.setVisibility(View.VISIBLE);
            holder.itemIconArea.setVisibility(View.VISIBLE);
            holder.childGrid.setVisibility(View.GONE);
            holder.r1ModeLayout.setVisibility(View.GONE);
            holder.contentImage.setTag(cameraFirst);
            // Checked in order: a pyronix device, then a present first camera, then device
            // categories 3 to 5. For any other category with no camera, no listener method is
            // called.
            holder.contentImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null && di != null) {
                        if ("pyronix".equals(di.deviceCategory)) {
                            listener.onPyronixClicked(di);
                        } else if (sharedCamera != null) {
                            listener.onCameraClicked(sharedCamera, di);
                        } else if (deviceType != 3 && deviceType != 4 && deviceType != 5) {
                            if (di.getSupportInt("support_related_device") >= 0) {
                                di.getSupportInt("support_related_device");
                            }
                        } else {
                            listener.onDeviceClicked(di);
                        }
                    }

                }
            });
            // Under LOGIN_MODE 1, an invite needs a related-device value in 0..4, a user whose
            // type is not 2, and no first camera with isShared() true. Any other LOGIN_MODE goes
            // to onRemoteClicked.
            holder.titleContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // LOGIN_MODE is read when the click happens, not when the row is bound.
                    if (PreferenceKey.LOGIN_MODE.get().intValue() == 1) {
                        if (listener != null && !CameraListBigAdapter2.isRelatedDeviceUnsupported(di) && (sharedCamera == null || !sharedCamera.isShared()) && userInfo != null && userInfo.getUserType() != 2) {
                            listener.onInviteClicked(di);
                        }
                    } else {
                        listener.onRemoteClicked(di);
                    }

                }
            });
            // countCameras counts the whole device and leaves out a split-off channel 0. For
            // cameras 0 and 1 it returns 1, so the title is the first camera's name instead of the
            // device name.
            if (this.countCameras(di) <= 1 && !"VIS".equals(di.deviceCategory)) {
                if (sharedCamera != null) {
                    holder.deviceTitle.setText(sharedCamera.getCameraName());
                } else {
                    holder.deviceTitle.setText(di.getName());
                }
            } else {
                holder.deviceTitle.setText(di.getName());
            }

            if (di.isOnline()) {
                // Starts as supported. Only devices without storage have their disk status
                // checked.
                int isSupported = 1;
                if (!di.hasStorage()) {
                    isSupported = 0;
                    // getDiskStatus() is non-empty here, so "1".indexOf(getDiskStatus()) >= 0 only
                    // when getDiskStatus() is exactly "1". "1", "2" and "3" enable the icon; "9",
                    // "0" and any other value leave it off.
                    if (di.getSupportInt("support_disk") == 1 && di.getDiskStatus().length() != 0) {
                        if ("1".indexOf(di.getDiskStatus()) >= 0) {
                            isSupported = 1;
                        } else if ("2".indexOf(di.getDiskStatus()) >= 0) {
                            isSupported = 1;
                        } else if ("3".indexOf(di.getDiskStatus()) >= 0) {
                            isSupported = 1;
                        } else if ("9".indexOf(di.getDiskStatus()) >= 0) {
                            isSupported = 0;
                        } else if ("0".indexOf(di.getDiskStatus()) >= 0) {
                            isSupported = 0;
                        }
                    }
                }

                if (isSupported != 0) {
                    // Hidden when there is no user, the user type is 2, or the first camera has
                    // isShared() true.
                    if (userInfo == null || userInfo.getUserType() == 2 || sharedCamera != null && sharedCamera.isShared()) {
                        holder.warningIcon.setVisibility(View.GONE);
                    } else {
                        holder.warningIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.warningIcon.setVisibility(View.GONE);
                }
            } else {
                holder.warningIcon.setVisibility(View.GONE);
            }

            // Runs after the warning block and overrides it: LOGIN_MODE 2 always hides the
            // warning and source text and shows settings.
            if (PreferenceKey.LOGIN_MODE.get().intValue() == 2) {
                holder.fromText.setVisibility(View.GONE);
                holder.warningIcon.setVisibility(View.GONE);
                holder.settingView.setVisibility(View.VISIBLE);
            } else {
                holder.settingWeakIcon.setVisibility(View.GONE);
                if (sharedCamera != null && sharedCamera.isShared()) {
                    holder.fromText.setVisibility(View.VISIBLE);
                    holder.fromText.setText(new StringBuilder().append(context.getString(R.string.message_come_from_tip))
                            .append(sharedCamera.sharerName == null ? context.getString(R.string.unkonwn_user) : sharedCamera.sharerName).toString());
                } else {
                    holder.fromText.setVisibility(View.GONE);
                }
            }

            // -1 is the ARGB value for opaque white.
            holder.itemIconArea.setBackgroundColor(-1);
            // For getCameraNum() of 2 or more with fewer than two cameras, cameraLoadResult of -1
            // shows the loading view and 1 the failure view, each returning at once. Any other
            // cameraLoadResult falls through to normal binding.
            if (di.getCameraNum() >= 2 && this.countCameras(di) < 2) {
                holder.alarmHostLayout.setVisibility(View.GONE);
                holder.offlineBg.setVisibility(View.GONE);
                holder.contentImage.setLayoutParams(imgLayout);
                // A fresh default bitmap is decoded here on each bind. The same happens at every
                // loadDefaultCover call.
                holder.contentImage.setImageBitmap(loadDefaultCover(context));
                if (di.cameraLoadResult == -1) {
                    holder.channelFailLayout.setVisibility(View.GONE);
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                    return conv;
                }

                if (di.cameraLoadResult == 1) {
                    holder.loadingLayout.setVisibility(View.GONE);
                    holder.channelFailLayout.setVisibility(View.VISIBLE);
                    holder.channelFailIcon.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CameraListBigAdapter2.this.listener.onWarningClicked(di);
                        }
                    });
                    return conv;
                }
            }

            // Reset here because a recycled row may still show the loading or failure view from an
            // earlier device.
            holder.loadingLayout.setVisibility(View.GONE);
            holder.channelFailLayout.setVisibility(View.GONE);
            // Offline overlay when the device's isOnline() is false, or when there is a first
            // camera whose isOnline() is false.
            if (sharedCamera != null ? !sharedCamera.isOnline() || !di.isOnline() : !di.isOnline()) {
                holder.offlineBg.setVisibility(View.VISIBLE);
                holder.offlineBg.setText(R.string.offline_text);
            } else {
                holder.offlineBg.setVisibility(View.GONE);
            }

            // The single-cover layout is used only when nothing forces grouping. Grouping is
            // forced by deviceSize 2, a related-device value of 4, getCameraNum() of 2 or more, or
            // a split-off first camera.
            if (deviceSize != 2 && di.getSupportInt("support_related_device") != 4 && di.getCameraNum() < 2 && !hasMainChannel(cameraList, di)) {
                // Only a row with exactly one camera loads a capture. An empty or multi-camera row
                // in this layout gets the default cover with no overlay update.
                if (cameraList != null && cameraList.size() == 1) {
                    holder.contentImage.setLayoutParams(imgLayout);
                    holder.offlineBg.setLayoutParams(imgLayout);
                    holder.contentImage.setTag(cameraFirst);
                    // Cleared so a recycled row shows no leftover name.
                    holder.cameraName.setText("");
                    if (cameraFirst != null && di.isOnline()) {
                        this.loadCameraCover(holder.contentImage, cameraFirst, di);
                    } else {
                        holder.contentImage.setImageBitmap(loadDefaultCover(context));
                    }

                    // Parsed as (cameraFirst != null && !cameraFirst.isOnline()) || !di.isOnline().
                    if (cameraFirst != null && !cameraFirst.isOnline() || !di.isOnline()) {
                        holder.offlineBg.setVisibility(View.VISIBLE);
                        holder.offlineBg.setText(R.string.offline_text);
                    }
                } else {
                    holder.contentImage.setLayoutParams(imgLayout);
                    holder.contentImage.setImageBitmap(loadDefaultCover(context));
                }
            } else {
                holder.itemIconArea.setVisibility(View.GONE);
                holder.childGrid.setVisibility(View.GONE);
                // Pairs with the split in setDevices. For rows [0] and [1, 2] of one serial, the
                // second row hides its title and top divider so the two read as one card.
                if (pos > 0 && ((CameraAdapterItemInfo) this.items.get(pos - 1)).getDeviceInfoEx().getDeviceSerial().equals(((CameraAdapterItemInfo) this.items.get(pos)).getDeviceInfoEx().getDeviceSerial())) {
                    holder.titleContainer.setVisibility(View.GONE);
                    holder.topDivider.setVisibility(View.GONE);
                } else {
                    holder.titleContainer.setVisibility(View.VISIBLE);
                }

                if (cameraList != null && cameraList.size() != 0) {
                    // countCameras looks at the whole device, not this row. For cameras 0 and 1,
                    // each of the two rows takes this single-cover path with its own first camera.
                    if (this.countCameras(di) == 1) {
                        holder.itemIconArea.setVisibility(View.VISIBLE);
                        holder.childGrid.setVisibility(View.GONE);
                        holder.contentImage.setVisibility(View.VISIBLE);
                        holder.contentImage.setLayoutParams(imgLayout);
                        holder.offlineBg.setLayoutParams(imgLayout);
                        holder.contentImage.setTag(cameraFirst);
                        if (cameraFirst != null && di.isOnline()) {
                            this.loadCameraCover(holder.contentImage, cameraFirst, di);
                        } else {
                            holder.contentImage.setImageBitmap(loadDefaultCover(context));
                        }

                        // The row list is non-empty here, so cameraFirst is set and dereferencing
                        // it is defined.
                        if (!cameraFirst.isOnline() || !di.isOnline()) {
                            holder.offlineBg.setText(R.string.offline_text);
                            holder.offlineBg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.offlineBg.setVisibility(View.GONE);
                        holder.childGrid.setVisibility(View.VISIBLE);
                        // A new adapter is created on every bind, over this row's own camera list,
                        // so grid positions line up with cameraList indexes in the click handler.
                        CameraGridAdapter gridAdapter = new CameraGridAdapter(context, cameraList, di);
                        holder.childGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View itemView, int i, long id) {
                                // i indexes the row's list, the same list the grid adapter draws
                                // from.
                                listener.onCameraClicked((CameraInfoEx) cameraList.get(i), di);
                            }
                        });
                        holder.childGrid.setAdapter(gridAdapter);
                    }
                } else {
                    // An empty row shows the default cover with an overlay: d1_without_pannel
                    // while the device is online, offline_text otherwise.
                    holder.itemIconArea.setVisibility(View.VISIBLE);
                    holder.childGrid.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    holder.contentImage.setLayoutParams(imgLayout);
                    holder.offlineBg.setLayoutParams(imgLayout);
                    holder.offlineBg.setVisibility(View.VISIBLE);
                    int image = di.isOnline() ? R.string.d1_without_pannel : R.string.offline_text;
                    holder.offlineBg.setText(image);
                    holder.contentImage.setImageBitmap(loadDefaultCover(context));
                }
            }

            // Settings show for an in-range related-device value and a user whose type is not 2,
            // unless the first camera has isShared() true. LOGIN_MODE 2 shows them in every case.
            if (!isRelatedDeviceUnsupported(di) && userInfo != null && userInfo.getUserType() != 2) {
                if (sharedCamera != null && sharedCamera.isShared()) {
                    holder.settingView.setVisibility(View.GONE);
                    if (PreferenceKey.LOGIN_MODE.get().intValue() == 2) {
                        holder.settingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.settingView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.settingView.setVisibility(View.GONE);
                // exceptionView is only hidden on this path. The other path leaves it as the
                // recycled view had it.
                holder.exceptionView.setVisibility(View.GONE);
                if (PreferenceKey.LOGIN_MODE.get().intValue() == 2) {
                    holder.settingView.setVisibility(View.VISIBLE);
                }
            }

            // SCP alarm host: getDefence() of 0 uses the disarmed look, 1 or 2 the armed look with
            // a spinning indicator. Other getDefence() values change neither.
            if ("SCP".equals(di.deviceCategory)) {
                holder.alarmHostLayout.setVisibility(View.VISIBLE);
                holder.alarmHostIcon.setEnabled(true);
                if (di.isOnline()) {
                    if (di.getDefence() == 0) {
                        holder.alarmHostText.setText(context.getResources().getString(R.string.host_disarming));
                        holder.alarmHostText.setTextColor(context.getResources().getColor(R.color.c4));
                        holder.alarmHostIcon.setBackgroundResource(R.drawable.defend_disarming_selector);
                        holder.alarmAnimIcon.setVisibility(View.GONE);
                        // Clearing stops a spin left over from a recycled row that was armed.
                        holder.alarmAnimIcon.clearAnimation();
                    } else if (di.getDefence() == 1 || di.getDefence() == 2) {
                        holder.alarmHostText.setText(context.getResources().getString(R.string.host_organizedefence));
                        holder.alarmHostIcon.setBackgroundResource(R.drawable.defending_selector);
                        holder.alarmHostText.setTextColor(context.getResources().getColor(R.color.c1));
                        holder.alarmAnimIcon.setVisibility(View.VISIBLE);
                        // The rolling animation is loaded fresh on each bind and uses a linear
                        // interpolator for an even rotation.
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rolling);
                        animation.setInterpolator(new LinearInterpolator());
                        holder.alarmAnimIcon.setAnimation(animation);
                    }

                    // A new listener is bound to this row's device on each bind, so a recycled
                    // icon never acts on the previous device.
                    holder.alarmHostIcon.setOnClickListener(new DefenceClickListener(CameraListBigAdapter2.this, di));
                } else {
                    holder.alarmHostText.setText(context.getResources().getString(R.string.offline));
                    holder.alarmHostText.setTextColor(context.getResources().getColor(R.color.c4));
                    holder.alarmHostIcon.setBackgroundResource(R.drawable.defend_offline);
                    // Disabling the icon blocks clicks while the device is offline. Enabling is
                    // restored at the top of this block on the next bind.
                    holder.alarmHostIcon.setEnabled(false);
                    holder.alarmAnimIcon.setVisibility(View.GONE);
                    holder.alarmAnimIcon.clearAnimation();
                }

                // An SCP row with no cameras hides the icon area, leaving only the title and alarm
                // controls.
                if (cameraList == null || cameraList.size() == 0) {
                    holder.itemIconArea.setVisibility(View.GONE);
                }
            } else {
                holder.alarmHostLayout.setVisibility(View.GONE);
            }

            // Runs last, so the pyronix background and state text replace whatever cover and
            // overlay were set above. Null info shows not_verified; type 0 shows offline.
            if ("pyronix".equals(di.deviceCategory)) {
                // Looked up by the device serial. A null result means no saved pyronix record,
                // which shows as not_verified.
                PyroSaveInfo pyroInfo = PyronixUtils.find(di.getDeviceSerial());
                holder.contentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pyro_bg));
                // New parameters with the same computed height are applied to both the cover and
                // the overlay so they stay the same size.
                RelativeLayout.LayoutParams textViewLayoutParam = new RelativeLayout.LayoutParams(-1, height);
                holder.contentImage.setLayoutParams(textViewLayoutParam);
                holder.offlineBg.setLayoutParams(textViewLayoutParam);
                if (pyroInfo == null) {
                    holder.offlineBg.setVisibility(View.VISIBLE);
                    holder.offlineBg.setText(R.string.not_verified);
                } else if (pyroInfo.type == 0) {
                    holder.offlineBg.setVisibility(View.VISIBLE);
                    holder.offlineBg.setText(R.string.offline);
                } else {
                    holder.offlineBg.setVisibility(View.GONE);
                }
            }
        }

        return conv;
    }

    /**
     * Decodes my_cover620 anew on every call, with no caching. RGB_565 takes 2 bytes per pixel
     * instead of 4 for ARGB_8888. The finally block closes the stream even when decoding throws.
     */
    private static Bitmap loadDefaultCover(Context context) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        op.inPurgeable = true;
        op.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(R.drawable.my_cover620);
        try {
            return BitmapFactory.decodeStream(is, null, op);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // Nothing to do if closing fails.
            }
        }
    }

    /**
     * False for a null or empty list and for VIS devices; otherwise true when the first camera's
     * getChannelNo() is 0.
     */
    private static boolean hasMainChannel(List<CameraInfoEx> cameraList, DeviceInfoEx device) {
        return cameraList != null && cameraList.size() > 0 && ((CameraInfoEx) cameraList.get(0)).getChannelNo() == 0 && !"VIS".equals(device.deviceCategory);
    }

    /**
     * Counts the device's cameras, leaving out one split off as main channel. For example, 5
     * cameras with a getChannelNo() of 0 first gives 4.
     */
    private int countCameras(DeviceInfoEx deviceInfoEx) {
        // The list here keeps cameraList order, so the channel-0 check looks at whichever camera
        // comes first there.
        List<CameraInfoEx> cameras = getCamerasByDevice(deviceInfoEx.getDeviceSerial());
        return hasMainChannel(cameras, deviceInfoEx) ? cameras.size() - 1 : cameras.size();
    }

    private static boolean isRelatedDeviceUnsupported(DeviceInfoEx device) {
        // Only values 0 to 4 count as supported. A device reporting -1 or 5 hides settings and
        // blocks invites.
        return device.getSupportInt("support_related_device") < 0 || device.getSupportInt("support_related_device") > 4;
    }

    /**
     * Cancels any pending load on the view, then loads the capture file if it exists or decodes
     * the default cover. Unlike the grid cell version, it clears coverReloadNeeded on both paths.
     */
    private void loadCameraCover(final ImageView imageView, final CameraInfoEx camera, final DeviceInfoEx deviceInfo) {
        CaptureManager icMgr = CaptureManager.getInstance();
        if (icMgr.imageLoader != null) {
            icMgr.imageLoader.cancelDisplayTask(imageView);
        }

        if (camera != null && deviceInfo != null) {
            imageView.setTag(camera);
            File saveFile = new File(CaptureManager.getCapturePath(camera));
            if (!saveFile.exists() || !saveFile.isFile()) {
                imageView.setImageBitmap(loadDefaultCover(this.context));
            } else {
                DiskFileImageLoader.getInstance().loadImage(imageView, CaptureManager.getCapturePath(camera), R.drawable.my_cover620);
            }

            camera.coverReloadNeeded = false;
        }

    }

    @Override
    public final void notifyDataSetChanged() {
        // Fetches the user again lazily, so a user who logs in after construction is picked up on
        // the next refresh.
        if (this.userInfo == null) {
            this.userInfo = UserInfoManager.getInstance().getUserInfo();
        }

        super.notifyDataSetChanged();
        LogUtil.debugLog("CameraListBigAdapter", "notifyDataSetChanged");
    }

    /**
     * Matches cameras by getDeviceSerial(), keeping cameraList order. Returns a new list, empty
     * when cameraList is null.
     */
    private List<CameraInfoEx> getCamerasByDevice(String deviceId) {
        // Returns a new list, so setDevices can sort it and remove from it without changing
        // cameraList.
        List<CameraInfoEx> result = new ArrayList();
        if (this.cameraList != null) {

            CameraInfoEx camera;
            for (Iterator iterator = this.cameraList.iterator(); iterator.hasNext(); ) {
                camera = (CameraInfoEx) iterator.next();
                if (camera.getDeviceSerial().equals(deviceId)) {
                    result.add(camera);
                }
            }
        }

        return result;
    }

    /**
     * Callbacks for row clicks. Which one fires depends on the device category, the camera,
     * LOGIN_MODE and the user type.
     */
    public interface ItemActionListener {
        void onCameraClicked(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfo);

        void onDeviceClicked(DeviceInfoEx deviceInfo);

        void onInviteClicked(DeviceInfoEx deviceInfo);

        void onRemoteClicked(DeviceInfoEx deviceInfo);

        void onPyronixClicked(DeviceInfoEx deviceInfo);

        void onWarningClicked(DeviceInfoEx deviceInfo);
    }

    /**
     * Holds the row's views, found once per inflation and stored as the row's tag so recycled rows
     * skip the lookups.
     */
    public final class ViewHolder {
        public LinearLayout containerLayout;

        public TextView cameraName;

        public View topDivider;

        public View bottomDivider;

        public View titleContainer;

        public TextView deviceTitle;

        public ImageView warningIcon;

        public View settingView;

        public ImageView settingWeakIcon;

        public ImageView contentImage;

        public LinearLayout r1ModeLayout;

        public TextView defenceModeText;

        public View exceptionView;

        public TextView offlineBg;

        public View itemIconArea;

        public TextView fromText;

        public NoScrollGridView childGrid;

        public RelativeLayout alarmHostLayout;

        public ImageView alarmHostIcon;

        public TextView alarmHostText;

        public ImageView alarmAnimIcon;

        public LinearLayout loadingLayout;

        public LinearLayout channelFailLayout;

        public ImageView channelFailIcon;

        public ViewHolder() {
        }
    }
}
