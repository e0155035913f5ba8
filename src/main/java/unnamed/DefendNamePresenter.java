/*
 * Sends a new name for one zone of an alarm host and reports the outcome to the rename screen,
 * showing a waiting dialog while the request runs.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.ModifyDefendNameActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;

import rx.Subscriber;

/**
 * Renames a zone of an alarm host.
 */
public final class DefendNamePresenter extends BasePresenter {

    final ModifyDefendNameActivityContract.ModifyDefendNameView view;

    private final IAlarmHostBiz alarmHostBiz;

    public DefendNamePresenter(ModifyDefendNameActivityContract.ModifyDefendNameView view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    public void setDefendName(String deviceSerial, int defendId, String name) {
        // onSuccess is called from onNext, before onCompleted closes the dialog. On error the
        // dialog is closed first and onFailure follows.
        subscribeAsync(alarmHostBiz.setDefendName(deviceSerial, defendId, name), new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                view.onSuccess();
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.onFailure();
            }
        });
    }
}
