/*
 * Builds the channel tree for channel-picking screens: one group per local device and, while
 * logged in to EZVIZ, one group per EZVIZ device that has channels. loadChannels appends each
 * group to the combined groups list and to either localGroups or ezvizGroups, and the counting
 * methods read only those two lists. A pull to refresh first fetches shared-device data to update
 * the host and port of DDNS devices, then runs a DeviceConnectTask and reloads the channels when
 * it finishes. A change in login status reloads through RefreshHandler, and finish removes the
 * login listener and picks the exit animation.
 */
package com.elvoro.iVMS.ui.control.channel;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.ChannelListConstant;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountDeviceBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackChannelListActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.domain.IGetDomainBiz;
import com.videogo.pre.model.domain.ShareDeviceInfo;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

import unnamed.ChannelGroup;
import unnamed.ChannelItem;
import unnamed.ChannelListAdapter;
import unnamed.DeviceConnectTask;
import unnamed.EzvizDeviceManager;
import unnamed.LocalChannelItem;
import unnamed.LocalDeviceGroup;
import unnamed.LocalDeviceManager3;
import unnamed.MainMenuController;
import unnamed.NetworkChannelItem;
import rx.Observable;

public abstract class BaseChannelActivity extends BaseActivity {
    /**
     * Must be assigned before setupRefresh or refreshChannelsAsync run, as both use it.
     */
    public ChannelExpandableListView channelList;
    public ChannelListAdapter adapter = null;
    /**
     * Holds every group in load order, local devices first and then EZVIZ devices.
     */
    public List<ChannelGroup> groups = new ArrayList<ChannelGroup>();
    /**
     * Holds local-device groups only. The counting methods read this list and ezvizGroups, not
     * groups.
     */
    public ArrayList<LocalDeviceGroup> localGroups = new ArrayList<LocalDeviceGroup>();
    public ArrayList<LocalDeviceGroup> ezvizGroups = new ArrayList<LocalDeviceGroup>();
    protected IEZVIZAccountBusiness.LoginStatusListener loginListener;
    /**
     * Created together with the activity, so its messages are handled on the thread that built the
     * activity.
     */
    private Handler handler = new RefreshHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginListener = new IEZVIZAccountBusiness.LoginStatusListener() {
            @Override
            public void onLoginStatusChanged(IEZVIZAccountBusiness.LoginStatus loginStatus) {
                // The status is read again from EZVIZAccountBusiness and not taken from the
                // argument. When logged in, devices are synced for the user's index code. The
                // reload is posted in either case, so a logout also rebuilds the list.
                if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == EZVIZAccountBusiness.getInstance().getLoginStatus()) {
                    EZVIZAccountDeviceBusiness.getInstance().syncDevices(false, EZVIZAccountBusiness.getInstance().getUserInfo().user.getIndexCode());
                }
                // Posting to the handler runs loadChannels on the handler's thread, not the
                // caller's.
                handler.sendEmptyMessage(0);
            }
        };
    }

    public void loadChannels() {
        ArrayList<LocalDevice> localDevices = LocalDeviceManager3.getInstance().getDevices();
        // Mode 1 is used for ChannelListActivity and mode 2 for PlaybackChannelListActivity.
        // buildLocalGroup drops channelIndex 3 only in mode 2.
        for (LocalDevice device : localDevices) {
            LocalDeviceGroup group = null;
            if (this instanceof ChannelListActivity) {
                group = buildLocalGroup(device, 1);
            } else if (this instanceof PlaybackChannelListActivity) {
                group = buildLocalGroup(device, 2);
            }
            groups.add(group);
            localGroups.add(group);
        }
        if (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == EZVIZAccountBusiness.getInstance().getLoginStatus()) {
            ArrayList<EZVIZDevice> devices = EzvizDeviceManager.getInstance().getDevices();
            for (EZVIZDevice device : devices) {
                // Devices without channels get no group.
                if (device.getChannelCount() > 0) {

                    ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
                    List<EZVIZChannel> ezvizChannels = device.getChannels();
                    for (EZVIZChannel channel : ezvizChannels) {
                        ChannelItem item = new NetworkChannelItem(channel.deviceSerial, device.getDeviceId(), channel.channelNumber, channel.channelName, device.isEnabled());
                        // The subclass decides whether each EZVIZ channel starts checked. Local
                        // channels always start unchecked in buildLocalGroup.
                        item.checked = isChannelChecked(item);
                        channels.add(item);
                    }

                    LocalDeviceGroup deviceGroup = new LocalDeviceGroup(device.getName(), device.getSerialNumber(),
                            device.getDeviceId(), device.type, channels, ChannelListConstant.GROUPTYPE.DEVICE_EZVIZ, device.isEnabled());
                    groups.add(deviceGroup);
                    ezvizGroups.add(deviceGroup);
                }
            }
        }
    }

    /**
     * Requires channelList to be set. A pull to refresh goes through loadSharedDevices, and a
     * reset calls the subclass's loadMore.
     */
    public final void setupRefresh() {
        channelList.setOnRefreshCallback(new ChannelExpandableListView.RefreshCallback() {

            @Override
            public void onRefresh() {
                loadSharedDevices();
            }

            @Override
            public void onReset() {
                loadMore();
            }
        });
    }

    protected final void loadSharedDevices() {
        IGetDomainBiz getShareBiz = BizFactory.create(IGetDomainBiz.class);


        Observable observable = getShareBiz.getSharedDevice(0, 10)
                .compose(Utils.applySchedulers());

        Subscriber<List<ShareDeviceInfo>> subscriber = new Subscriber<List<ShareDeviceInfo>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

                // An error still refreshes the channels, so the refresh header is finished even
                // without shared-device data.
                refreshChannelsAsync();
            }

            @Override
            public void onNext(List<ShareDeviceInfo> result) {


                // Both branches end in refreshChannelsAsync. Only a non-empty result updates
                // devices first.
                if (result != null && result.size() != 0) {
                    ArrayList<LocalDevice> localDeviceArrayList = LocalDeviceManager3.getInstance().getDevices();
                    for (LocalDevice dvr : localDeviceArrayList) {
                        // Only DDNS devices with a non-empty ddnsDomain are matched, by comparing
                        // that domain with each entry's sub serial.
                        if (dvr.regMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                            if (!"".equals(dvr.ddnsDomain)) {
                                for (int i = 0; i < result.size(); i++) {
                                    ShareDeviceInfo devShareInfo = result.get(i);
                                    if (devShareInfo.getSubSerial().equals(dvr.ddnsDomain)) {
                                        dvr.host = devShareInfo.getNatIp();
                                        // Mapping mode 0 takes the HiDDNS command port directly,
                                        // and any other mode, such as 1, takes the mapped command
                                        // port.
                                        if (devShareInfo.getUpnpMappingMode() == 0) {
                                            dvr.port = devShareInfo.getHiddnsCmdPort();
                                        } else {
                                            dvr.port = devShareInfo.getMappingHiddnsCmdPort();
                                        }
                                        dvr.domain = devShareInfo.getDomain();
                                        // Each matched device is stored through the manager. If
                                        // several entries match, each one overwrites the values
                                        // from the one before, so the last match wins.
                                        LocalDeviceManager3.getInstance().updateDevice(dvr, false);
                                    }
                                }
                            }
                        }

                    }

                    refreshChannelsAsync();
                } else {

                    refreshChannelsAsync();
                }
            }
        };

        observable.subscribe(subscriber);
    }


    public final void refreshChannelsAsync() {
        // When the connect task finishes, the channels are reloaded, the adapter is redrawn and
        // the list header is set to DONE so the refresh indicator ends.
        DeviceConnectTask task = new DeviceConnectTask(new DeviceConnectTask.OnFinishedListener() {
            @Override
            public void onFinished() {
                loadChannels();
                adapter.notifyDataSetChanged();
                ChannelExpandableListView listView = channelList;
                listView.headerStatus = ChannelExpandableListView.HEADER_VIEW_STATUS.DONE;
                listView.updateHeader(0);
            }
        });
        // Using the thread pool executor lets the task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds one local-device group from the device's enabled channels only. A channel_for value
     * of 2 marks the playback list, and every item starts unchecked.
     */
    private static LocalDeviceGroup buildLocalGroup(LocalDevice device, int channel_for) {
        ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
        List<LocalChannel> localChannels = device.getEnabledChannels();
        for (LocalChannel channel : localChannels) {
            // channel type 3 is left out of the playback list
            if (3 == channel.channelIndex && 2 == channel_for)
                continue;

            ChannelItem item = new LocalChannelItem(device.getSerialNumber(), device.getDeviceId(), channel.channelIndex,
                    channel.channelNumber, channel.channelName, device.isEnabled());
            item.checked = false;
            channelItems.add(item);
        }

        LocalDeviceGroup deviceGroup = new LocalDeviceGroup(device.getName(), device.getSerialNumber(), device.getDeviceId(),
                device.type, channelItems, ChannelListConstant.GROUPTYPE.DEVICE_LOCAL, device.isEnabled());
        return deviceGroup;
    }


    /**
     * Counts checked channels across localGroups and ezvizGroups. Example: two local groups with 2
     * and 1 checked and one EZVIZ group with 3 checked give 6.
     */
    public final int countSelectedChannels() {
        int checks = 0;
        for (ChannelGroup deviceGroup : localGroups) {
            for (ChannelItem channel : deviceGroup.channels) {
                if (channel.checked)
                    checks++;
            }
        }
        for (ChannelGroup deviceGroup : ezvizGroups) {
            for (ChannelItem channel : deviceGroup.channels) {
                if (channel.checked)
                    checks++;
            }
        }
        return checks;
    }

    /**
     * Counts checked channels outside thisGroup. Local groups are told apart by id and EZVIZ
     * groups by serial, and every group of the other kind counts in full. With the groups above,
     * passing the first local group gives 1 + 3 = 4. Any other group type returns 0.
     */
    public final int countSelectedOthers(LocalDeviceGroup thisGroup) {
        int checks = 0;
        if (thisGroup.groupType == ChannelListConstant.GROUPTYPE.DEVICE_LOCAL) {
            for (LocalDeviceGroup group : localGroups) {
                if (group.id != thisGroup.id) {
                    for (ChannelItem channel : group.channels) {
                        if (channel.checked)
                            checks++;
                    }
                }
            }
            // 萤石云
            for (ChannelGroup group : ezvizGroups) {
                for (ChannelItem channel : group.channels) {
                    if (channel.checked)
                        checks++;
                }
            }
        } else if (thisGroup.groupType == ChannelListConstant.GROUPTYPE.DEVICE_EZVIZ) {
            for (LocalDeviceGroup group : ezvizGroups) {
                if (!group.serial.equals(thisGroup.serial)) {
                    for (ChannelItem channel : group.channels) {
                        if (channel.checked)
                            checks++;
                    }
                }
            }
            // dvr/nvr
            for (ChannelGroup group : localGroups) {
                for (ChannelItem channel : group.channels) {
                    if (channel.checked)
                        checks++;
                }
            }
        }

        return checks;
    }

    /**
     * Decides whether an EZVIZ channel starts checked when loadChannels builds it.
     */
    public abstract boolean isChannelChecked(ChannelItem channelItem);


    /**
     * Called when the list's refresh callback reports a reset.
     */
    public abstract void loadMore();

    @SuppressLint("HandlerLeak")
    public final class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message reloads the channels, whatever its what value.
            loadChannels();
        }
    }

    @Override
    public void finish() {
        // In landscape, the mask layout is hidden before the activity finishes.
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            MainMenuController.maskLayout.setVisibility(View.GONE);
        }
        EZVIZAccountBusiness.getInstance().removeLoginListener(loginListener);
        // overridePendingTransition must come after finish to change the closing animation.
        // Landscape leaves to the left and portrait to the right.
        super.finish();
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            overridePendingTransition(0, R.anim.push_left_out);
        } else {
            overridePendingTransition(0, R.anim.push_right_out);
        }

    }
}
