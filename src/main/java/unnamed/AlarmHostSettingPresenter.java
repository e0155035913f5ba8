/*
 * Drives the alarm host settings screen: it loads the host's voice prompt state, switches it and
 * deletes the host, each through the base presenter's subscribeAsync. The loaded state is kept in
 * voiceState, so a switch can update and redraw it on success and redraw the unchanged state on
 * failure. A switch made before any load only opens and hides the waiting dialog. Load progress
 * goes to showLoadState, with 0 when loading starts and 1 after the state is shown.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.AlarmHostSettingActivityContract;
import com.videogo.exception.BaseException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;

import rx.Subscriber;

/**
 * Voice prompt switch and deletion of an alarm host.
 */
public final class AlarmHostSettingPresenter extends BasePresenter implements AlarmHostSettingActivityContract.SettingPresenter {

    final AlarmHostSettingActivityContract.SettingView view;

    private final IAlarmHostBiz alarmHostBiz;

    /** The state last shown; a successful switch updates it. */
    GetVoiceStateResp voiceState;

    public AlarmHostSettingPresenter(AlarmHostSettingActivityContract.SettingView view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    @Override
    public void loadVoiceState(String deviceId) {
        subscribeAsync(alarmHostBiz.getVoiceState(deviceId), new Subscriber<GetVoiceStateResp>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showLoadState(0);
            }

            @Override
            public void onNext(GetVoiceStateResp resp) {
                // The state is stored before it is shown, so later setVoiceState calls have a
                // state to update or restore.
                voiceState = resp;
                view.showVoiceState(resp);
                view.showLoadState(1);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed load never reports a finished load state; the view's onLoadFailed
                // handles the failure instead.
                view.onLoadFailed();
            }
        });
    }

    @Override
    public void setVoiceState(String deviceId, final int state) {
        subscribeAsync(alarmHostBiz.setVoiceState(deviceId, state), new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                // Without a loaded state there is nothing to update, so the view keeps whatever
                // its switch currently shows.
                if (voiceState != null) {
                    voiceState.setSoundStatus(state);
                    view.showVoiceState(voiceState);
                }
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                // the switch goes back to the state the host still has
                if (voiceState != null) {
                    view.showVoiceState(voiceState);
                }
            }
        });
    }

    @Override
    public void deleteDevice(String deviceId) {
        subscribeAsync(alarmHostBiz.deleteDevice(deviceId), new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                // Success is reported from onNext, before onCompleted hides the waiting dialog.
                view.onDeleteSuccess();
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                // failures without a server code count as network failures
                view.onDeleteFail(e instanceof BaseException ? ((BaseException) e).getErrorCode() : 99991);
            }
        });
    }
}
