/*
 * Backs the settings screen of one zone with three independent requests to the alarm host business
 * object: loading the zone detail, changing its bypass state and deleting it. Each outcome reaches
 * the view as a load state, the bypass state that was asked for, or a deletion or failure call. No
 * state is kept between the requests apart from the view and the business object.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.DefendSettingActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;

import rx.Subscriber;

/**
 * Detail, bypass and deletion of one zone. The settings screen takes the new bypass status
 * through showBypassStatus, a failed bypass change through showBypassFailed and a deleted zone
 * through onDefendDeleted.
 */
public final class DefendSettingPresenter extends BasePresenter {

    final DefendSettingActivityContract.View2 view;

    private final IAlarmHostBiz alarmHostBiz;

    public DefendSettingPresenter(DefendSettingActivityContract.View2 view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    public void loadDefendArea(String deviceSerial, int defendId) {
        // Load state 0 is set on start, 1 after the detail is shown and 2 on failure, so the
        // detail reaches the view before the state turns to 1.
        subscribeAsync(alarmHostBiz.getDefendAreaDetail(deviceSerial, defendId), new Subscriber<GetDefendAreaDetailResp>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showLoadState(0);
            }

            @Override
            public void onNext(GetDefendAreaDetailResp resp) {
                view.showDefendAreaDetail(resp);
                view.showLoadState(1);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showLoadState(2);
            }
        });
    }

    /**
     * bypassStatus is the state asked for: 1 bypassed, 0 back to normal.
     */
    public void changeBypass(String deviceSerial, int defendId, final int bypassStatus) {
        // No waiting dialog is shown here. Both outcomes hand the requested status back, so the
        // screen knows which change succeeded or failed: asking for 1 and failing calls
        // showBypassFailed(1).
        subscribeAsync(alarmHostBiz.setByPassState(deviceSerial, defendId, bypassStatus), new Subscriber<Void>() {
            @Override
            public void onNext(Void result) {
                view.showBypassStatus(bypassStatus);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showBypassFailed(bypassStatus);
            }
        });
    }

    public void deleteDefend(int defendId, String deviceSerial) {
        // The zone id comes before the serial here, matching deleteDefendArea, unlike the other
        // calls. The dialog stays up until the request ends, and onDefendDeleted is called before
        // onCompleted closes it.
        subscribeAsync(alarmHostBiz.deleteDefendArea(defendId, deviceSerial), new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                view.onDefendDeleted();
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.onOperationFailed();
            }
        });
    }
}
