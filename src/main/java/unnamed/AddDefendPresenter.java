/*
 * Asks the alarm host service to add a detector, given by its serial, to a subsystem of a host,
 * and reports the outcome to the search-result view. The request runs through the base presenter's
 * subscribeAsync. The waiting dialog appears when the subscription starts and is dismissed on
 * completion or on error.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.SearchDefendResultActivityContract;
import com.videogo.exception.BaseException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;

import rx.Subscriber;

/**
 * Adds a detector, found by its serial, as a zone of an alarm host subsystem.
 */
public final class AddDefendPresenter extends BasePresenter {

    final SearchDefendResultActivityContract.SearchDefendResultView view;

    private final IAlarmHostBiz alarmHostBiz;

    public AddDefendPresenter(SearchDefendResultActivityContract.SearchDefendResultView view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    /**
     * The zone index the service emits is ignored, so any emitted value counts as success.
     */
    public void addDefend(String deviceSerial, int subSystemId, String defendSerial) {
        subscribeAsync(alarmHostBiz.addDefend(deviceSerial, subSystemId, defendSerial), new Subscriber<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Integer zoneIdx) {
                view.onAddSuccess();
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                // A BaseException passes on its own error code, so code 5 reports 5; any other
                // throwable has no code and is reported as 99991.
                view.onAddFailed(e instanceof BaseException ? ((BaseException) e).getErrorCode() : 99991);
            }
        });
    }
}
