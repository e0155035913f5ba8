package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.AlarmMainActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.List;

import rx.Subscriber;

/**
 * Loads the subsystems of an alarm host and switches their guard mode. The main screen answers a
 * mode switch with onGuardTypeChanged(mode) once it is applied and onGuardTypeChangeFailed() when
 * it failed; a failed alarm clearing with onDeleteAlarmFailed().
 */
public final class AlarmMainPresenter extends BasePresenter implements AlarmMainActivityContract.MainPresenter {

    final AlarmMainActivityContract.MainView view;

    private final IAlarmHostBiz alarmHostBiz;

    public AlarmMainPresenter(AlarmMainActivityContract.MainView view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * Loads the subsystem list, with the state and zones of the given subsystem.
     */
    @Override
    public void loadSubSystem(String deviceSerial, int subSystemNo) {
        subscribeAsync(alarmHostBiz.getSubSystem(deviceSerial, subSystemNo), new Subscriber<List<SubSystemInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showLoadState(0);
            }

            @Override
            public void onNext(List<SubSystemInfo> subSystems) {
                view.showSubSystems(subSystems);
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
     * type is the guard mode: 0 disarmed, 1 armed (out), 2 armed (home).
     */
    @Override
    public void setGuardType(String deviceSerial, int subSystemNo, final int type) {
        subscribeAsync(alarmHostBiz.setSubSystemStatus(deviceSerial, subSystemNo, type), new Subscriber<Void>() {
            @Override
            public void onNext(Void result) {
                view.onGuardTypeChanged(type);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onGuardTypeChangeFailed();
            }
        });
    }

    /**
     * Clears the alarm (siren) of the subsystem.
     */
    @Override
    public void deleteAlarm(String deviceSerial, int subSystemNo) {
        subscribeAsync(alarmHostBiz.subSystemDelAlarm(deviceSerial, subSystemNo), new Subscriber<Void>() {
            @Override
            public void onNext(Void result) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onDeleteAlarmFailed();
            }
        });
    }
}
