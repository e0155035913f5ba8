/*
 * Shows a full-width popup for choosing the video quality level of a camera player and applies a
 * choice through a task on the player helper's executor. The constructor builds the buttons,
 * selects the one for the current level, sizes and shows the popup at once, then hides buttons
 * that the camera's level list marks unsupported. A level click shows a loading dialog and submits
 * a SetVideoLevelTask with the given handler; dismissLoading and dismissPopup close the dialog and
 * the popup separately.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvoro.CTS.R;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

/**
 * ClassName   : QualityPopup
 * Description : 码流设置弹出窗
 */
public final class QualityPopup {
    /**
     * Cast to Activity for window metrics and in dismissPopup, so it must be one.
     */
    Context context;
    public PopupWindow popupWindow;
    private RealPlayerControl playerData = null;
    private LoadingDialog dialog = null;
    /**
     * Passed unchanged to every SetVideoLevelTask.
     */
    private Handler handler = null;

    @SuppressWarnings("deprecation")
    public QualityPopup(Context context, LinearLayout parent, int btmHeight
            , RealPlayerControl params, Handler handler) {
        this.context = context;
        this.playerData = params;
        this.handler = handler;

        // Not cancelable, so it stays up until dismissLoading is called.
        dialog = new LoadingDialog(context);
        dialog.setCancelable(false);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup popupView = (ViewGroup) layoutInflater.inflate(
                R.layout.realplay_quality_wnd, null, true);

        ImageButton closeBtn = (ImageButton) popupView
                .findViewById(R.id.quality_close_btn);
        closeBtn.setOnClickListener(new QualityClickListener());

        Button hdBtn = (Button) popupView.findViewById(R.id.quality_hd_btn);
        hdBtn.setOnClickListener(new QualityClickListener());
        hdBtn.setText(R.string.high_definition);

        Button balancedBtn = (Button) popupView
                .findViewById(R.id.quality_balanced_btn);
        balancedBtn.setOnClickListener(new QualityClickListener());
        balancedBtn.setText(R.string.standard_definition);

        Button flunetBtn = (Button) popupView
                .findViewById(R.id.quality_flunet_btn);
        flunetBtn.setOnClickListener(new QualityClickListener());
        flunetBtn.setText(R.string.fluency_definition);

        // Level 0 selects the fluent button, 1 balanced and 2 HD; any other level selects none.
        if (this.playerData.cameraInfo.getVideoLevel() == 0) {
            flunetBtn.setSelected(true);
        } else if (this.playerData.cameraInfo.getVideoLevel() == 1) {
            balancedBtn.setSelected(true);
        } else if (this.playerData.cameraInfo.getVideoLevel() == 2) {
            hdBtn.setSelected(true);
        }

        // Height example: a 1920 px screen, a visible frame starting at 72 px and btmHeight 300
        // give 1920 - 300 - 72 = 1548 px, the space between the status bar and the bottom area.
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;

        int popupHeight = heightPixels - btmHeight - statusBarHeight;

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
                dismissPopup();
            }
        });

        // Below Android N the popup is pinned to the bottom of the window through parent; from N
        // on it drops down below parent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.showAsDropDown(parent);
        }

        popupWindow.update();

        // 按支持的清晰度显示按钮
        String quality = this.playerData.cameraInfo.getVideoLevelList();
        // Without a level list the popup is closed right after showing. Otherwise the
        // "-"-separated fields map in order to fluent, balanced and HD; a "0" hides that button
        // and any other or missing field shows it, so "1-0-1" hides only balanced.
        if (null == quality) {
            dismissPopup();
        } else {
            String[] data = quality.split("-");
            if (data.length > 0
                    && data[0].equals("0")) {
                flunetBtn.setVisibility(View.GONE);
            } else {
                flunetBtn.setVisibility(View.VISIBLE);
            }
            if (data.length > 1
                    && data[1].equals("0")) {
                balancedBtn.setVisibility(View.GONE);
            } else {
                balancedBtn.setVisibility(View.VISIBLE);
            }
            if (data.length > 2
                    && data[2].equals("0")) {
                hdBtn.setVisibility(View.GONE);
            } else {
                hdBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消dialog
     */
    public final void dismissLoading() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 取消popup
     */
    public final void dismissPopup() {
        // Once the field is null, calls do nothing. The field is cleared even when the activity is
        // finishing or dismiss throws; the dismiss listener nulls it before calling back in, so
        // that call stops at the null check.
        if (popupWindow != null) {
            PopupWindow popup = popupWindow;
            if (popup != null && !((Activity) context).isFinishing()) {
                try {
                    popup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            popupWindow = null;
        }
    }

    /**
     * 设置清晰度
     */
    private void setVideoLevel(int level) {
        // Without network only a toast is shown; without a player nothing happens. Otherwise the
        // loading dialog is shown and the task submitted; nothing here dismisses the dialog.
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            Utils.showToast(context, R.string.realplay_set_fail_network);
        } else if (playerData.player != null) {
            dialog.setLoadingText(context.getString(R.string.setting_video_level));
            dialog.show();
            RealPlayerHelper helper = playerData.playerHelper;
            RealPlayerHelper.SetVideoLevelTask task = new RealPlayerHelper.SetVideoLevelTask(helper, playerData.player, level, handler);
            // The Future from submit is only logged, not kept.
            LogUtil.infoLog("RealPlayerHelper", "executorService.submit ret:" + helper.qualityExecutor.submit(task));
        }
    }

    /**
     * Shared by the close and three level buttons; each level click records a stat event before
     * requesting the level.
     */
    final class QualityClickListener implements View.OnClickListener {
        QualityClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.quality_close_btn:
                    dismissPopup();
                    break;
                case R.id.quality_hd_btn:
                    HikStat.onEvent(context, HikAction.RP_highQuality);
                    setVideoLevel(2);
                    break;
                case R.id.quality_balanced_btn:
                    HikStat.onEvent(context, HikAction.RP_midQuality);
                    setVideoLevel(1);
                    break;
                case R.id.quality_flunet_btn:
                    HikStat.onEvent(context, HikAction.RP_lowQuality);
                    setVideoLevel(0);
                    break;
                default:
                    break;
            }
        }
    }
}
