/*
 * Shows a popup that lets the user pick the live-view stream quality of the controller's current
 * channel: clear, fluent, or custom compression settings. The constructor inflates and binds the
 * layout, marks the active choice, then sizes and shows the popup. Clicks arrive through the
 * binder at onClick, which switches stream type, delegates to the controller, or opens a
 * QualityCustomControl that reports back through onQualityChanged. After a successful change,
 * message 50 on the handler returns to the main layout and refreshes which option is selected. The
 * popup field is shared by the dismiss listener and dismissPopup and is null once dismissed.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.entity.channel.ChannelCompress;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;
import com.elvoro.iVMS.ui.control.liveview.quality.ShowChannelCompress;
import com.videogo.util.Utils;

import unnamed.AppErrorManager;
import unnamed.LiveViewController;
import unnamed.LocalStreamManagerImpl;

/**
 * Acts both as the target of the generated binder's click listeners and as the listener the
 * custom-settings control calls when the user confirms.
 */
public class Quality4500Window implements View.OnClickListener, QualityCustomControl.QualityChangeListener {

    /**
     * Filled by the binder during construction; every bound field below is null until
     * ButterKnife.a has run.
     */
    @Bind
    AlwaysMarqueeTextView mQualityClear;

    @Bind
    AlwaysMarqueeTextView mQualityFluent;

    @Bind
    AlwaysMarqueeTextView mQualityCustom;

    @Bind
    View mQualityLayout;

    @Bind
    View mQualityCustomLayout;

    @Bind
    View mQualityCustomTv;

    private LiveViewController controller;

    private Context context;

    private Button button;

    /**
     * Set to null after dismissal, so callers must check it before use.
     */
    public PopupWindow popupWindow;

    /**
     * paramContext must be an Activity because it is cast for window metrics and finishing checks;
     * paramInt is height subtracted from the screen when sizing the popup.
     */
    public Quality4500Window(Context paramContext,LinearLayout paramLinearLayout, int paramInt,Button button,LiveViewController controller){
        this.controller = controller;
        this.context =paramContext;
        this.button = button;
        View localView = LayoutInflater.from(paramContext).inflate(R.layout.realplay4500_quality_wnd, null, true);
        localView.setBackgroundColor(paramContext.getResources().getColor(R.color.white));
        ButterKnife.a(this, localView);

        // Clear is highlighted only when the channel uses its default stream type; any other type,
        // not only the fluent one, highlights fluent.
        if(controller.channel.getQuality() == LocalStreamManagerImpl.getInstance().getDefaultStreamType(controller.channel)){
            mQualityClear.setSelected(true);
            mQualityFluent.setSelected(false);
        }else{
            mQualityClear.setSelected(false);
            mQualityFluent.setSelected(true);
        }


        // The top of the visible display frame is taken as the status bar height.
        Rect localRect = new Rect();
        ((Activity)paramContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        int statusBarHeight = localRect.top;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        ((Activity)paramContext).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Example: heightPixels 1920, paramInt 800 and status bar 60 give a popup 1060 pixels
        // tall.
        int h = localDisplayMetrics.heightPixels - paramInt - statusBarHeight;

        popupWindow = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT, h, true);
        // Without a background drawable, older platform releases do not dismiss a PopupWindow on
        // outside touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);


        // Below Android N the popup is placed at the bottom of the window containing the anchor;
        // from N on it drops down directly under the anchor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(paramLinearLayout, Gravity.BOTTOM, 0, 0);
        }else {
            popupWindow.showAsDropDown(paramLinearLayout);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                // Clearing the field first makes the following dismissPopup skip its own dismiss
                // call, so the popup is not dismissed a second time from inside this callback.
                popupWindow = null;
                dismissPopup();
            }
        });
        popupWindow.update();
    }


    @Override
    @OnClick
    public void onClick(View paramView) {
        // Only four ids get listeners from the binder, so the default branch handles the custom
        // option.
        switch (paramView.getId()) {
            case R.id.quality_close_btn:
                dismissPopup();
                break;
            case R.id.quality_clear:
                if (this.controller.channel == null) {
                    Utils.showToast(this.controller.context, R.string.kModifyQualityFail);
                    break;
                }
                // Clear acts only when the channel is on the fluent stream type; on any other type
                // the click does nothing.
                if (this.controller.channel.getQuality() == LocalStreamManagerImpl.getInstance().getFluentStreamType(this.controller.channel)) {
                    // On success the quality button is refreshed, message 50 restores the main
                    // layout and the live view is restarted so the new stream type takes effect.
                    if (LocalStreamManagerImpl.getInstance().setStreamType(this.controller.channel,
                            LocalStreamManagerImpl.getInstance().getDefaultStreamType(this.controller.channel))) {
                        this.controller.updateQualityButton(button);
                        handler.sendEmptyMessage(50);
                        this.controller.stopLiveView();
                        this.controller.startLiveView();
                        break;
                    }
                    StringBuffer failBuffer = new StringBuffer();
                    // Device name, channel name and failure text are joined with no separator.
                    failBuffer.append(this.controller.device.getName()).append(this.controller.channel.channelName)
                            .append(this.controller.context.getString(R.string.kModifyQualityFail));
                    Utils.showToast(this.controller.context, failBuffer.toString());
                }

                break;
            case R.id.quality_fluent:

                // The fluent change is handed to the controller together with this popup's handler
                // and the quality button.
                this.controller.modifyQuality(handler,button);

                break;
            default:
                // Stream ability must be loaded before fetchStreamParams, which decides whether
                // custom editing can open.
                LocalStreamManagerImpl.getInstance().loadStreamAbility(this.controller.device, this.controller.channel);
                if (LocalStreamManagerImpl.getInstance().fetchStreamParams(this.controller.channel)) {
                    // Swaps the preset list for the custom editor; message 50 swaps it back.
                    mQualityLayout.setVisibility(View.GONE);
                    mQualityCustomLayout.setVisibility(View.VISIBLE);
                    mQualityCustomTv.setVisibility(View.VISIBLE);

                    new QualityCustomControl(context,this.controller,
                            mQualityCustomLayout,this);
                }else{
                    // On failure the toast reads as "device-channel [error]", using the last
                    // recorded application error.
                    String errorString = AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError());
                    StringBuffer localStringBuffer =new StringBuffer().append(this.controller.device.getName()).append("-").append(this.controller.channel.channelName)
                            .append(" [").append(errorString).append("]");
                    Utils.showToast(context, localStringBuffer.toString());
                }
                break;

        }
    }

    /**
     * Dismisses only while the Activity is not finishing, prints any exception from dismiss, and
     * clears the field either way so later calls do nothing.
     */
    public final void dismissPopup() {
        if (this.popupWindow != null) {
            PopupWindow localPopupWindow = this.popupWindow;
            if ((localPopupWindow != null) && (!((Activity)this.context).isFinishing())) {
                try {
                    this.popupWindow.dismiss();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
            this.popupWindow = null;
        }
    }

    /**
     * Created during field initialisation with no Looper argument, so it posts to the thread that
     * constructs the window; what values other than 50 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message paramMessage) {
            super.handleMessage(paramMessage);
            if (paramMessage.what == 50) {
                mQualityLayout.setVisibility(View.VISIBLE);
                mQualityCustomLayout.setVisibility(View.GONE);
                mQualityCustomTv.setVisibility(View.INVISIBLE);
                // 显示选中项
                LocalChannel localChannel = controller.channel;
                if (localChannel.getQuality() == LocalStreamManagerImpl.getInstance().getDefaultStreamType(localChannel)) {
                    mQualityClear.setSelected(true);
                    mQualityFluent.setSelected(false);
                } else {
                    mQualityClear.setSelected(false);
                    mQualityFluent.setSelected(true);
                }
            }
        }
    };

    /**
     * Called by QualityCustomControl; a null selection is ignored, and isModify decides whether
     * the channel also switches to the edited stream type.
     */
    @Override
    public final void onQualityChanged(boolean isModify, ShowChannelCompress mShowChannelCompress) {
        if (mShowChannelCompress != null) {
            LocalChannel localChannel = this.controller.channel;
            // The previous type and indices for the edited stream type are saved first so a
            // rejected apply can restore them.
            int oldStreamType = localChannel.getQuality();
            ChannelCompress channelCompress = localChannel.compression;
            int oldResolutionIndex = channelCompress.parameter.getResolutionIndex(mShowChannelCompress.getStreamType());
            int oldBitrateIndex = channelCompress.parameter.getBitrateIndex(mShowChannelCompress.getStreamType());
            int oldFrameRateIndex = channelCompress.parameter.getFrameRateIndex(mShowChannelCompress.getStreamType());
            // The new indices are written into the channel before applyStreamParams, which takes
            // them from the channel.
            localChannel.compression.setResolutionIndex(mShowChannelCompress.getStreamType(), mShowChannelCompress.getResolutionIndex());
            localChannel.compression.setFrameRateIndex(mShowChannelCompress.getStreamType(), mShowChannelCompress.getFrameRateIndex());
            localChannel.compression.setBitrateIndex(mShowChannelCompress.getStreamType(), mShowChannelCompress.getBitrateIndex());
            // On success the main layout is restored through message 50 whether or not the stream
            // type changed; the live view restarts only when isModify is true.
            if (LocalStreamManagerImpl.getInstance().applyStreamParams(localChannel)) {
                if (isModify) {
                    LocalStreamManagerImpl.getInstance().setStreamType(localChannel, mShowChannelCompress.getStreamType());
                    this.controller.updateQualityButton(button);
                    this.controller.stopLiveView();
                    this.controller.startLiveView();
                }
                handler.sendEmptyMessage(50);
            } else {
                // put the previous stream type and its settings back
                localChannel.setQuality(oldStreamType);
                localChannel.compression.setResolutionIndex(mShowChannelCompress.getStreamType(), oldResolutionIndex);
                localChannel.compression.setBitrateIndex(mShowChannelCompress.getStreamType(), oldBitrateIndex);
                localChannel.compression.setFrameRateIndex(mShowChannelCompress.getStreamType(), oldFrameRateIndex);
                String errorString = AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError());
                StringBuffer localStringBuffer = new StringBuffer().append(this.controller.device.getName()).append("-").append(this.controller.channel.channelName)
                        .append(" [").append(errorString).append("]");
                // The toast uses the same "device-channel [error]" form as the custom branch of
                // onClick.
                Utils.showToast(this.controller.context, localStringBuffer.toString());
            }
        }
    }
}
