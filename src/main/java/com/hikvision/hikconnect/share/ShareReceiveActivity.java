/*
 * Lists the share invites waiting for the current user and lets them accept or reject each one,
 * with a header that counts the distinct friends who sent them. Three background tasks do the
 * network work: GetInviteListTask loads the list at start and on retry, while AcceptInviteTask and
 * RejectInviteTask each act on one adapter position and fade that row out on success. inviteList
 * is the state they share: it is filled in place, handed to the adapter at construction, and read
 * by refreshFriendCount. Accepting also stores the shared device and camera locally, and the page
 * closes once no invites remain.
 */
package com.hikvision.hikconnect.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.InviteIdInfo;
import com.videogo.restful.bean.resp.DeviceCameraInfo;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.social.AcceptInviteReq;
import com.videogo.restful.model.social.AcceptInviteResp;
import com.videogo.restful.model.social.GetAllInviteInfoReq;
import com.videogo.restful.model.social.GetAllInviteInfoResp;
import com.videogo.restful.model.social.RejectInviteReq;
import com.videogo.restful.model.social.RejectInviteResp;
import com.videogo.share.ShareInfoManager;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.EmptyStateView;
import unnamed.InviteAdapter;
import unnamed.AnimatedListAdapter;
import unnamed.LoadingDialog;
import unnamed.NetworkService;

public class ShareReceiveActivity extends RootActivity {

    private ListView receiveList;
    private TextView friendCountText;
    private TitleBar titleBar;
    private NetworkService shareManager;
    /**
     * Refilled in place with clear and addAll rather than replaced, so the reference given to
     * InviteAdapter in onCreate stays the one in use.
     */
    List<InviteInfo> inviteList = new ArrayList<>();
    private ImageView loadingView;
    private InviteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_receive_page);
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.receiveList = (ListView) findViewById(R.id.share_receive_list);
        this.friendCountText = (TextView) findViewById(R.id.share_receive_from_friend_number);
        this.shareManager = NetworkService.getInstance();
        // The shared ShareInfoManager instance is created here when none exists yet.
        if (ShareInfoManager.instance == null) {
            ShareInfoManager.instance = new ShareInfoManager();
        }
        this.titleBar.setTitle(R.string.video_share);
        this.titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ShareReceiveActivity.this.onBackPressed();
            }
        });
        this.loadingView = this.titleBar.addRightIcon();
        this.loadingView.setVisibility(View.GONE);
        this.adapter = new InviteAdapter(this, this.receiveList, this.inviteList);
        // This runs before the first fetch, so the header first shows a count of 0 for the empty
        // list.
        refreshFriendCount();
        new GetInviteListTask().execute(new String[0]);
        // The listener is attached after the fetch has started. Each callback logs a stat event
        // and starts a task for the tapped position.
        this.adapter.listener = new InviteAdapter.OnInviteActionListener() {
            @Override
            public final void onReject(int position) {
                HikStat.onEvent(ShareReceiveActivity.this, HikAction.ACTION_SHARE_FRIEND_reject);
                new RejectInviteTask().execute(new Integer[]{Integer.valueOf(position)});
            }

            @Override
            public final void onAccept(int position) {
                HikStat.onEvent(ShareReceiveActivity.this, HikAction.ACTION_SHARE_FRIEND_accept);
                new AcceptInviteTask().execute(new Integer[]{Integer.valueOf(position)});
            }
        };
    }

    final class GetInviteListTask extends HikAsyncTask {
        /**
         * 0 means no error. fetchInviteList sets 99991 itself when there is no network; otherwise
         * the code comes from the thrown VideoGoNetSDKException.
         */
        private int errorCode = 0;

        @Override
        protected final void onPostExecute(Object obj) {
            List<InviteInfo> list = (List) obj;
            super.onPostExecute(list);
            ShareReceiveActivity.this.loadingView.clearAnimation();
            ShareReceiveActivity.this.loadingView.setVisibility(View.GONE);
            // A null list keeps the rows already shown. If the post returns null without throwing,
            // errorCode stays 0 and nothing else happens.
            if (list != null) {
                ShareReceiveActivity.this.inviteList.clear();
                ShareReceiveActivity.this.inviteList.addAll(list);
                ShareReceiveActivity.this.adapter.notifyDataSetChanged();
                ShareReceiveActivity.this.refreshFriendCount();
            }
            if (this.errorCode != 0) {
                // Code 99997 goes to handleSessionError and 106002 to handleTerminalException,
                // while 99998 empties the list and header instead of reporting a failure. Any
                // other code, including 99991 for no network, shows the failure text with the code
                // appended, e.g. " (99991)".
                switch (this.errorCode) {
                    case 99997:
                        ActivityUtils.handleSessionError(ShareReceiveActivity.this);
                        return;
                    case 99998:
                        ShareReceiveActivity.this.inviteList.clear();
                        ShareReceiveActivity.this.adapter.notifyDataSetChanged();
                        ShareReceiveActivity.this.refreshFriendCount();
                        return;
                    case 106002:
                        ActivityUtils.handleTerminalException(ShareReceiveActivity.this, null);
                        return;
                    default:
                        ShareReceiveActivity.this.showToast(ShareReceiveActivity.this.getText(R.string.get_invite_list_fail) + " (" + this.errorCode + ")");
                        // Nothing loaded yet: show a retry view over the page
                        if (ShareReceiveActivity.this.inviteList.size() == 0) {
                            // The retry view is added only when no invites are shown. Its button
                            // starts a fresh GetInviteListTask.
                            EmptyStateView emptyView = new EmptyStateView(ShareReceiveActivity.this);
                            emptyView.retryListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new GetInviteListTask().execute(new String[0]);
                                }
                            };
                            // The view's context is this activity, so the finishing check applies
                            // to this page, and the view is laid over the whole page at
                            // MATCH_PARENT size.
                            Activity c = (Activity) emptyView.getContext();
                            if (!c.isFinishing()) {
                                c.addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                return;
                            }
                            return;
                        }
                        return;
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The rotating icon runs for the whole fetch; onPostExecute clears the animation and
            // hides it whatever the outcome.
            ShareReceiveActivity.this.loadingView.startAnimation(AnimationUtils.loadAnimation(ShareReceiveActivity.this, R.anim.rotate_clockwise));
            ShareReceiveActivity.this.loadingView.setVisibility(View.VISIBLE);
        }

        private List<InviteInfo> fetchInviteList() {
            List<InviteInfo> inviteList = null;
            if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
                this.errorCode = 99991;
            } else {
                try {
                    // Posts to /api/invite/getInitInfo with an empty BaseInfo; an SDK error leaves
                    // the list null and keeps its code.
                    inviteList = (List) CloudApi.getInstance().apiClient.post(new GetAllInviteInfoReq().buidParams(new BaseInfo()), "/api/invite/getInitInfo", new GetAllInviteInfoResp());
                } catch (VideoGoNetSDKException e) {
                    this.errorCode = e.getErrorCode();
                }
            }
            return inviteList;
        }

        @Override
        protected final Object doInBackground(Object[] object) {
            return fetchInviteList();
        }
    }

    final class AcceptInviteTask extends HikAsyncTask {
        private int errorCode = 0;
        /**
         * Created in onPreExecute and dismissed first thing in onPostExecute.
         */
        private Dialog progressDialog;

        @Override
        protected final void onPostExecute(Object obj) {
            Integer position = (Integer) obj;
            super.onPostExecute(position);
            this.progressDialog.dismiss();
            if (position != null) {
                // A non-null position means the server accepted. After the row's fade-out the
                // header is recounted, and if that emptied the list the page is left through
                // onBackPressed.
                ShareReceiveActivity.this.adapter.fadeOutAndRemove(position.intValue(), new AnimatedListAdapter.AnimationEndListener() {
                    @Override
                    public final void onComplete() {
                        ShareReceiveActivity.this.refreshFriendCount();
                        if (ShareReceiveActivity.this.inviteList.size() == 0) {
                            ShareReceiveActivity.this.onBackPressed();
                        }
                    }
                });
            }
            // An accept that returned no data ends with a null position and errorCode 0, so the
            // dialog closes with no row removed and no message.
            if (this.errorCode != 0) {
                switch (this.errorCode) {
                    case 99997:
                        ActivityUtils.handleSessionError(ShareReceiveActivity.this);
                        return;
                    case 106002:
                        ActivityUtils.handleTerminalException(ShareReceiveActivity.this, null);
                        return;
                    default:
                        ShareReceiveActivity.this.showToast(ShareReceiveActivity.this.getText(R.string.accept_share_fail) + " (" + this.errorCode + ")");
                        return;
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new LoadingDialog(ShareReceiveActivity.this);
            // With setCancelable(false) the back key cannot dismiss the dialog; only onPostExecute
            // does.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        private Integer acceptInvite(Integer... positions) {
            Integer result = null;
            if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
                this.errorCode = 99991;
            } else {
                try {
                    // The invite is looked up through the adapter by the position captured at tap
                    // time, and only its id is sent to /api/invite/accept.
                    InviteInfo inviteInfo = (InviteInfo) ShareReceiveActivity.this.adapter.getItem(positions[0].intValue());
                    NetworkService service = ShareReceiveActivity.this.shareManager;
                    String id = inviteInfo.getId();
                    InviteIdInfo inviteIdInfo = new InviteIdInfo();
                    inviteIdInfo.setInviteId(id);
                    DeviceCameraInfo deviceCameraInfo = (DeviceCameraInfo) service.netSdk.apiClient.post(new AcceptInviteReq().buidParams(inviteIdInfo), "/api/invite/accept", new AcceptInviteResp());
                    if (deviceCameraInfo != null) {
                        CameraInfoEx cameraInfo = null;
                        if (deviceCameraInfo.getCameraItem() != null) {
                            // The reply may carry a camera item, a device item, both or neither;
                            // each one is converted only when present.
                            cameraInfo = deviceCameraInfo.getCameraItem().convToCameraInfo();
                        }
                        DeviceInfoEx deviceInfo;
                        // Store the newly shared device and camera locally
                        if (deviceCameraInfo.getDeviceItem() != null) {
                            deviceInfo = deviceCameraInfo.getDeviceItem().convToDeviceInfo();
                            if (cameraInfo != null) {
                                // The device takes its name from the shared camera's device name.
                                deviceInfo.setDeviceName(cameraInfo.getDeviceName());
                                // A camera not yet known to CameraManager is given the default
                                // group before addCamera.
                                if (CameraManager.getInstance().getCameraInfo(cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo()) == null) {
                                    cameraInfo.cameraGroup = CameraGroupEx.DEFAULT_GROUP;
                                }
                                if (CameraManager.getInstance().addCamera(cameraInfo)) {
                                    LogUtil.infoLog("CameraManager", "addAddedCamera new:" + cameraInfo.getDeviceSerial());
                                }
                                // The device's camera list is rebuilt from CameraManager by
                                // serial, so after the add it reflects every camera stored for
                                // that device.
                                deviceInfo.clearCameraList();
                                deviceInfo.setCameraList(CameraManager.getInstance().getCamerasByDevice(deviceInfo.getDeviceSerial()));
                            }
                            // A device new to DeviceManager2 likewise gets the default group. It
                            // is then added with the flag true, and its serial is stored in
                            // AppConfig.addedDeviceSerial.
                            if (DeviceManager2.getInstance().getDeviceBySerial(deviceInfo.getDeviceSerial()) == null) {
                                deviceInfo.deviceGroup = CameraGroupEx.DEFAULT_GROUP;
                            }
                            DeviceManager2.getInstance().addDeviceInfo(deviceInfo, true);
                            AppConfig.getInstance().addedDeviceSerial = deviceInfo.getDeviceSerial();
                        }
                    }
                    // Success is judged only by a non-null reply. A reply without a device item
                    // still returns the position and removes the row, though nothing is stored.
                    if (deviceCameraInfo != null) {
                        return positions[0];
                    }
                } catch (VideoGoNetSDKException e) {
                    this.errorCode = e.getErrorCode();
                    return null;
                }
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] object) {
            return acceptInvite((Integer[]) object);
        }
    }

    final class RejectInviteTask extends HikAsyncTask {
        private int errorCode = 0;
        private Dialog progressDialog;

        @Override
        protected final void onPostExecute(Object obj) {
            Integer position = (Integer) obj;
            super.onPostExecute(position);
            this.progressDialog.dismiss();
            if (position != null) {
                // Same success handling as AcceptInviteTask: the header is recounted after the
                // fade-out, and the page is left when no invites remain.
                ShareReceiveActivity.this.adapter.fadeOutAndRemove(position.intValue(), new AnimatedListAdapter.AnimationEndListener() {
                    @Override
                    public final void onComplete() {
                        ShareReceiveActivity.this.refreshFriendCount();
                        if (ShareReceiveActivity.this.inviteList.size() == 0) {
                            ShareReceiveActivity.this.onBackPressed();
                        }
                    }
                });
            }
            if (this.errorCode != 0) {
                switch (this.errorCode) {
                    case 99997:
                        ActivityUtils.handleSessionError(ShareReceiveActivity.this);
                        return;
                    case 106002:
                        ActivityUtils.handleTerminalException(ShareReceiveActivity.this, null);
                        return;
                    default:
                        ShareReceiveActivity.this.showToast(ShareReceiveActivity.this.getText(R.string.reject_share_fail) + " (" + this.errorCode + ")");
                        return;
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new LoadingDialog(ShareReceiveActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        private Integer rejectInvite(Integer... positions) {
            Integer result = null;
            if (!ConnectionDetector.isNetworkAvailable(ShareReceiveActivity.this)) {
                this.errorCode = 99991;
            } else {
                try {
                    InviteInfo inviteInfo = (InviteInfo) ShareReceiveActivity.this.adapter.getItem(positions[0].intValue());
                    NetworkService service = ShareReceiveActivity.this.shareManager;
                    String id = inviteInfo.getId();
                    InviteIdInfo inviteIdInfo = new InviteIdInfo();
                    inviteIdInfo.setInviteId(id);
                    Boolean rejected = (Boolean) service.netSdk.apiClient.post(new RejectInviteReq().buidParams(inviteIdInfo), "/api/invite/reject", new RejectInviteResp());
                    // Only an explicit true reply counts as rejected. False or null returns null
                    // with errorCode 0, so the row stays and no message is shown.
                    if (rejected != null ? rejected.booleanValue() : false) {
                        return positions[0];
                    }
                } catch (VideoGoNetSDKException e) {
                    this.errorCode = e.getErrorCode();
                }
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] object) {
            return rejectInvite((Integer[]) object);
        }
    }

    // Shows how many different friends sent the pending invites
    final void refreshFriendCount() {
        int i;
        // Distinct sender ids are collected with a linear search per invite; e.g. invites from
        // users A, A and B give a count of 2.
        List userIds = new ArrayList();
        for (InviteInfo inviteInfo : this.inviteList) {
            String userId = inviteInfo.getUserId();
            Iterator it = userIds.iterator();
            // i is a found flag here and is reused below as the start of the colored span.
            i = 0;
            while (it.hasNext()) {
                if (((String) it.next()).equals(userId)) {
                    i = 1;
                    break;
                }
            }
            if (i == 0) {
                userIds.add(userId);
            }
        }
        String friendCount = String.valueOf(userIds.size());
        String text = getString(R.string.share_receive_from_friend_number, new Object[]{friendCount});
        // The span covers the first occurrence of the count's digits in the formatted string, e.g.
        // the "2" in the text for two friends. The CharacterStyle below draws those digits in a
        // fixed color.
        i = text.indexOf(friendCount);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new CharacterStyle() {
            @Override
            public final void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(-11097089);
            }
        }, i, friendCount.length() + i, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.friendCountText.setText(spannableString);
    }
}
