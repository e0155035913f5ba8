/*
 * Contract between the volume screen and its presenter. The view shows the load state, the loaded
 * levels and the results of a set, and the presenter loads and sets a device's volume by type.
 */
package com.hikvision.hikconnect.pre.doorbell;

import com.videogo.pre.http.bean.device.transmission.GetBeelVoiceResp;

import unnamed.BaseContract;

public class MicphoneVoiceActivityContract {

    public interface VoiceView extends BaseContract.BaseView{

        void setViewState(int state);

        void showVoiceInfo(GetBeelVoiceResp voice);

        void showVolume(int site);

        void onVoiceSetFailed();

    }

    public interface VoicePresenter{

        void loadVoice(String deviceId);

        void setVoice(String deviceId,int type,int volume);
    }

}
