/*
 * Offers a choice of 1, 4, 9, 12 or 16 screens for the multi-play activity in a popup anchored to
 * a text view. The constructor builds one popup, vertical or horizontal, chosen by the frame
 * layout's orientation at that moment, measures its content and colours the button of the current
 * mode with c1 and the others white. show places that popup relative to the anchor using those
 * measured sizes, a button click asks the activity to switch modes when needed and then dismisses,
 * and each popup's dismiss listener nulls its field before calling dismiss. isPlaying's player
 * state feeds both the highlighting and the four-button click.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.realplay.RealplayerOpControl;
import com.hikvision.hikconnect.widget.realplay.EzvizFrameLayout;
import com.elvoro.CTS.R;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.videogo.util.Utils;

/**
 * ClassName   : MultiSwitchPopup
 * Description : 多屏模式设置弹出窗
 */
public final class MultiSwitchPopup implements View.OnClickListener {
    /**
     * Cast to Activity in dismiss and to MultiRealPlayActivity in onClick, so it must be that
     * activity.
     */
    private Context context = null;
    private TextView anchorView = null;
    private LoadingDialog dialog = null;
    /**
     * A dip count until the portrait branch of the constructor converts it to pixels.
     */
    private int widthPx = 165;
    /**
     * Supplies the orientation and current screen mode; queried in the constructor, in show and in
     * each click.
     */
    private EzvizFrameLayout frameLayout = null;
    /**
     * Source of the player state read by isPlaying, and told through scheduleHidePopup when the
     * landscape popup closes.
     */
    private RealplayerOpControl opControl = null;
    /**
     * Only the view and popup for the orientation seen at construction are created; the other pair
     * stays null.
     */
    private ViewGroup horizontalView = null;
    private ViewGroup verticalView = null;
    private PopupWindow horizontalPopup = null;
    private PopupWindow verticalPopup = null;

    /**
     * Does nothing without an anchor; otherwise the orientation is read again and must still match
     * the one seen at construction, since only that popup exists.
     */
    public final void show() {
        try {
            if (anchorView != null) {
                if (frameLayout.getmOrientation()
                        == Configuration.ORIENTATION_PORTRAIT) {
                    // Centres the popup on the anchor and lifts it above: a 300 by 200 px popup
                    // over a 100 by 40 px anchor gets x = -(300 - 100) / 2 = -100 and y = -(200 +
                    // 40) = -240 from the anchor's bottom-left corner.
                    verticalPopup.showAsDropDown(anchorView,
                            -(verticalView.getMeasuredWidth()
                                    - anchorView.getWidth()) / 2
                            , -(verticalView.getMeasuredHeight()
                                    + anchorView.getHeight()));
                } else {
                    // Moves the popup left of the anchor and up by half of both heights: a 200 by
                    // 300 px popup and a 60 by 40 px anchor give x = -(100 + 120) = -220 and y =
                    // -(150 + 20) = -170.
                    horizontalPopup.showAsDropDown(anchorView,
                            -(horizontalView.getMeasuredWidth() / 2
                                    + anchorView.getMeasuredWidth() * 2)
                            , -(horizontalView.getMeasuredHeight() / 2
                                    + anchorView.getMeasuredHeight() / 2));

                }
            }
        } catch (Exception e) {
            // Any failure while showing, such as a popup field already nulled by an earlier
            // dismissal or an orientation change, is printed and falls back to dismiss.
            e.printStackTrace();
            dismiss();
        }
    }

    public MultiSwitchPopup(Context context, TextView target,
                            EzvizFrameLayout playContainer, RealplayerOpControl params) {
        this.context = context;
        this.anchorView = target;
        this.frameLayout = playContainer;
        this.opControl = params;

        // Orientation is sampled once here; it decides which layout is inflated and which dismiss
        // behaviour is installed.
        if (frameLayout.getmOrientation()
                == Configuration.ORIENTATION_PORTRAIT) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            verticalView = (ViewGroup) layoutInflater
                    .inflate(R.layout.multi_switch_items_vertical, null, true);
            widthPx = Utils.dip2px(this.context, (float) widthPx);

            TextView oneBtn = (TextView) verticalView
                    .findViewById(R.id.multiswitch_one_btn);
            TextView fourBtn = (TextView) verticalView
                    .findViewById(R.id.multiswitch_four_btn);
            TextView nineBtn = (TextView) verticalView
                    .findViewById(R.id.multiswitch_nine_btn);
            TextView twelveBtn = (TextView) verticalView
                    .findViewById(R.id.multiswitch_twelve_btn);
            TextView sixteenBtn = (TextView) verticalView
                    .findViewById(R.id.multiswitch_sixteen_btn);

            // All five buttons share this object as listener; onClick tells them apart by id.
            oneBtn.setOnClickListener(this);
            fourBtn.setOnClickListener(this);
            nineBtn.setOnClickListener(this);
            twelveBtn.setOnClickListener(this);
            sixteenBtn.setOnClickListener(this);

            // Focusable and, below, given a background drawable, so touches outside or the back
            // key can dismiss it on the platform, running the listener.
            verticalPopup = new PopupWindow(verticalView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size; show
            // reads these measured sizes for its offsets.
            verticalView.measure(0, 0);

            verticalPopup.setBackgroundDrawable(new BitmapDrawable());
            verticalPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Nulled before dismiss() so that call skips this already dismissed popup
                    // instead of dismissing it again.
                    verticalPopup = null;
                    dismiss();
                }
            });

            // 设置默认选择
            switch (frameLayout.getDefaultMode()) {
                case 1:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 4:
                    // In mode 4, when isPlaying is true the one button is highlighted instead of
                    // the four button, and onClick treats the four button as a change in that
                    // state.
                    if (isPlaying()) {
                        oneBtn.setTextColor(this.context.getResources().getColor(
                                R.color.c1));
                        fourBtn.setTextColor(this.context.getResources().getColor(
                                R.color.white));
                    } else {
                        oneBtn.setTextColor(this.context.getResources().getColor(
                                R.color.white));
                        fourBtn.setTextColor(this.context.getResources().getColor(
                                R.color.c1));
                    }
                    nineBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 9:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 12:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 16:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    break;
            }
        } else {
            // Landscape mirrors the portrait setup with its own layout, and widthPx stays in dip.
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            horizontalView = (ViewGroup) layoutInflater.inflate(
                    R.layout.multi_switch_items_orientation, null, true);

            TextView oneBtn = (TextView) horizontalView
                    .findViewById(R.id.multiswitch_one_btn);
            TextView fourBtn = (TextView) horizontalView
                    .findViewById(R.id.multiswitch_four_btn);
            TextView nineBtn = (TextView) horizontalView
                    .findViewById(R.id.multiswitch_nine_btn);
            TextView twelveBtn = (TextView) horizontalView
                    .findViewById(R.id.multiswitch_twelve_btn);
            TextView sixteenBtn = (TextView) horizontalView
                    .findViewById(R.id.multiswitch_sixteen_btn);

            oneBtn.setOnClickListener(this);
            fourBtn.setOnClickListener(this);
            nineBtn.setOnClickListener(this);
            twelveBtn.setOnClickListener(this);
            sixteenBtn.setOnClickListener(this);

            horizontalPopup = new PopupWindow(horizontalView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            horizontalView.measure(0, 0);

            horizontalPopup.setBackgroundDrawable(new BitmapDrawable());
            horizontalPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Nulled first for the same reason as in portrait; only this branch also calls
                    // scheduleHidePopup on the op control.
                    horizontalPopup = null;
                    opControl.scheduleHidePopup();
                    dismiss();
                }
            });

            // 设置默认选择
            switch (frameLayout.getDefaultMode()) {
                case 1:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 4:
                    if (isPlaying()) {
                        oneBtn.setTextColor(this.context.getResources().getColor(
                                R.color.c1));
                        fourBtn.setTextColor(this.context.getResources().getColor(
                                R.color.white));
                    } else {
                        oneBtn.setTextColor(this.context.getResources().getColor(
                                R.color.white));
                        fourBtn.setTextColor(this.context.getResources().getColor(
                                R.color.c1));
                    }
                    nineBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 9:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 12:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    break;
                case 16:
                    oneBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    fourBtn.setTextColor(this.context.getResources().getColor(
                            R.color.white));
                    nineBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    twelveBtn.setTextColor(this.context.getResources().getColor(R.color.white));
                    sixteenBtn.setTextColor(this.context.getResources().getColor(
                            R.color.c1));
                    break;
            }
        }
    }

    /**
     * Reads opControl.playInfo, which must be non-null. Because && binds tighter than ||, this is
     * true when the player supports fisheye with playState 3 and correctMode 0, or when it has a
     * local channel whose control reports PLAYING with playMode 0.
     */
    private boolean isPlaying() {
        RealPlayerControl playerData = opControl.playInfo;
        return playerData.supportsFisheye()
                && playerData.playState == 3
                && playerData.correctMode == 0
                || playerData.hasLocalChannel()
                && playerData.localControl.getPlayStatus() == PCCmd.CommandStatus.PLAYING
                && playerData.localControl.playMode == 0;
    }

    @Override
    public final void onClick(View v) {
        // A button only requests a mode different from the current one, so tapping the highlighted
        // mode just closes the popup.
        switch (v.getId()) {
            case R.id.multiswitch_one_btn:
                if (frameLayout.getDefaultMode() != 1) {
                    ((MultiRealPlayActivity) context).setScreenMode(1, new boolean[]{true, true});
                }
                break;
            case R.id.multiswitch_four_btn:
                // The four button also re-requests mode 4 when already in it while isPlaying is
                // true, the same state in which the constructor highlighted the one button.
                if (frameLayout.getDefaultMode() != 4) {
                    ((MultiRealPlayActivity) context).setScreenMode(4, new boolean[]{true, true});
                } else if (isPlaying()) {
                    ((MultiRealPlayActivity) context).setScreenMode(4, new boolean[]{true, true});
                }
                break;
            case R.id.multiswitch_nine_btn:
                if (frameLayout.getDefaultMode() != 9) {
                    ((MultiRealPlayActivity) context).setScreenMode(9, new boolean[]{true, true});
                }
                break;
            case R.id.multiswitch_twelve_btn:
                if (frameLayout.getDefaultMode() != 12) {
                    ((MultiRealPlayActivity) context).setScreenMode(12, new boolean[]{true, true});
                }
                break;
            case R.id.multiswitch_sixteen_btn:
                if (frameLayout.getDefaultMode() != 16) {
                    ((MultiRealPlayActivity) context).setScreenMode(16, new boolean[]{true, true});
                }
            default:
                break;
        }
        // Every click, including one with an unmatched id, ends by dismissing the popup.
        dismiss();
    }

    /**
     * Each popup is dismissed only while its field is non-null and the activity is not finishing;
     * exceptions from PopupWindow.dismiss are printed and swallowed. The dismiss listeners null
     * their field before calling back in, so the callback finds nothing left to dismiss.
     */
    public final void dismiss() {
        if (horizontalPopup != null
                && !((Activity) context).isFinishing()) {
            try {
                horizontalPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (verticalPopup != null && !((Activity) context).isFinishing()) {
            try {
                verticalPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
