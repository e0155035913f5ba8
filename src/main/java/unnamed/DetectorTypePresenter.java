/*
 * Drives the detector-type picker through the alarm host business object. loadTypeList fetches the
 * detector types the host offers and moves the screen's loading state along. selectType sends the
 * chosen type for one zone and marks it selected only once the host accepts it. Both requests go
 * through subscribeAsync, and the view learns their outcome only from the subscriber callbacks.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.alarmhost.activity.DetOrDefTypeSelectActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;

import rx.Subscriber;

/**
 * Lists the detector types (smoke, magnetic contact …) an alarm host supports and sets the one of a zone.
 */
public final class DetectorTypePresenter extends BasePresenter implements DetOrDefTypeSelectActivityContract.Presenter {

    final DetOrDefTypeSelectActivityContract.View2 view;

    private final IAlarmHostBiz alarmHostBiz;

    public DetectorTypePresenter(DetOrDefTypeSelectActivityContract.View2 view) {
        this.view = view;
        this.alarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    @Override
    public void loadTypeList(String deviceSerial) {
        // The screen sees state 0 while loading, 1 once the list is shown and 2 on failure.
        // onCompleted stays empty because onNext has already set the state.
        subscribeAsync(alarmHostBiz.getDetectorTypeList(deviceSerial), new Subscriber<GetDetectorTypeListResp>() {
            @Override
            public void onStart() {
                super.onStart();
                view.setLoadingState(0);
            }

            @Override
            public void onNext(GetDetectorTypeListResp resp) {
                view.showTypeList(resp);
                view.setLoadingState(1);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setLoadingState(2);
            }
        });
    }

    @Override
    public void selectType(String deviceSerial, final String typeId, int defendId) {
        // Note that the type id comes before the zone id in this request. The view's selection
        // changes to typeId only in onNext, and the dialog closes in onCompleted or, on failure,
        // before showError.
        subscribeAsync(alarmHostBiz.setDetectorType(deviceSerial, typeId, defendId), new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                view.setSelectedType(typeId);
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.showError();
            }
        });
    }
}
