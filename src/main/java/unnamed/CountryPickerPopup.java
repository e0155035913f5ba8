/*
 * Shows a bottom popup listing regions grouped under expandable headers, with a dimming mask view
 * added to the parent. Tapping a child marks it as the only selected item, records
 * selectedRegionId and dismisses the popup. Every dismissal removes the mask and reports a
 * positive selectedRegionId to listener.onRegionSelected. RegionSwitchTask and ReconnectTask do
 * region work off the main thread behind a wait dialog and then call listener.onSwitchDone.
 * Callers build the popup, set listener, then call show with the current region id.
 * selectedRegionId and selectedGroup are the state shared between the listeners and the tasks.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.cloudmessage.gcm.GCMUtils;
import com.elvoro.iVMS.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.business.interfaces.IHikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import java.util.ArrayList;

public final class CountryPickerPopup {
    public Context context = null;
    ExpandableListView listView = null;
    CountryListAdapter adapter = null;
    /**
     * Position of the one expanded group, or -1 when none is open. The group click handler uses it
     * to keep at most one group expanded.
     */
    int selectedGroup = -1;
    ViewGroup parent = null;
    PopupWindow popup = null;
    /**
     * Added to parent in show and removed in the dismiss listener, so it is in the parent only
     * while the popup is up.
     */
    View maskView = null;
    private Handler handler = null;
    private Button cancelButton = null;
    /**
     * Checked for null only on dismiss. Both tasks call it in onPostExecute without a check, so it
     * must be set before either task runs.
     */
    public PickerListener listener = null;
    /**
     * Only values above 0 are reported on dismiss. Both show and child clicks write it, and
     * ReconnectTask reads it.
     */
    int selectedRegionId = -1;

    public CountryPickerPopup(Activity activity, ViewGroup parent) {
        context = activity;
        this.parent = parent;
        handler = new Handler();

        // Rebuilds the groups before the adapter is made. The adapter keeps the repository's list
        // object itself, so later reloads (clear and refill) show up in this list.
        CountryRepository.getInstance().reload();

        View popupView = LayoutInflater.from(context).inflate(R.layout.config_country_selected_popwindow, null);
        listView = (ExpandableListView) popupView.findViewById(R.id.country_expandablelistview);

        adapter = new CountryListAdapter(context, CountryRepository.getInstance().getGroups());
        listView.setAdapter(adapter);

        // The popup spans the full screen width in pixels and wraps its content height.
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        popup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setFocusable(true);
        // A non-null background drawable is what lets a PopupWindow close on outside touches on
        // older platform versions, together with setOutsideTouchable.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.PopupAnimation);

        this.maskView = LayoutInflater.from(this.context).inflate(R.layout.empty_mask_layout, null);

        cancelButton = (Button) popupView.findViewById(R.id.country_cancel);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Three cases. With none open, tapping group 2 expands it. Tapping 2 again
                // collapses it and resets to -1. Tapping 4 while 2 is open collapses 2 and expands
                // 4. Returning true stops the list from applying its own toggle on top.
                if (-1 == CountryPickerPopup.this.selectedGroup) {
                    CountryPickerPopup.this.listView.expandGroup(groupPosition);
                    CountryPickerPopup.this.listView.setSelectedGroup(groupPosition);
                    CountryPickerPopup.this.selectedGroup = groupPosition;
                } else if (groupPosition == CountryPickerPopup.this.selectedGroup) {
                    CountryPickerPopup.this.listView.collapseGroup(CountryPickerPopup.this.selectedGroup);
                    CountryPickerPopup.this.selectedGroup = -1;
                } else {
                    CountryPickerPopup.this.listView.collapseGroup(CountryPickerPopup.this.selectedGroup);
                    CountryPickerPopup.this.listView.expandGroup(groupPosition);
                    CountryPickerPopup.this.listView.setSelectedGroup(groupPosition);
                    CountryPickerPopup.this.selectedGroup = groupPosition;
                }
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Clears every item in every group first, so exactly one item ends up selected
                // across all groups.
                for (CountryGroup group : CountryRepository.getInstance().getGroups()) {
                    for (CountryItem item : group.items) {
                        item.selected = false;
                    }
                }

                CountryGroup group = CountryRepository.getInstance().getGroups().get(groupPosition);
                CountryItem item = group.items.get(childPosition);
                item.selected = true;

                // Written before dismiss, because dismiss runs the dismiss listener, which reads
                // this value.
                selectedRegionId = item.regionId;

                CountryPickerPopup.this.adapter.notifyDataSetChanged();
                CountryPickerPopup.this.popup.dismiss();

                return true;
            }
        });

        // 点击遮罩时关闭弹窗
        this.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPickerPopup.this.popup.dismiss();
            }
        });

        // Popupwindow消失的监听
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal path (child tap, mask tap, cancel button, outside
                // touch), so the mask is always removed.
                CountryPickerPopup.this.parent.removeView(CountryPickerPopup.this.maskView);

                // Cancelling also reports the region set by show. For example, show(5) followed by
                // cancel still calls onRegionSelected(5), while show(-1) followed by cancel
                // reports nothing.
                if (CountryPickerPopup.this.listener != null && CountryPickerPopup.this.selectedRegionId > 0) {
                    CountryPickerPopup.this.listener.onRegionSelected(CountryPickerPopup.this.selectedRegionId);
                }
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPickerPopup.this.popup.dismiss();
            }
        });
    }

    /**
     * 显示界面元素
     */
    public void show(int selectedRegionId) {
        /*设置contentView所在布局的位置 */
        popup.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
        // The value arrives after showAtLocation, but the list is refreshed below with
        // notifyDataSetChanged, so the marks are correct once drawn.
        this.selectedRegionId = selectedRegionId;

        // 设置选中 最近一次的
        CountryRepository repository = CountryRepository.getInstance();
        // Locks the same list that reload, getGroups and findGroup lock. An id that matches no
        // item, such as -1, leaves every item unselected.
        synchronized (repository.groups) {
            for (CountryGroup group : repository.groups) {
                for (CountryItem item : group.items) {
                    if (item.regionId == selectedRegionId) {
                        item.selected = true;
                    }
                    else {
                        item.selected = false;
                    }
                }
            }
        }

        // 折叠所有组
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            // Collapses every group and resets selectedGroup, so each show opens with all groups
            // closed and the first header tap expands.
            listView.collapseGroup(i);
        }
        selectedGroup = -1;
        adapter.notifyDataSetChanged();

        // A view that already has a parent makes addView throw, so show relies on a dismissal
        // between calls to take the mask back out.
        parent.addView(maskView);
        // The mask becomes visible 150 ms later, through the main-thread Handler created in the
        // constructor.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                maskView.setVisibility(View.VISIBLE);
            }
        }, 150);
    }

    /**
     * onRegionSelected is fired from the popup's dismiss listener, and onSwitchDone from the
     * onPostExecute of RegionSwitchTask and ReconnectTask.
     */
    public interface PickerListener {
        void onSwitchDone();
        void onRegionSelected(int regionId);
    }

    /**
     * Asks the server for the region's address on a worker thread. If the stored address is empty
     * or differs, it moves push registration to the old and then the new server and resets all
     * local devices. It also stops or unregisters push and clears the push server. Region, server
     * address and alarm server address are stored on every success.
     */
    final class RegionSwitchTask extends AsyncTask {
        private AlertDialog dialog = null;
        private int regionId = -1;
        private int serviceType = -1;
        /**
         * Filled in by selectRegionServer and read both for the comparison and for the stored
         * addresses.
         */
        private IHikOnlineBusiness.RegionServerBean serverBean = new IHikOnlineBusiness.RegionServerBean();
        /**
         * Captured on the worker thread right after the failure, so onPostExecute shows the error
         * from this request and not a later one.
         */
        private int errorCode = -1;

        public RegionSwitchTask(int serviceType, int regionId) {
            this.serviceType = serviceType;
            this.regionId = regionId;
        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the work starts, and dismissed in onPostExecute on
            // both outcomes.
            dialog = WidgetHelper.createWaitDialog(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            boolean result = false;
            if (HikOnlineBusiness.getInstance().selectRegionServer(this.regionId, this.serverBean)) {
                // 跟原来的服务器地址比较,如果不一样,需要清除服务端数据
                IHikOnlineBusiness.RegionServerBean bean = this.serverBean;
                String serverAddr = HikOnlineBusiness.getInstance().getServerAddress();
                String newServerAddr = bean.serverAddress;
                // Example: stored "a" and new "b" gives true, an empty stored address gives true,
                // and an equal address gives false. With false, only the region and the two
                // addresses are written below.
                boolean needUpdate = false;
                if (!TextUtils.isEmpty(serverAddr)) {
                    if (!serverAddr.equals(newServerAddr)) {
                        needUpdate = true;
                    }
                }
                else {
                    needUpdate = true;
                }

                if (needUpdate) {
                    // 原来的服务器地址
                    serverAddr = HikOnlineBusiness.getInstance().getServerAddress();
                    if (TextUtils.isEmpty(serverAddr)) {
                        // Falls back to the default DDNS type's center server, so clearDdnsServer
                        // always gets an old address even when none was stored.
                        serverAddr = ModuleConstant.defaultDdnsType.getCenterDDNSServer();
                    }
                    // 更新服务端信息
                    CloudMessageManager.getInstance().clearDdnsServer(serverAddr);

                    // 更新服务端信息
                    serverAddr = this.serverBean.serverAddress;
                    CloudMessageManager.getInstance().clearDdnsServer(serverAddr);
                    CloudMessageManager.getInstance().unregisterAllAlarms();

                    // 重置所有设备的区域相关信息
                    ArrayList<LocalDevice> devices = LocalDeviceManager3.getInstance().getDevices();
                    for (LocalDevice device : devices) {
                        // Every device loses pushState, and DDNS-registered ones also lose host
                        // before removal.
                        device.pushState = 0;
                        if (DeviceConstant.REG_MODE_TYPE_ENUM.DDNS == device.regMode) {
                            device.host = "";
                        }
                        LocalDeviceManager3.getInstance().updateDevice(device, false);
                    }

                    // 处理推送服务
                    if (248 == serviceType) {
                        CustomApplication.getInstance().stopService(XMPPIntentService.getServiceIntent());
                    }
                    else {
                        String registrationId = GCMUtils.getRegistrationId();
                        if (!TextUtils.isEmpty(registrationId)) {
                            CloudMessageManager.getInstance().unregisterPush(registrationId);
                        }
                    }

                    // 断开到服务器的连接
                    HikOnlineBusiness.getInstance().clearPushServer();
                }

                // 更新服务区域和服务器地址
                HikOnlineBusiness.getInstance().setCountryValue(this.regionId);
                HikOnlineBusiness.getInstance().setServerAddress(this.serverBean.serverAddress);
                HikOnlineBusiness.getInstance().setAlarmServerAddress(this.serverBean.alarmServerAddress);
                result = true;
            } else {
                // Read from AppErrorManager on the worker thread, right after selectRegionServer
                // reports failure.
                this.errorCode = AppErrorManager.getInstance().getLastError();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // doInBackground always returns a Boolean, so this unboxing cast does not fail.
            boolean successful = (boolean)result;
            dialog.dismiss();

            if (successful) {
                listener.onSwitchDone();
            }
            else {
                String errorMsg = AppErrorManager.getInstance().getErrorMessage(this.errorCode);
                CustomToast.show(context, errorMsg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Applies selectedRegionId and logs in the DDNS devices when the region servers are known.
     */
    public final class ReconnectTask extends AsyncTask {
        private AlertDialog dialog = null;

        /**
         * The public constructor takes a byte it never reads and delegates to this one.
         */
        private ReconnectTask() {}

        public ReconnectTask(byte ignored) {
            this();
        }

        @Override
        protected void onPreExecute() {
            dialog = WidgetHelper.createWaitDialog(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Stores selectedRegionId unchanged, which is still -1 if neither show nor a child tap
            // has set it.
            HikOnlineBusiness.getInstance().setCountryValue(selectedRegionId);
            // DDNS devices are logged in only when ensureRegionServers succeeds. Either way,
            // onPostExecute dismisses the dialog and calls onSwitchDone.
            if (HikOnlineBusiness.getInstance().ensureRegionServers()) {
                LocalDeviceBusinessImpl.getInstance().loginDdnsDevices();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            dialog.dismiss();
            listener.onSwitchDone();
        }
    }
}
