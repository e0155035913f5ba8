/*
 * Wraps a HomeControl connection to a panel that has areas and inputs, and turns its callbacks
 * into EventBus events. onData works only outside local mode and parses JSON messages by their
 * type. Area messages either seed the area list or settle a pending arm state, input messages
 * attach inputs to areas and then settle a pending bypass or publish a copy of the panel info, and
 * log messages publish history. onProgress maps connection states and error codes to error and
 * status events. Public fields such as armState, pendingAction and the panel info are shared with
 * the listener, which reads and resets them, and a one-second task disconnects after 45 ticks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pyronix.homecontrol.libhomecontrol.HomeControl;
import com.videogo.pyronix.bean.AreaReference;
import com.videogo.pyronix.bean.PyroAreaBean;
import com.videogo.pyronix.bean.PyroHistoryInfo;
import com.videogo.pyronix.bean.PyroInputBean;
import com.videogo.pyronix.bean.PyronixInfo;
import com.videogo.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeControlClient {
    public HomeControl homeControl;
    /**
     * Must be set before data arrives, with a non-null area list before any input message, because
     * the area and input branches dereference it without a check.
     */
    public PyronixInfo pyronixInfo;
    private int commandCount;
    /**
     * Attached to every status and error event, so subscribers can tell panels apart.
     */
    public String deviceSerial;
    public String panelId;
    public String accessCode;
    public Context context;
    /**
     * Read by onData on each message, so changing it later turns data handling on or off;
     * onProgress uses the constructor argument captured when the listener was built.
     */
    public boolean localMode;
    private final String disarmedText;
    private final String armedText;
    private final String armingText;
    /**
     * 0 when nothing is pending. 1 waits for an area update that is reported as event kind 0, and
     * 2 waits for one reported as kind 1 and judged by the label Disarmed; the area branch of
     * onData resets both to 0.
     */
    public int armState;
    /**
     * -1 when no bypass request is outstanding; 1 expects the first input's bypass flag to be 1,
     * and 0 expects it to be 0.
     */
    public int pendingAction;
    /**
     * Set to true once a bypass result is posted, and to false on every disconnected progress.
     */
    public boolean awaitingResult;
    public Handler handler;
    /**
     * Counted up by timeoutTask and never reset in this class.
     */
    public int elapsedSeconds;
    public Runnable timeoutTask;

    public HomeControlClient(Context context, boolean localMode) throws URISyntaxException {
        this.homeControl = null;
        this.commandCount = 0;
        this.deviceSerial = null;
        this.panelId = null;
        this.accessCode = null;
        this.context = null;
        this.localMode = true;
        this.disarmedText = "Disarmed";
        this.armedText = "Armed";
        this.armingText = "Arming";
        this.armState = 0;
        this.pendingAction = -1;
        this.awaitingResult = false;
        this.handler = new Handler();
        this.elapsedSeconds = 0;
        // Ticks every second; after 45 ticks the connection is treated as lost.
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                HomeControlClient.this.elapsedSeconds = HomeControlClient.this.elapsedSeconds + 1;
                // The next tick is queued before the limit check, which is why the removeCallbacks
                // below is needed to stop it; for example, the 45th run sees 45, posts
                // disconnected, disconnects, and removes the repeat it has just queued.
                HomeControlClient.this.handler.postDelayed(HomeControlClient.this.timeoutTask, 1000);
                if (HomeControlClient.this.elapsedSeconds == 45) {
                    EventBus.getDefault().post(new PyroStatusEvent("disconnected", HomeControlClient.this.deviceSerial));
                    HomeControlClient.this.disconnect();
                    HomeControlClient.this.handler.removeCallbacks(HomeControlClient.this.timeoutTask);
                }
            }
        };

        this.context = context;
        this.localMode = localMode;
        // The field was set to null a few lines above, so every client builds its own HomeControl
        // and listener here.
        if (this.homeControl == null) {
            this.homeControl = new HomeControl();
            this.homeControl.listener = new HomeControl.Listener() {
                @Override
                public final void onData(String data) {
                    boolean flag = true;
                    Log.i("HomeControlClient", "HomeControlData :" + data);
                    // Data is ignored in local mode, and so are a lone space and an empty string.
                    if (!HomeControlClient.this.localMode) {
                        if (!" ".equals(data) && !TextUtils.isEmpty(data)) {
                            try {
                                Gson gson = new Gson();
                                JSONObject object = new JSONObject(data);
                                // A missing type gives an empty string from optString, which falls
                                // to default, so the message is ignored.
                                switch (object.optString("type")) {
                                    case "area":
                                    {
                                        // Detail holds a JSON array parsed into area beans;
                                        // getString throws JSONException when Detail is absent,
                                        // and the catch below then disconnects.
                                        ArrayList arrayList = (ArrayList)gson.fromJson(object.getString("Detail"),
                                                                                   new TypeToken<List<PyroAreaBean>>() {}.getType());
                                        int i;
                                        // While the area list is empty or missing, an area message
                                        // only stores the list; once it is filled, later area
                                        // messages are treated as answers to a pending armState.
                                        if (HomeControlClient.this.pyronixInfo.areas != null &&
                                            HomeControlClient.this.pyronixInfo.areas.size() != 0) {
                                            if (arrayList.size() != 0) {
                                                PyroAreaBean bean = (PyroAreaBean)arrayList.get(0);
                                                // Only the version and label of the first area
                                                // decide the outcome; the other areas in the message
                                                // are not examined.
                                                i = bean.version;
                                                String areaLabel = bean.label;
                                                switch (HomeControlClient.this.armState) {
                                                    // A version of 3 leaves armState at 1, so a later
                                                    // message can settle it. Example: versions 3 then 1
                                                    // post nothing and then PyroArmResultEvent(true, 0)
                                                    // with armState back at 0, while 3 then 2 ends with
                                                    // (false, 0).
                                                    case 1:
                                                       if (i != 3) {
                                                           HomeControlClient.this.armState = 0;
                                                           if (i == 1) {
                                                               EventBus.getDefault().post(new PyroArmResultEvent(true, 0));
                                                           } else {
                                                               EventBus.getDefault().post(new PyroArmResultEvent(false, 0));
                                                           }
                                                       }
                                                        break;
                                                    // Settled by the first area message whatever it
                                                    // holds: the label Disarmed gives (true, 1), and any
                                                    // other label gives (false, 1).
                                                    case 2:
                                                        HomeControlClient.this.armState = 0;
                                                        if ("Disarmed".equals(areaLabel)) {
                                                            EventBus.getDefault().post(new PyroArmResultEvent(true, 1));
                                                        } else {
                                                            EventBus.getDefault().post(new PyroArmResultEvent(false, 1));
                                                        }
                                                        break;
                                                }
                                            }
                                        } else {
                                            HomeControlClient.this.pyronixInfo.areas = arrayList;
                                        }
                                        break;
                                    }
                                    case "input": {
                                        List inputslist = (List)gson.fromJson(object.getString("Detail"),
                                                                                             new TypeToken<List<PyroInputBean>>() {}.getType());
                                        // Rebuilds every area's input list before deciding what to
                                        // post.
                                        bindInputsToAreas(HomeControlClient.this.pyronixInfo, inputslist);
                                        // flag is always true, so the second event argument is
                                        // just whether the bypass flag matched the request.
                                        // Example: pendingAction 1 with a first input whose
                                        // bypassFlag is 1 posts BypassResultEvent(1, true), while
                                        // bypassFlag 0 posts (0, false).
                                        if (HomeControlClient.this.pendingAction != -1) {
                                            int passFlag = ((PyroInputBean)inputslist.get(0)).bypassFlag;
                                            if (HomeControlClient.this.pendingAction == 1) {
                                                EventBus.getDefault().post(
                                                        new BypassResultEvent(passFlag, passFlag == 1 ? flag : false)
                                                );
                                            } else if (HomeControlClient.this.pendingAction == 0) {
                                                EventBus.getDefault().post(
                                                        new BypassResultEvent(passFlag, passFlag == 0 ? flag : false)
                                                );
                                            }
                                            // Clears the request and records that a result was
                                            // received.
                                            HomeControlClient.this.pendingAction = -1;
                                            HomeControlClient.this.awaitingResult = true;
                                        } else {
                                            // With no bypass pending, an input message completes
                                            // the load: the watchdog is stopped and subscribers
                                            // get a copy of the panel info. copy may throw
                                            // CloneNotSupportedException, which is only printed.
                                            HomeControlClient.this.handler.removeCallbacks(HomeControlClient.this.timeoutTask);
                                            EventBus.getDefault().post(new PyronixInfoEvent(HomeControlClient.this.pyronixInfo.copy()));
                                        }
                                        break;
                                    }
                                    case "log": {
                                        List historyList = (List)gson.fromJson(object.getString("Detail"),
                                                                                                 new TypeToken<List<PyroHistoryInfo>>() {}.getType());
                                        EventBus.getDefault().post(new PyroHistoryEvent(historyList));
                                    }
                                    case "panel":
                                    case "applevel":
                                    case "fault":
                                    case "output":
                                    case "user":
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, including a missing Detail, drops the
                                // connection.
                                HomeControlClient.this.disconnect();
                                e.printStackTrace();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public final void onProgress(String progress) {
                    Log.i("HomeControlClient", "HomeControlProgress :" + progress);
                    // Each error code posts an error event of kind 0 or 1 and, outside local mode,
                    // a status event carrying the same string; panelHandshake and
                    // errorCheckSSLCert post only a kind 1 error event.
                    switch (progress) {
                        case "disconnected":
                            // This localMode is the constructor parameter captured by the
                            // listener, not the field.
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("disconnected", HomeControlClient.this.deviceSerial));
                                HomeControlClient.this.handler.removeCallbacks(HomeControlClient.this.timeoutTask);
                            }
                            // Cleared in local and remote mode alike.
                            HomeControlClient.this.awaitingResult = false;
                            break;
                        case "panelHandshake":
                            EventBus.getDefault().post(new PyroErrorEvent(1, HomeControlClient.this.deviceSerial));
                            break;
                        case "errorAccessDenied":
                            EventBus.getDefault().post(new PyroErrorEvent(0, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorAccessDenied", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorPanelUnknown":
                            EventBus.getDefault().post(new PyroErrorEvent(0, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorPanelUnknown", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorPanelBusy":
                            // Besides the handshake and certificate cases, this is the one error
                            // code reported as kind 1.
                            EventBus.getDefault().post(new PyroErrorEvent(1, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorPanelBusy", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorPanelNotPolling":
                            EventBus.getDefault().post(new PyroErrorEvent(0, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorPanelNotPolling", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorUnknownData":
                            EventBus.getDefault().post(new PyroErrorEvent(0, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorUnknownData", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorPanelComms":
                            EventBus.getDefault().post(new PyroErrorEvent(0, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorPanelComms", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorPanelSubscriptionExpired":
                            EventBus.getDefault().post(new PyroErrorEvent(0, HomeControlClient.this.deviceSerial));
                            if (!localMode) {
                                EventBus.getDefault().post(new PyroStatusEvent("errorPanelSubscriptionExpired", HomeControlClient.this.deviceSerial));
                            }
                            break;
                        case "errorCheckSSLCert":
                            EventBus.getDefault().post(new PyroErrorEvent(1, HomeControlClient.this.deviceSerial));
                            break;
                        // Progress steps that are not errors post nothing.
                        case "sentDetails":
                        case "cloudConnected":
                        case "sentPaneldetails":
                        case "receivedCloudPwdData":
                        case "receivedCloudSubscriptionData":
                        case "panelData":
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Does nothing when no HomeControl exists; the watchdog and the JSON error path both call it.
     */
    public final void disconnect() {
        LogUtil.infoLog("HomeControlClient", "disconn");
        if (this.homeControl != null) {
            this.homeControl.disconnect();
        }
    }

    public final String getAndroidId() {
        // Reads the device's Settings.Secure android_id through the stored context, which must be
        // non-null.
        return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    }

    // Rebuilds each area's input list from the inputs that reference that area's id.
    public static void bindInputsToAreas(PyronixInfo info, List<PyroInputBean> inputs) {
        // info.areas must be non-null, and so must each input's area reference.
        List areaslist = info.areas;
        for (int i =0; i < areaslist.size(); i++) {
            PyroAreaBean pyroAreaBean = (PyroAreaBean)areaslist.get(i);
            // Clearing first means each call replaces the earlier binding instead of adding to it.
            pyroAreaBean.inputs.clear();
            for (int j = 0; j < inputs.size(); j++) {
                PyroInputBean inputBean = (PyroInputBean)inputs.get(j);
                AreaReference areaReference = inputBean.area;

                // The break adds an input to an area at most once, even if its id list repeats
                // that area's id; an input listing ids 1 and 2 lands in both area 1 and area 2.
                for (int k = 0; k < areaReference.areaIds.size(); k++) {
                    int areaid = ((Integer)areaReference.areaIds.get(k)).intValue();
                    if (pyroAreaBean.id == areaid) {
                        pyroAreaBean.inputs.add(inputBean);
                        break;
                    }
                }
            }
        }
    }
}
