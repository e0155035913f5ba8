/*
 * Sends a new entry or exit delay for one zone to the alarm host and reports the outcome to the
 * delay picker, showing a waiting dialog while the request runs. Only the request differs by delay
 * type; one subscriber handles both.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.DelayTimeSelectActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;

import rx.Observable;
import rx.Subscriber;

/**
 * Sets the entry or exit delay of one zone.
 */
public final class DelayTimePresenter extends BasePresenter {

    final DelayTimeSelectActivityContract.View2 view;

    private final IAlarmHostBiz alarmHostBiz;

    public DelayTimePresenter(DelayTimeSelectActivityContract.View2 view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * delayType 0 sets the entry delay, any other value the exit delay; delayTime is in seconds.
     */
    public void setDelayTime(String deviceSerial, int defendId, final int delayTime, int delayType) {
        // The request is picked by delay type, and the same subscriber handles either one:
        // delayType 1 with delayTime 30 uses setOutDelayTime with 30 seconds.
        Observable<Void> request = delayType == 0
                ? alarmHostBiz.setInDelayTime(deviceSerial, defendId, delayTime)
                : alarmHostBiz.setOutDelayTime(deviceSerial, defendId, delayTime);
        subscribeAsync(request, new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                // The view gets the seconds that were sent, not a value read back from the host.
                view.onDelayTimeChanged(delayTime);
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                // The waiting dialog is closed before the failure is reported, as it is in
                // onCompleted on success.
                view.onOperationFailed();
            }
        });
    }
}
