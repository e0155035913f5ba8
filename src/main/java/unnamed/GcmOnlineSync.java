/*
 * Checks whether cloud messaging is available and requests a registration when none is stored; it
 * also defines a task that brings push and DDNS settings for local devices into line. The path the
 * task takes depends on whether any device uses push, the stored country value, a saved alarm flag
 * and whether the region servers can be resolved. Every path ends by setting that flag to true, so
 * later runs with push devices and a country value other than 248 take the re-register-all branch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.cloudmessage.gcm.GCMUtils;
import com.elvoro.iVMS.business.cloudmessage.xmpp.XMPPIntentService;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.google.android.gcm.GCMRegistrar;

public final class GcmOnlineSync {
    private Context context;
    public boolean gcmEnabled = false;

    public GcmOnlineSync(Context context) {
        this.context = context;
        this.gcmEnabled = GCMUtils.isGcmAvailable(this.context);
        // Registration is requested only when GCM is usable and no registration ID is stored, so
        // an existing ID is kept.
        if (gcmEnabled && TextUtils.isEmpty(GCMRegistrar.getRegistrationId(context))) {
            GCMRegistrar.register(context, GCMUtils.SENDER_ID);
        }
    }

    /**
     * Re-registers cloud messaging for local devices according to whether the region servers are
     * known, the country and a saved flag.
     */
    public final class HikOnlineSyncTask implements Runnable {
        private HikOnlineSyncTask() {
        }

        /**
         * The byte argument is ignored; the call just delegates to the private constructor.
         */
        public HikOnlineSyncTask(byte ignored) {
            this();
        }

        @Override
        public final void run() {
            // The return value is unused here; the later ensureRegionServers calls decide the
            // branch.
            HikOnlineBusiness.getInstance().ensureRegionServers();
            int countryValue = AppPreference.getInstance().getCountryValue();
            if (LocalDeviceManager3.getInstance().hasPushDevice()) {
                if (countryValue != 248) {
                    // The flag is false only until a run has completed, because every run sets it
                    // to true at its end.
                    if (AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getBoolean("corrent_alarm_set_about_hik_online", false)) {
                        CloudMessageManager.getInstance().registerPush(GCMUtils.getRegistrationId());
                        CloudMessageManager.getInstance().registerAllAlarms();
                        CloudMessageManager.getInstance().addAllToDdns();
                    } else {
                        CloudMessageManager.getInstance().clearDdnsServer(ModuleConstant.defaultDdnsType.getCenterDDNSServer());
                        if (HikOnlineBusiness.getInstance().ensureRegionServers()) {
                            for (LocalDevice device : LocalDeviceManager3.getInstance().getDevices()) {
                                // A device whose push registration fails gets its push state set
                                // to 0 and is updated through updateDevice(device, false).
                                if (device.pushState == 1 && !CloudMessageManager.getInstance().addDevice(device)) {
                                    device.pushState = 0;
                                    LocalDeviceManager3.getInstance().updateDevice(device, false);
                                }
                            }
                        } else {
                            // When the region servers cannot be resolved, all alarm registrations
                            // are removed and push states are cleared through clearPushStates.
                            CloudMessageManager.getInstance().unregisterAllAlarms();
                            LocalDeviceBusinessImpl.getInstance().clearPushStates();
                        }
                    }
                } else {
                    // The XMPP service is started on the main thread through the application
                    // handler, not on the task's thread.
                    CustomApplication.getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            CustomApplication.getInstance().startService(XMPPIntentService.getServiceIntent());
                        }
                    });
                }
            } else {
                // The center DDNS server is used unless the region servers are known; then the
                // region's server address is used.
                String serial = ModuleConstant.defaultDdnsType.getCenterDDNSServer();
                if (HikOnlineBusiness.getInstance().ensureRegionServers()) {
                    serial = HikOnlineBusiness.getInstance().getServerAddress();
                }
                CloudMessageManager.getInstance().clearDdnsServer(serial);
            }
            // Reached by every branch, including the one with no push devices.
            SharedPreferences.Editor edit = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).edit();
            edit.putBoolean("corrent_alarm_set_about_hik_online", true);
            edit.apply();
        }
    }
}
