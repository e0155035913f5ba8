/*
 * Sets up the playback screen's title area and switches it between states: a portrait title bar
 * with a right button, a landscape title bar with a time label, and a delete button. The
 * constructor looks up every view once from the given root view and makes the right button open
 * the channel list for a result. After that, the fragment calls the update methods whenever edit
 * mode or the active toolbar action changes. Orientation is not stored here; each method asks the
 * application's session component for it on every call.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.ui.component.Toolbar.ACTION_ENUM;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackChannelListActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

import java.util.Date;

public final class PlaybackTitleController {
    /**
     * The fragment is used both to start activities and to reach its hosting activity, so each
     * call here assumes it is attached.
     */
    PlaybackFragment fragment;
    private View rootView;

    public RelativeLayout landscapeTitleLayout;
    private TextView landscapeTitleText;
    private TextView landscapeTimeText;

    public RelativeLayout titleLayout;
    private FrameLayout titleFrame;
    private TextView titleText;
    ImageView rightButton;
    private View.OnClickListener rightButtonClickListener;

    ImageView deleteButton;

    public PlaybackTitleController(PlaybackFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        // All lookups assume the root layout contains these ids, because findViewById returns null
        // for a missing id and later calls on that field would throw.
        titleFrame = (FrameLayout) this.rootView.findViewById(R.id.playback_title_frame);
        titleLayout = (RelativeLayout) this.rootView.findViewById(R.id.playback_title_layout);
        titleText = (TextView) this.rootView.findViewById(R.id.playback_title);
        rightButton = (ImageView) this.rootView.findViewById(R.id.playback_right_button);

        landscapeTitleLayout = (RelativeLayout) this.rootView
                .findViewById(R.id.playback_title_layout_landscape);
        landscapeTitleText = (TextView) this.rootView.findViewById(R.id.playback_title_landscape);
        landscapeTimeText = (TextView) this.rootView.findViewById(R.id.playback_time_landscape);
        deleteButton = (ImageView) this.rootView.findViewById(R.id.playback_delete_imageview);

        rightButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is attached only to rightButton, so this check is a guard, not a
                // branch.
                if (v == rightButton) {
                    PlaybackTitleController controller = PlaybackTitleController.this;
                    Intent intent = new Intent();
                    intent.setClass(controller.fragment.getActivity(), PlaybackChannelListActivity.class);
                    // The result is delivered to the fragment's onActivityResult with request code
                    // 111. overridePendingTransition runs after startActivityForResult because it
                    // only affects the transition that was just started.
                    controller.fragment.startActivityForResult(intent, 111);
                    controller.fragment.suppressPause = true;
                    controller.fragment.getActivity().overridePendingTransition(R.anim.push_right_in, 0);
                }
            }
        };

        rightButton.setOnClickListener(rightButtonClickListener);

    }

    /**
     * Only the landscape time label is updated, using the shared DeviceConstant.dateFormat, so the
     * format applies everywhere that formatter is used.
     */
    public final void showTime(Date date) {
        String time = DeviceConstant.dateFormat.format(date);
        landscapeTimeText.setText(time);
    }

    /**
     * In landscape the portrait title is always hidden and the delete button follows editing. In
     * portrait exactly one of the two is shown: editing true hides the title and shows delete.
     */
    public final void updateTitleVisibility(boolean editing) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            titleLayout.setVisibility(View.GONE);
            if (editing) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            if (editing) {
                titleLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This sets the title frame field. updateTitleForAction works on the activity's menu bar
     * instead.
     */
    public final void setFrameVisible(boolean visible) {
        if (visible) {
            titleFrame.setVisibility(View.VISIBLE);
        } else {
            titleFrame.setVisibility(View.GONE);
        }
    }

    public final void updateTitleForAction(ACTION_ENUM action) {
        // If the host is not a RootActivity the cast throws. If the fragment is detached,
        // getActivity is null and the whole method does nothing.
        RootActivity activity = (RootActivity) this.fragment.getActivity();
        if (activity != null) {
            // This local shadows the titleFrame field, so the visibility changes below apply to
            // the activity's menu bar.
            FrameLayout titleFrame = activity.rootViews.menuBar;
            boolean landscape = CustomApplication.getInstance().sessionComponent.isLandscape();
            // Speed, zoom and quality share one pattern. In landscape only the text changes. In
            // portrait the menu bar and right button become INVISIBLE, which keeps their layout
            // space, and the title is replaced.
            if (ACTION_ENUM.PLAY_SPEED == action) {
                if (landscape) {
                    landscapeTitleText.setText(R.string.kPlaybackSpeed);
                } else {
                    titleFrame.setVisibility(View.INVISIBLE);
                    titleText.setText(R.string.kPlaybackSpeed);
                    rightButton.setVisibility(View.INVISIBLE);
                }

            } else if (ACTION_ENUM.ENLARGE == action) {
                if (landscape) {
                    landscapeTitleText.setText(R.string.kDigitalZooming);
                } else {
                    titleFrame.setVisibility(View.INVISIBLE);
                    titleText.setText(R.string.kDigitalZooming);
                    rightButton.setVisibility(View.INVISIBLE);
                }
            } else if (ACTION_ENUM.QUALITY == action) {
                if (landscape) {
                    landscapeTitleText.setText(R.string.kImageQuality);
                } else {
                    titleFrame.setVisibility(View.INVISIBLE);
                    titleText.setText(R.string.kImageQuality);
                    rightButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // Any other action, including null because the comparisons use ==, restores the
                // playback title and shows the menu bar and right button again.
                if (landscape) {
                    landscapeTitleText.setText(R.string.kPlayback);
                } else {
                    titleFrame.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.kPlayback);
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
