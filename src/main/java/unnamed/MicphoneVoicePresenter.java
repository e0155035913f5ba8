/*
 * Reads a door station's volumes and sets one, using calls on the intercom service that
 * subscribeAsync runs. loadVoice moves the view through states: 0 while loading, 1 once the values
 * are shown, 2 on failure. setVoice shows a waiting dialog from start until completion or error,
 * and only error reports a failure.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.hikvision.hikconnect.pre.doorbell.MicphoneVoiceActivityContract;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.bean.device.transmission.GetBeelVoiceResp;

import rx.Subscriber;

/**
 * Reads and sets the microphone and speaker volumes of a door station.
 */
public final class MicphoneVoicePresenter extends BasePresenter implements MicphoneVoiceActivityContract.VoicePresenter {

    final MicphoneVoiceActivityContract.VoiceView view;

    private final IVideoIntercomBiz intercomBiz;

    public MicphoneVoicePresenter(MicphoneVoiceActivityContract.VoiceView view) {
        this.view = view;
        this.intercomBiz = BizFactory.create(IVideoIntercomBiz.class);
    }

    @Override
    public void loadVoice(String deviceId) {
        subscribeAsync(intercomBiz.getBeelVoice(deviceId), new Subscriber<GetBeelVoiceResp>() {
            @Override
            public void onStart() {
                super.onStart();
                view.setViewState(0);
            }

            @Override
            public void onNext(GetBeelVoiceResp resp) {
                view.showVoiceInfo(resp);
                // The state changes to 1 only after the values are on the view.
                view.setViewState(1);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setViewState(2);
            }
        });
    }

    @Override
    public void setVoice(String deviceId, int type, final int volume) {
        subscribeAsync(intercomBiz.setBeelVoice(deviceId, type, volume), new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public void onNext(Void result) {
                // Shows the value that was sent, not one read back from the device.
                view.showVolume(volume);
            }

            @Override
            public void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed on both ends, since onCompleted does not run after an
                // error.
                view.dismissWaitingDialog();
                view.onVoiceSetFailed();
            }
        });
    }
}
