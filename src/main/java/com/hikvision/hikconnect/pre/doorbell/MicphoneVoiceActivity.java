/*
 * Screen that shows and changes one volume level of a doorbell device with a track bar: the
 * microphone when voiceType is 0, the loudspeaker for any other value. onCreate reads the device
 * id and type from the intent, creates a MicphoneVoicePresenter with this activity as its view and
 * asks it to load the levels. The contract's view methods are where load state, loaded levels and
 * set results are shown. Moving the track bar sends the new level to the presenter, and the last
 * accepted level is kept in volume so that a failed set can move the bar back.
 */
package com.hikvision.hikconnect.pre.doorbell;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.widget.TrackBarView;
import com.videogo.pre.http.bean.device.transmission.GetBeelVoiceResp;
import com.videogo.widget.TitleBar;

import unnamed.MicphoneVoicePresenter;

public class MicphoneVoiceActivity extends BaseActivity implements
        MicphoneVoiceActivityContract.VoiceView, TrackBarView.OnGetSiteClickListener{


    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;
    @Bind(R.id.loading_fail_layout)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @Bind(R.id.main_content_layout)
    LinearLayout mMainLayout;
    @Bind(R.id.track_bar)
    TrackBarView mTrackBar;
    @Bind(R.id.left_iv)
    ImageView mLeftIv;
    @Bind(R.id.right_iv)
    ImageView mRightIv;
    @Bind(R.id.hint_tv)
    TextView mHintTv;

    /**
     *  0：采集音量（麦克风）
     *  1：播放音量（扬声器）
     */
    private int voiceType;
    /**
     * Last level known to be in effect, starting at 0. It is set from the loaded info or by
     * showVolume, and onVoiceSetFailed reads it to put the track bar back.
     */
    private int volume;
    /**
     * Read once in onCreate and passed unchanged to every presenter call. It is null if the intent
     * lacks the extra.
     */
    private String deviceId;

    MicphoneVoiceActivityContract.VoicePresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micphone_voice_activity);
        ButterKnife.bind(this);
        mTrackBar.setOnGetSiteClickListener(this);
        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        // A missing type extra defaults to 0, the microphone. Any other value takes the
        // loudspeaker branches below.
        voiceType = getIntent().getIntExtra("com.videogo.EXTRA_BEEL_VOICE_TYPE",0);
        presenter = new MicphoneVoicePresenter(this);
        presenter.loadVoice(deviceId);
        mTitleBar.addBackButton();
        if(voiceType == 0){
            mTitleBar.setTitle(R.string.doorbell_microvoice);
            mLeftIv.setImageResource(R.drawable.microphone_low_icon);
            mRightIv.setImageResource(R.drawable.microphone_high_icon);
            mHintTv.setText(R.string.doorbell_micro_hint);
        }else{
            mTitleBar.setTitle(R.string.doorbell_loudspeakvoice);
            mLeftIv.setImageResource(R.drawable.loudspeaker_low_icon);
            mRightIv.setImageResource(R.drawable.loudspeaker_high_icon);
            mHintTv.setText(R.string.doorbell_loudspeak_hint);

        }
    }


    @Override
    public final void setViewState(int state) {
        // States 0 and 2 both hide the main content and show the loading container; they differ
        // only in whether the loading layout or the failure layout is visible. Any other state
        // leaves every visibility untouched. INVISIBLE, unlike GONE, keeps the space of the hidden
        // views.
        switch (state){
            case 0: // 加载中
                mMainLayout.setVisibility(View.INVISIBLE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.INVISIBLE);
                break;
            case 1: // 加载成功
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.INVISIBLE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mLoadingFailLayout.setVisibility(View.INVISIBLE);
                break;
            case 2: // 加载失败
                mMainLayout.setVisibility(View.INVISIBLE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void showVoiceInfo(GetBeelVoiceResp voice) {
        // Example: with voiceType 1 and auOut 0, volume becomes 0, the track bar moves to 0, and
        // the left icon shows the loudspeaker mute image.
        if(voiceType ==0){
            volume = voice.auIn;
        }else{
            volume = voice.auOut;
        }
        if(voiceType  == 0){
            mTrackBar.setCurrentSite(voice.auIn);
            if (volume == 0) {
                mLeftIv.setImageResource(R.drawable.microphone_mute_icon);
            } else {
                mLeftIv.setImageResource(R.drawable.microphone_low_icon);
            }
            mRightIv.setImageResource(R.drawable.microphone_high_icon);
        }else{
            mTrackBar.setCurrentSite(voice.auOut);
            if (volume == 0) {
                mLeftIv.setImageResource(R.drawable.loudspeaker_mute_icon);
            } else {
                mLeftIv.setImageResource(R.drawable.loudspeaker_low_icon);
            }
            mRightIv.setImageResource(R.drawable.loudspeaker_high_icon);
        }
    }

    @Override
    public final void showVolume(int site) {
        // Records the new level as accepted, so a later failure rolls back to it. Only the left
        // icon changes. A voiceType other than 0 or 1 matches no branch and leaves the icon as it
        // is.
        volume = site;
        if (voiceType == 0 && site == 0) { // 微音
            mLeftIv.setImageResource(R.drawable.microphone_mute_icon);
        } else if (voiceType == 0 && site != 0) {
            mLeftIv.setImageResource(R.drawable.microphone_low_icon);
        } else if (voiceType  == 1 && site == 0) {  // 扬声
            mLeftIv.setImageResource(R.drawable.loudspeaker_mute_icon);
        } else if (voiceType == 1 && site != 0) {
            mLeftIv.setImageResource(R.drawable.loudspeaker_low_icon);
        }
    }

    @Override
    public final void onVoiceSetFailed() {
        // Moves the bar back to the last accepted level, which undoes the user's drag.
        mTrackBar.setCurrentSite(volume);
        showToastRes(R.string.operational_fail);
    }


    /*****************************************************/
    /******************   TrackBar      *******************/
    /*****************************************************/

    @Override
    public final void onSiteChanged(int site) {

        // The type passed to setVoice is 1 for voiceType 0 and 0 otherwise, so the presenter
        // numbers the two channels the opposite way to voiceType. volume is not changed here; it
        // changes only when showVolume is called.
        if (voiceType == 0) {
            presenter.setVoice(deviceId, 1, site);
        } else {
            presenter.setVoice(deviceId, 0, site);
        }
    }


    /***************************************************/
    /*****************       UI       *****************/
    /*****************************************************/



    @SuppressWarnings("unused")
    @OnClick({R.id.refresh_loading_tv})
    public void onClick() {
        // Retries the load. It is reached by tapping the refresh text view, through the listener
        // the binder attaches.
        presenter.loadVoice(deviceId);
    }




}
