/*
 * Connects DefendSettingActivity's layout to its view fields and click handling. bind looks each
 * view up by id in source through the Finder, casts it to the field's type and stores it on the
 * target; views that also react to taps get one of the listener classes below. Every listener
 * extends DebouncingOnClickListener and ends in the activity's single onClick(View), which
 * branches on the view's id, so a new clickable view needs both a listener here and a case there.
 * bind needs the layout already inflated, because every lookup is required.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

/**
 * T is bounded by DefendSettingActivity so bind can assign the activity's package-private fields
 * directly and hand the target to each listener.
 */
public class DefendSettingActivity$$ViewBinder<T extends DefendSettingActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Lookups run in a fixed order; findRequiredView throws when an id is absent from source and
     * castView throws when the view has another type, so a failure stops binding at that view
     * while fields assigned before it keep their values. The quoted descriptions only feed those
     * error messages.
     */
    @Override
    public final void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mTitleBar = (TitleBar) finder
                .castView(finder.findRequiredView(source, R.id.title, "field 'mTitleBar'"),
                        R.id.title, "field 'mTitleBar'");
        // castView is generic, so its result takes the type of the field it is assigned to; only
        // the TitleBar and GroupLayout assignments spell out a cast.
        target.mDetectorType = finder.castView((View) finder
                .findRequiredView(source, R.id.detector_type, "field 'mDetectorType'"),
                R.id.detector_type, "field 'mDetectorType'");
        target.mEnterDelaytime = finder.castView((View) finder
                .findRequiredView(source, R.id.enter_delaytime, "field 'mEnterDelaytime'"),
                R.id.enter_delaytime, "field 'mEnterDelaytime'");
        // This view both fills a field and receives clicks, so it is fetched once and reused for
        // the cast and the listener; its description names both uses.
        View enterDelaytimeView = finder
                .findRequiredView(source, R.id.enter_delaytime_layout, "field " +
                        "'mEnterDelaytimeLayout' and method 'onClick'");
        target.mEnterDelaytimeLayout = (GroupLayout) finder.castView(enterDelaytimeView, R.id
                .enter_delaytime_layout, "field 'mEnterDelaytimeLayout'");
        // The listener keeps the binder and the target; a tap on the entry-delay row reaches
        // onClick with this view, whose id selects the entry-delay case.
        enterDelaytimeView.setOnClickListener(new EnterDelaytimeLayoutClickListener(this, target));
        target.mExitDelaytime = finder.castView((View) finder
                .findRequiredView(source, R.id.exit_delaytime, "field 'mExitDelaytime'"),
                R.id.exit_delaytime, "field 'mExitDelaytime'");
        View exitDelaytimeView = finder
                .findRequiredView(source, R.id.exit_delaytime_layout, "field " +
                        "'mExitDelaytimeLayout' and method 'onClick'");
        target.mExitDelaytimeLayout = (GroupLayout) finder.castView(exitDelaytimeView, R.id
                .exit_delaytime_layout, "field 'mExitDelaytimeLayout'");
        // Exit-delay row, same pattern as the entry-delay row with its own id.
        exitDelaytimeView.setOnClickListener(new ExitDelaytimeLayoutClickListener(this, target));
        // The bypass switch itself is the tap target; while a request runs, the activity hides it
        // and shows mDefendBypassLoading in its place.
        View bypassView = finder
                .findRequiredView(source, R.id.defend_bypass, "field 'mDefendBypass' and method " +
                        "'onClick'");
        target.mDefendBypass = finder.castView(bypassView, R.id.defend_bypass, "field " +
                "'mDefendBypass'");
        bypassView.setOnClickListener(new DefendBypassClickListener(this, target));
        target.mDefendName = finder.castView((View) finder
                .findRequiredView(source, R.id.defend_name, "field 'mDefendName'"), R.id
                .defend_name, "field 'mDefendName'");
        target.mDefendType = finder.castView((View) finder
                .findRequiredView(source, R.id.defend_type, "field 'mDefendType'"), R.id
                .defend_type, "field 'mDefendType'");
        target.mIpcNameTv = finder.castView((View) finder
                .findRequiredView(source, R.id.ipc_name_tv, "field 'mIpcNameTv'"), R.id
                .ipc_name_tv, "field 'mIpcNameTv'");
        // This and the next three containers are the panels that showLoadState toggles between the
        // loading, failed and content states.
        target.mLoadingLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'"), R
                .id.loading_layout, "field 'mLoadingLayout'");
        target.mLoadingFailLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'"),
                R.id.loading_fail, "field 'mLoadingFailLayout'");
        target.mMainLoadLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'"),
                R.id.main_load_layout, "field 'mMainLoadLayout'");
        target.mMainContentLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.main_content_layout,
                        "field 'mMainContentLayout'"), R.id
                .main_content_layout, "field 'mMainContentLayout'");
        target.mBypassLayout = finder.castView((View) finder
                .findRequiredView(source, R.id.bypass_layout, "field 'mBypassLayout'"), R.id
                .bypass_layout, "field 'mBypassLayout'");
        // After this, five views are bound only for clicks, with no field, and each must still
        // exist in the layout.
        target.mDefendBypassLoading = finder.castView((View) finder
                .findRequiredView(source, R.id.defend_bypass_loading, "field " +
                        "'mDefendBypassLoading'"), R.id.defend_bypass_loading, "field " +
                "'mDefendBypassLoading'");
        ((View) finder.findRequiredView(source, R.id.defend_type_layout, "method 'onClick'"))
                .setOnClickListener(new DefendTypeLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.detector_type_layout, "method 'onClick'"))
                .setOnClickListener(new DetectorTypeLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.device_info_layout, "method 'onClick'"))
                .setOnClickListener(new DeviceInfoLayoutClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.refresh_loading_tv, "method 'onClick'"))
                .setOnClickListener(new RefreshLoadingTvClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.connect_ipc_layout, "method 'onClick'"))
                .setOnClickListener(new ConnectIpcLayoutClickListener(this, target));
    }

    /**
     * Debounced forwarder for the entry-delay row. DebouncingOnClickListener calls doClick only
     * when no other debounced click was accepted since its re-enable last ran on the main thread,
     * so a second tap arriving before that is dropped.
     */
    static final class EnterDelaytimeLayoutClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        /**
         * The bound activity; every accepted tap is handed to it.
         */
        final DefendSettingActivity activity;

        EnterDelaytimeLayoutClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        /**
         * Invoked by the debouncing base class with the tapped view; the view, not this class,
         * carries the id that onClick branches on.
         */
        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            // All listeners end in the same onClick, so per-view behaviour lives entirely in the
            // activity's switch.
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the exit-delay row; differs from the entry-delay listener only in the view
     * it is set on.
     */
    static final class ExitDelaytimeLayoutClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        ExitDelaytimeLayoutClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the bypass switch, which starts a bypass change request in the activity.
     */
    static final class DefendBypassClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        DefendBypassClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the zone-type row, which opens the type chooser with request code 2.
     */
    static final class DefendTypeLayoutClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        DefendTypeLayoutClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the detector-type row, which opens the same chooser with request code 3.
     */
    static final class DetectorTypeLayoutClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        DetectorTypeLayoutClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the zone info row, which opens the rename screen.
     */
    static final class DeviceInfoLayoutClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        DeviceInfoLayoutClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the retry text inside the failure panel; onClick reloads the zone.
     */
    static final class RefreshLoadingTvClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        RefreshLoadingTvClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the linked-camera row, which opens the camera binding screen without
     * awaiting a result.
     */
    static final class ConnectIpcLayoutClickListener extends DebouncingOnClickListener {
        final DefendSettingActivity$$ViewBinder binder;
        final DefendSettingActivity activity;

        ConnectIpcLayoutClickListener(final DefendSettingActivity$$ViewBinder binder,
                                            final DefendSettingActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public final void doClick(final View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.activity.onClick(view);
        }
    }
}
