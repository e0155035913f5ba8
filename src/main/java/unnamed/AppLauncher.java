/*
 * Prepares and opens the main screen. prepareMainScreen keeps only the remembered channels whose
 * device still exists in the current device lists and hands them to MemoryChannelManager.addAll.
 * When a DDNS type is configured it starts a sync thread, and it always finishes with
 * LoginUtils.initScreenConfig. launchHome and openRootActivity start RootActivity with two extras:
 * the screen to switch to and a QR-code flag. Every working method is static, so the lazily
 * created singleton carries no state they use.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.HikOnlineConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.interfaces.IEZVIZAccountBusiness;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.util.LoginUtils;

import java.util.ArrayList;

public final class AppLauncher {
    private static AppLauncher instance = null;

    private AppLauncher() {}

    /**
     * synchronized so that two threads making the first call at the same moment still share a
     * single instance.
     */
    public static synchronized AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }

        return instance;
    }

    /**
     * Keeps only remembered channels whose device still exists. sourceType 0 is checked against
     * local devices, and 1 against EZVIZ devices only while logged in. Any other value never
     * matches.
     */
    public static void prepareMainScreen(Activity activity) {
        // The channel list and both device lists are fetched once, before the loop, so every
        // channel is matched against the same snapshot.
        ChannelMatcher channelMatcher = ChannelMatcher.getInstance();
        ArrayList<MemoryChannel> memoryChannels = MemoryChannelManager.getInstance().
                getChannels();
        final ArrayList<LocalDevice> localDevices = LocalDeviceManager3.getInstance().getDevices();
        final ArrayList<EZVIZDevice> ezvizDevices = EzvizDeviceManager.getInstance().getDevices();
        // A null channel list skips matching and addAll, but the sync thread and screen config
        // below still run.
        if (memoryChannels != null) {
            // Survivors are collected here. For example, 3 remembered channels where one belongs
            // to a deleted local device leave 2 channels to pass to addAll.
            final ArrayList<MemoryChannel> matchResult = new ArrayList<MemoryChannel>();
            for (MemoryChannel memoryChannel : memoryChannels) {
                boolean hasChannel = false;
                switch (memoryChannel.sourceType) {
                    case 0:
                        hasChannel = channelMatcher.hasLocalChannel(memoryChannel, localDevices);
                        break;
                    case 1:
                        // The login status is read again for each sourceType 1 channel. When
                        // logged out, the matcher is not consulted and hasChannel stays false.
                        hasChannel = (IEZVIZAccountBusiness.LoginStatus.EZVIZ_LOGIN == EZVIZAccountBusiness.getInstance().getLoginStatus()) ?
                                channelMatcher.hasEzvizChannel(memoryChannel, ezvizDevices) : false;
                        break;
                    default:
                        break;
                }
                if (hasChannel) {
                    matchResult.add(memoryChannel);
                }
            }
            MemoryChannelManager.getInstance().addAll(matchResult);
        }

        // The sync task only runs when a DDNS type other than NO_DDNS is configured.
        if (ModuleConstant.defaultDdnsType != HikOnlineConstant.DDNS_TYPE_ENUM.NO_DDNS) {
            // HikOnlineSyncTask is an inner class of networkComponent, so it is created through
            // that instance. It runs on a plain new thread that nobody waits for, so
            // initScreenConfig below runs at once.
            new Thread(CustomApplication.getInstance().networkComponent.new HikOnlineSyncTask((byte) 0)).start();
        }
        LoginUtils.initScreenConfig(activity);
    }

    /**
     * 启动主界面
     */
    public static void launchHome(Activity activity, boolean generateQR) {
        // Always opens the screen id BaseFragment.MODE_RESERVED_2 and forwards the QR flag
        // unchanged.
        AppLauncher.openRootActivity(activity, BaseFragment.MODE_RESERVED_2, generateQR);
    }

    /**
     * 启动主界面
     */
    public static void openRootActivity(Activity activity, int screenId, boolean generateQR) {
        Intent intent = new Intent();
        intent.setClass(activity, RootActivity.class);
        // The extra keys "GENERATE_QRCODE" and "switch_to_fragment" are plain strings, so the
        // receiving activity has to read them under exactly these names.
        intent.putExtra("GENERATE_QRCODE", generateQR);
        intent.putExtra("switch_to_fragment", screenId);
        // Started from the caller's activity with no intent flags, so the default task and
        // back-stack behaviour applies.
        activity.startActivity(intent);
    }
}
