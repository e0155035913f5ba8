/*
 * Shows a popup where the user picks cloud cameras and local device channels to fill the free
 * panes of a multi-view live screen. The constructor works out how many more items fit and lists
 * the cloud cameras not yet on screen. It then builds local device groups from the channels not
 * yet on screen, and the two tabs switch which list is visible. Both lists check one limit,
 * maxCount, against the cloud cameras in selectedCameras plus the selected local channels. The
 * complete button closes the popup and hands both selections to selectListener. A pull-from-end
 * refresh reloads the cloud list through CameraListTask.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.elvoro.iVMS.base.constant.ChannelListConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;
import com.elvoro.iVMS.ui.component.CheckBoxImageView;
import com.elvoro.iVMS.ui.control.channel.ChannelSelectedUtil;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CameraGroupController;
import unnamed.CameraListController;
import unnamed.CameraManager;
import unnamed.CaptureManager;
import unnamed.ChannelGroup;
import unnamed.ChannelItem;
import unnamed.ChannelListAdapter;
import unnamed.DeviceManager2;
import unnamed.LoadingLayoutFactory;
import unnamed.LocalChannelItem;
import unnamed.LocalDeviceGroup;
import unnamed.LocalDeviceManager3;
import unnamed.OnCheckBoxClickListener;
import unnamed.SelectableCameraAdapter;

/**
 * @ClassName: SelectedCameraPopup
 * @Description: 添加监控分屏里选择摄像机弹窗
 */
public class SelectedCameraPopup implements View.OnClickListener, AdapterView.OnItemClickListener, OnCheckBoxClickListener {
    private static final String TAG = SelectedCameraPopup.class.getName();
    @Bind(R.id.select_cloud_tab)
    TextView mCloudTab;

    @Bind(R.id.select_local_tab)
    TextView mLocalTab;

    PullToRefreshListView cameraListView;
    private Context context;
    private PopupWindow popupWindow;
    private TextView completeButton;
    private LinearLayout noCameraLayout;
    private SelectableCameraAdapter cameraAdapter;
    /**
     * Cloud cameras shown in the cloud tab, after removing those already on screen.
     */
    private List<CameraInfoEx> cameraList = null;
    private int lastDeviceCount = 0;
    /**
     * Set by CameraListTask. It is true only when every camera group has finished loading with
     * nothing remaining, and it decides whether footer refresh stays enabled.
     */
    public boolean allGroupsLoaded;
    /**
     * Number of panes still free. It can be zero or negative, and then every new selection is
     * refused.
     */
    private final int maxCount;
    /**
     * Keyed by the camera itself. Insertion order is selection order, which is the order later
     * passed to the listener.
     */
    private LinkedHashMap<CameraInfoEx, CameraInfoEx> selectedCameras = new LinkedHashMap<>();
    /**
     * Cloud cameras already on screen. They are filtered out of cameraList and reduce maxCount.
     */
    private List<CameraInfoEx> cameras;
    public OnSelectListener selectListener;
    @Bind(R.id.channel_expandablelistview)
    ChannelExpandableListView mLocalListView;
    /**
     * Index of the one expanded local group, or -1 when none is open.
     */
    private int expandedGroupIndex = -1;

    protected ChannelListAdapter localAdapter = null;
    protected List<ChannelGroup> localGroups = new ArrayList<>();
    /**
     * Selected local channels in a form the listener accepts. updateMemoryChannels refills this
     * same list object.
     */
    private ArrayList<MemoryChannel> memoryChannels = new ArrayList<>();
    /**
     * Local channels already on screen. They are left out of localGroups and reduce maxCount.
     */
    private List<LocalChannel> localChannels = null;

    /**
     * context must be a MultiRealPlayActivity, because of the casts. cameras and localChannels
     * must be non-null because their sizes are read at once. The popup is shown before this
     * returns.
     */
    public SelectedCameraPopup(Context context, RelativeLayout parent, List<CameraInfoEx> cameras, final List<LocalChannel> localChannels, int footerHeight) {
        this.context = context;
        this.cameras = cameras;
        this.localChannels = localChannels;
        MultiRealPlayActivity multiRealPlayActivity = ((MultiRealPlayActivity) context);
        // Example: if getDefaultMode returns 4, with 1 camera and 1 local channel shown, maxCount
        // = 4 - 1 - 1 = 2. Without a frameLayout the start value is -1, so maxCount is negative.
        maxCount = (multiRealPlayActivity.frameLayout == null ? -1 : multiRealPlayActivity.frameLayout.getDefaultMode()) - cameras.size() - localChannels.size();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View footer = inflater.inflate(R.layout.no_more_footer, null);
        footer.findViewById(R.id.no_more_hint).setVisibility(View.GONE);
        final ViewGroup popupContent = (ViewGroup) inflater.inflate(R.layout.select_camera_popup, null, true);
        // Must run before mCloudTab, mLocalTab or mLocalListView are used below.
        ButterKnife.bind(this, popupContent);

        cameraListView = (PullToRefreshListView) popupContent.findViewById(R.id.camera_list);
        noCameraLayout = (LinearLayout) popupContent.findViewById(R.id.no_camera_layout);
        completeButton = (TextView) popupContent.findViewById(R.id.complete_layout);
        // Stays disabled until updateCompleteButton sees at least one selected item.
        completeButton.setEnabled(false);
        completeButton.setOnClickListener(this);

        mCloudTab.setSelected(true);
        mLocalTab.setSelected(false);

        // lastDeviceCount is passed to fetchCameraList when the list is refreshed.
        cameraList = CameraManager.getInstance().getCameraList();
        lastDeviceCount = DeviceManager2.getInstance().getDeviceList().size();
        // When the list is null or empty, only the no-camera layout is shown. No adapter or
        // refresh listener is set, so CameraListTask never runs and cameraAdapter stays null.
        if (cameraList != null && cameraList.size() != 0) {
            // filterCameras reads cameraList, so it must run before the clear below. Since cameras
            // is non-null here, it returns a new list and not cameraList itself.
            List<CameraInfoEx> list = filterCameras(cameras);
            cameraList.clear();
            if (list == null) {
                list = null;
            }
            cameraList.addAll(list);
            if (cameraList.size() == 0) {
                cameraListView.setVisibility(View.GONE);
                noCameraLayout.setVisibility(View.VISIBLE);
            } else {
                cameraListView.setVisibility(View.VISIBLE);
                noCameraLayout.setVisibility(View.GONE);

                cameraListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
                    @Override
                    public final LoadingLayoutFactory create(Context context, boolean isFooter) {
                        return new PullToRefreshFooter(context);
                    }
                });
                cameraListView.setMode(IPullToRefresh.Mode.PULL_FROM_END);
                cameraListView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<ListView>() {
                    @Override
                    public final void onRefresh(boolean isFooter) {
                        // Without a network the refresh is cut short. showError(400012) also ends
                        // the pull animation.
                        if (!ConnectionDetector.isNetworkAvailable(SelectedCameraPopup.this.context)) {
                            Utils.showToast(SelectedCameraPopup.this.context, R.string.local_network_exception);
                            showError(400012);
                            return;
                        }
                        // The first value turns on isRefresh. Two values are passed because
                        // loadCameras reads the flag only when there are at least two.
                        new CameraListTask().execute(new Boolean[]{true, true});
                    }
                });
                cameraAdapter = new SelectableCameraAdapter(context, cameraList, selectedCameras);
                cameraListView.setAdapter(cameraAdapter);
                cameraListView.setOnItemClickListener(this);
            }
        } else {
            cameraListView.setVisibility(View.GONE);
            noCameraLayout.setVisibility(View.VISIBLE);
        }
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusHeight = rect.top;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Screen height minus footer, status bar and a 16:9 video area as wide as the screen.
            // Example: 1080x1920, status 72, footer 150 gives 1920 - 150 - 72 - 607 = 1091.
            int popupHeight = displayMetrics.heightPixels - footerHeight - statusHeight - displayMetrics.widthPixels * 9 / 16;
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);

            popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Below Android N the popup is placed at the bottom of the parent's window. From N on,
            // it is anchored to parent with bottom gravity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAsDropDown(parent, 0, 0, Gravity.BOTTOM);
            }
        } else {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusHeight = rect.top;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int popupHeight = displayMetrics.heightPixels - statusHeight;
            // In landscape the popup is a side panel 258dp wide, full height minus the status bar,
            // placed at the bottom right.
            popupWindow = new PopupWindow(popupContent, Utils.dip2px(context, 258.0F), popupHeight, true);
            popupWindow.setAnimationStyle(R.style.cameraPopwindowUpAnim);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAsDropDown(parent, 0, 0, Gravity.RIGHT | Gravity.BOTTOM);
            }
        }

        // Clearing popupWindow on dismiss makes later dismiss() calls do nothing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public final void onDismiss() {
                dismiss();
                popupWindow = null;
            }
        });

        popupWindow.update();
        // Local groups are built after the popup is shown, so a group change only needs an adapter
        // refresh.
        initLocalList();
    }

    /**
     * Builds one group for each local device that has enabled channels, holding only its channels
     * not already on screen. It then wires the expandable list so group clicks expand or check and
     * child clicks toggle single channels.
     */
    private void initLocalList() {
        List<LocalDevice> localDevices = LocalDeviceManager3.getInstance().getDevices();
        LocalDeviceGroup localDeviceGroup;
        for (LocalDevice device : localDevices) {
            if (device.getEnabledChannelCount() > 0) {
                ArrayList<ChannelItem> channels = new ArrayList<>();
                for (LocalChannel channel : device.getEnabledChannels()) {
                    if (!isLocalChannelAdded(channel)) {
                        LocalChannelItem localChannelItem = new LocalChannelItem(device.getSerialNumber(), device.getDeviceId(),
                                channel.channelIndex, channel.channelNumber, channel.channelName, device.isEnabled());
                        channels.add(localChannelItem);
                    }
                }
                // A device whose enabled channels are all on screen gets no group, so no empty
                // rows appear.
                if (channels.size() <= 0) {
                    localDeviceGroup = null;
                } else {
                    localDeviceGroup = new LocalDeviceGroup(device.getName(), device.getSerialNumber(),
                            device.getDeviceId(), device.type, channels, ChannelListConstant.GROUPTYPE.DEVICE_LOCAL,
                            device.isEnabled());
                }

                if (localDeviceGroup != null) {
                    localGroups.add(localDeviceGroup);
                }
            }
        }
        localAdapter = new ChannelListAdapter(context, localGroups, false);
        // Routes checkbox clicks from the adapter to onCheckChanged.
        localAdapter.listener = this;
        mLocalListView.setAdapter(localAdapter);
        mLocalListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A device group with a single channel acts as a checkbox and is never expanded.
                if (localGroups.get(groupPosition).getChannelCount() == 1 && localGroups.get(groupPosition) instanceof LocalDeviceGroup) {
                    ChannelGroup group = localGroups.get(groupPosition);
                    CheckBoxImageView checkBoxImageView = (CheckBoxImageView) parent.findViewById(R.id.channel_listitem_state_imageview);
                    // The checkbox type records the group's current state: 0 all checked, 1 some
                    // checked, 2 none. onCheckChanged treats it as the old state and flips it.
                    if (group.isAllChecked()) {
                        checkBoxImageView.setCheckBoxType(0);
                    } else if (group.hasCheckedChannel()) {
                        checkBoxImageView.setCheckBoxType(1);
                    } else {
                        checkBoxImageView.setCheckBoxType(2);
                    }
                    onCheckChanged(true, groupPosition, checkBoxImageView.getCheckBoxType());
                } else if (-1 == expandedGroupIndex) {
                    mLocalListView.expandGroup(groupPosition);
                    mLocalListView.setSelectedGroup(groupPosition);
                    expandedGroupIndex = groupPosition;
                } else if (groupPosition == expandedGroupIndex) {
                    mLocalListView.collapseGroup(expandedGroupIndex);
                    expandedGroupIndex = -1;
                } else {
                    mLocalListView.collapseGroup(expandedGroupIndex);
                    mLocalListView.expandGroup(groupPosition);
                    mLocalListView.setSelectedGroup(groupPosition);
                    expandedGroupIndex = groupPosition;
                }
                // Returning true consumes the click, so the list's default expand and collapse
                // never runs and expandedGroupIndex stays accurate.
                return true;
            }
        });
        mLocalListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ChannelItem childItem = localGroups.get(groupPosition).channels.get(childPosition);
                // The limit applies only when selecting; unselecting is always allowed. Example:
                // maxCount 3, with 2 local channels and 1 cloud camera chosen, gives 3 >= 3, so a
                // new pick is refused.
                if (countSelected() + selectedCameras.size() >= maxCount && !childItem.selected) {
                    Utils.showToast(context, R.string.no_more_camera_add);
                } else {
                    childItem.selected = !childItem.selected;
                    ChannelSelectedUtil.syncSelection(childItem, localGroups);
                    updateMemoryChannels();
                    localAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    /**
     * A channel counts as on screen only if channelId, channelIndex and channelNumber all match. A
     * null or empty localChannels never matches.
     */
    private boolean isLocalChannelAdded(LocalChannel channel) {
        if (!(localChannels == null || localChannels.size() <= 0)) {
            for (LocalChannel chan : localChannels) {
                if (chan.channelId == channel.channelId && chan.channelIndex == channel.channelIndex && chan.channelNumber == channel.channelNumber) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCheckChanged(boolean isGroupItem, int groupPosition, int groupStatus) {
        LogUtil.debugLog(TAG, "groupPosition = " + groupPosition + ",oldStatus = " + groupStatus);
        ChannelGroup group = localGroups.get(groupPosition);
        int count = countSelected();
        if (!group.hasCheckedChannel() && group.getChannelCount() + count + selectedCameras.size() > maxCount) {
            int countCanCheck = maxCount - count - selectedCameras.size();
            if (countCanCheck > 0) {
                group.checkChannels(countCanCheck);
            }
            Utils.showToast(context, R.string.no_more_camera_add);
            updateMemoryChannels();
            localAdapter.notifyDataSetChanged();
        } else if (group instanceof LocalDeviceGroup) {
            applyGroupCheck((LocalDeviceGroup) group, groupStatus);
        }
    }

    /**
     * Old state 0 or 1 clears every checked channel in the group. Old state 2 checks channels from
     * the front of the group. Each changed item goes through ChannelSelectedUtil.syncSelection
     * with all groups.
     */
    private void applyGroupCheck(LocalDeviceGroup group, int oldCheckBoxType) {
        switch (oldCheckBoxType) {
            case 0:
            case 1:
                for (ChannelItem item : group.channels) {
                    if (item.selected) {
                        item.selected = false;
                        ChannelSelectedUtil.syncSelection(item, localGroups);
                    }
                }
                updateMemoryChannels();
                localAdapter.notifyDataSetChanged();
                return;
            case 2:
                // Capped by maxCount and the group size. Example: maxCount 2 and 5 channels checks
                // channels 0 and 1.
                int countCanCheck = maxCount;
                int n = group.getChannelCount();
                if (countCanCheck > n) {
                    countCanCheck = n;
                }
                for (int i = 0; i < countCanCheck; i++) {
                    ChannelItem item = group.channels.get(i);
                    item.selected = true;
                    ChannelSelectedUtil.syncSelection(item, localGroups);
                }
                updateMemoryChannels();
                localAdapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }

    /**
     * Rebuilds the selected local channels from scratch, in group order and then channel order,
     * and refreshes the complete button.
     */
    private void updateMemoryChannels() {
        ArrayList<MemoryChannel> memoryChannels = new ArrayList<>();
        int index = 0;
        for (ChannelGroup group : localGroups) {
            for (ChannelItem channel : group.channels) {
                // Every channel in localGroups must be a LocalChannelItem, or this cast throws.
                ChannelItem item = (LocalChannelItem) channel;
                if (item.selected) {
                    MemoryChannel memoryChannel = new MemoryChannel(0, item.deviceId,
                            null, item.channelType, item.channelNo, index);
                    index++;
                    memoryChannels.add(memoryChannel);
                }
            }
        }
        // Refills the field's own list and keeps it as the same object.
        this.memoryChannels.clear();
        this.memoryChannels.addAll(memoryChannels);
        updateCompleteButton();
    }

    /**
     * Counts the selected local channels across all groups. Cloud cameras are counted separately
     * through selectedCameras.
     */
    private int countSelected() {
        int n = 0;
        for (ChannelGroup group : localGroups) {
            Iterator<ChannelItem> iterator = group.channels.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().selected) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Ends the refresh animation, then reacts by code. 99997 goes to session handling, 106002 to
     * terminal handling, 400012 shows the network toast, and any other code gets the generic error
     * toast.
     */
    private void showError(int errorCode) {
        // Posted to the list view, so the refresh ends through its message queue and not inside
        // this call.
        cameraListView.post(new Runnable() {
            @Override
            public final void run() {
                cameraListView.onRefreshComplete();
            }
        });
        if (errorCode == 99997) {
            ActivityUtils.handleSessionError((Activity) context);
        } else if (errorCode == 106002) {
            ActivityUtils.handleTerminalException(context, null);
        } else if (errorCode == 400012) {
            Utils.showToast(context, R.string.getlist_fail_becauseof_network);
        } else {
            Utils.showErrorToast(context, errorCode);
        }
    }

    public void dismiss() {
        // Skipped once the popup is cleared or the activity is finishing. Exceptions from
        // dismissing are printed and not rethrown.
        if (popupWindow != null && !((Activity) context).isFinishing()) {
            try {
                popupWindow.dismiss();
                popupWindow = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the cameras in cameraList whose id matches no camera in added, in cameraList order.
     * Example: list A, B, C with B added gives A, C. A null cameraList gives null, and a null
     * added gives cameraList itself.
     */
    private List<CameraInfoEx> filterCameras(List<CameraInfoEx> added) {
        List<CameraInfoEx> result = null;
        if (cameraList == null) {
            result = null;
        } else if (added == null) {
            result = cameraList;
        } else {
            result = new ArrayList<>();
            int cameraCount = cameraList.size();
            int addedCount = added.size();

            for (int i = 0; i < cameraCount; i++) {
                boolean isAdded = false;
                CameraInfoEx cameraInfo = cameraList.get(i);
                for (int j = 0; j < addedCount; j++) {
                    CameraInfoEx addedCamera = added.get(j);
                    if (cameraInfo.getCameraId().equals(addedCamera.getCameraId())) {
                        isAdded = true;
                        break;
                    }
                }
                if (!isAdded) {
                    result.add(cameraInfo);
                }
            }
        }
        return result;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        ImageView camera = (ImageView) view.findViewById(R.id.selected_camera);
        // List positions are one ahead of cameraList indexes. Position 1 maps to index 0, and
        // position 0 is also clamped to 0.
        int pos = position - 1 >= 0 ? position - 1 : 0;
        if (camera.getVisibility() == View.INVISIBLE) {
            // Only selecting is checked against the limit, counting cloud and local picks
            // together.
            if (selectedCameras.size() + memoryChannels.size() >= maxCount) {
                Utils.showToast(context, R.string.no_more_camera_add);
            } else {
                camera.setVisibility(View.VISIBLE);
                selectedCameras.put(cameraList.get(pos), cameraList.get(pos));
            }
        } else {
            selectedCameras.remove(cameraList.get(pos));
            camera.setVisibility(View.INVISIBLE);
        }
        if (cameraAdapter != null) {
            cameraAdapter.notifyDataSetChanged();
        }
        updateCompleteButton();
    }

    private void updateCompleteButton() {
        if (selectedCameras.size() + memoryChannels.size() > 0) {
            completeButton.setEnabled(true);
        } else {
            completeButton.setEnabled(false);
        }
    }

    @OnClick({R.id.select_cloud_tab, R.id.select_local_tab})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_local_tab:
                mCloudTab.setSelected(false);
                mLocalTab.setSelected(true);
                if (localGroups.size() > 0) {
                    mLocalListView.setVisibility(View.VISIBLE);
                    cameraListView.setVisibility(View.GONE);
                    noCameraLayout.setVisibility(View.GONE);
                } else {
                    mLocalListView.setVisibility(View.GONE);
                    cameraListView.setVisibility(View.GONE);
                    noCameraLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.select_cloud_tab:
                mCloudTab.setSelected(true);
                mLocalTab.setSelected(false);
                if (cameraList != null && cameraList.size() > 0) {
                    mLocalListView.setVisibility(View.GONE);
                    cameraListView.setVisibility(View.VISIBLE);
                    noCameraLayout.setVisibility(View.GONE);
                } else {
                    mLocalListView.setVisibility(View.GONE);
                    cameraListView.setVisibility(View.GONE);
                    noCameraLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.complete_layout:
                // The popup is dismissed first, then the cloud cameras are collected in selection
                // order and passed with memoryChannels to the listener. Nothing happens if nothing
                // is selected or no listener is set.
                if (selectedCameras.size() + memoryChannels.size() > 0) {
                    dismiss();
                    List<CameraInfoEx> cameras = new ArrayList<>();
                    Iterator iter = selectedCameras.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<CameraInfoEx, CameraInfoEx> entry = (Map.Entry<CameraInfoEx, CameraInfoEx>) iter.next();
                        cameras.add(entry.getValue());
                    }
                    if (selectListener != null) {
                        selectListener.onSelected(cameras, memoryChannels);
                    }
                }
                break;
        }
    }

    /**
     * Reloads the cloud camera list. loadCameras runs in doInBackground and returns success, and
     * onPostExecute applies the result to the list.
     */
    private final class CameraListTask extends HikAsyncTask {
        /**
         * Set only when loading succeeds; on failure, errorCode holds the reason instead.
         */
        private List<CameraInfoEx> loadedCameras;

        private int errorCode;
        private String errorDesc;
        private Boolean isRefresh = false;

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadCameras((Boolean[]) params);
        }

        @Override
        protected final void onPostExecute(Object result) {
            boolean success = (Boolean) result;
            super.onPostExecute(success);

            // Only refresh runs change the list. Since the task is started only from the refresh
            // listener, cameraAdapter exists by then.
            if (isRefresh) {
                if (success) {
                    cameraList.clear();
                    cameraList.addAll(loadedCameras);
                    // The fresh list is first copied into cameraList, because filterCameras reads
                    // that field. It is then filtered against the cameras already on screen.
                    List<CameraInfoEx> list = filterCameras(cameras);
                    cameraList.clear();
                    if (list == null) {
                        list = null;
                    }
                    cameraList.addAll(list);
                    cameraAdapter.notifyDataSetChanged();
                    cameraListView.onRefreshComplete();

                    // Footer refresh stays enabled only while some camera group has more to load.
                    if (allGroupsLoaded) {
                        cameraListView.setFooterRefreshEnabled(false);// 不允许刷新
                    } else {
                        cameraListView.setFooterRefreshEnabled(true);// 允许刷新
                        cameraListView.setMode(IPullToRefresh.Mode.PULL_FROM_END);// 设置刷新模式
                    }

                } else {
                    showError(errorCode);
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the refresh flag, releases CaptureManager on refresh, then fetches cameras using
         * the previous device count. Returns false on a VideoGoNetSDKException, with its code kept
         * for showError.
         */
        private Boolean loadCameras(Boolean... params) {
            boolean success = false;

            if (params != null && params.length >= 2) {
                isRefresh = params[0];
            }

            if (isRefresh) {
                CaptureManager.getInstance().release();
            }

            try {
                loadedCameras = CameraListController.getInstance().getCameraListWithRefresh(lastDeviceCount);
                // Stored after the fetch so the next refresh passes the newer count.
                lastDeviceCount = DeviceManager2.getInstance().getDeviceList().size();
                allGroupsLoaded = true;
                for (CameraGroupEx group : CameraGroupController.getInstance().groupManager.getGroupList()) {
                    // A group counts as complete only when loadFinished is set and
                    // getRemainCount() is 0. The first group that fails this stops the loop.
                    boolean isAllChecked = group.loadFinished && group.getRemainCount() == 0;
                    if (!isAllChecked) {
                        allGroupsLoaded = false;
                        break;
                    }
                }
                success = true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                errorDesc = e.getResultDes();
                LogUtil.debugLog(TAG, "取得摄像头列表错误 errorCode = " + errorCode);
            }
            return success;
        }
    }

    /**
     * Receives the chosen cloud cameras in selection order and the popup's memoryChannels list.
     */
    public static interface OnSelectListener {
        void onSelected(List<CameraInfoEx> cameraInfos, ArrayList<MemoryChannel> memoryChannels);
    }
}
