package unnamed;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.SystemDelayTimeActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import de.greenrobot.event.EventBus;
import rx.Subscriber;

/**
 * Sets the entry or exit delay of a subsystem. The host takes both delays at once, so the one
 * not being changed is sent as it is. Screens that show the delays hear of a change through
 * DelayTimeEvent.
 */
public final class DelayPresenter extends BasePresenter {

    final SystemDelayTimeActivity view;

    private final IAlarmHostBiz alarmHostBiz;

    public DelayPresenter(SystemDelayTimeActivity view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * delayType 0 is the entry delay, 1 the exit delay; seconds is the new value.
     */
    public void saveDelayTime(String deviceSerial, final SubSystemInfo subSystemInfo, final int seconds, int delayType) {
        final int inDelay = delayType == 0 ? seconds : subSystemInfo.getInDelayTime();
        final int outDelay = delayType == 0 ? subSystemInfo.getOutDelayTime() : seconds;
        subscribeAsync(alarmHostBiz.setSystemDelay(deviceSerial, subSystemInfo.getSubsysIdx(), inDelay, outDelay),
                new Subscriber<Void>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        view.showWaitingDialog();
                    }

                    @Override
                    public void onNext(Void result) {
                        subSystemInfo.setInDelayTime(inDelay);
                        subSystemInfo.setOutDelayTime(outDelay);
                        view.delaySeconds = seconds;
                        view.updateDelayView();
                        EventBus.getDefault().post(new DelayTimeEvent(inDelay, outDelay));
                    }

                    @Override
                    public void onCompleted() {
                        view.dismissWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissWaitingDialog();
                        view.showToast(view.getString(R.string.operational_fail));
                        // back to the marks of the delay still in force
                        view.updateDelayView();
                    }
                });
    }
}
