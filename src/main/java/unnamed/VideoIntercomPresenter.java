/*
 * Presenter for a video intercom on one device channel. It creates an IVideoIntercomBiz and keeps
 * the device serial and channel number that its requests pass along.
 */
package unnamed;

import com.hikvision.hikconnect.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;

import rx.Subscriber;

public final class VideoIntercomPresenter extends BasePresenter {

    VideoIntercomContract.VideoIntercomView view;

    public IVideoIntercomBiz intercomBiz;

    public String deviceSerial;

    private int channelNo;

    public VideoIntercomPresenter(VideoIntercomContract.VideoIntercomView view, String deviceSerial, int channelNo) {
        this.view = view;
        this.intercomBiz = BizFactory.create(IVideoIntercomBiz.class);
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
    }

    /**
     * Start unlock by <code>IVideoIntercomBiz</code>.
     */
    public final void unlockDoor() {
        // Hands the unlock observable, built with 2 as its first argument and the stored serial
        // and channel, to subscribeAsync. The subscriber shows the waiting dialog on subscribe and
        // reports onUnlockSuccess for each emitted value. It dismisses the dialog on completion,
        // and on error it dismisses the dialog before calling onUnlockError.
        subscribeAsync(intercomBiz.unlock(2, deviceSerial, channelNo), new Subscriber() {
            @Override
            public final void onNext(Object o) {
                view.onUnlockSuccess();
            }

            @Override
            public final void onStart() {
                super.onStart();
                view.showWaitingDialog();
            }

            @Override
            public final void onCompleted() {
                view.dismissWaitingDialog();
            }

            @Override
            public final void onError(Throwable e) {
                view.dismissWaitingDialog();
                view.onUnlockError();
            }
        });
    }

}
