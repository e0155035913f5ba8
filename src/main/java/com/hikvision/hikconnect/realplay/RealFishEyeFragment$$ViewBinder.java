/*
 * Wires the fish-eye control panel's views into a RealFishEyeFragment. bind looks up each view in
 * source by id, casts it to its field type, stores it on the fragment and attaches a click
 * listener. Six buttons are stored and each gets a listener; correct_layout is only stored, and
 * close_btn only gets a listener. Every listener holds the fragment and forwards the click to its
 * single onClick, which switches on the view id, so all behaviour is decided in the fragment. bind
 * must run on an already inflated layout, because a missing id fails the required lookup.
 */
package com.hikvision.hikconnect.realplay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class RealFishEyeFragment$$ViewBinder<T extends RealFishEyeFragment> implements ButterKnife.ViewBinder {
    /**
     * target is cast to RealFishEyeFragment without a check, so binding any other object throws
     * ClassCastException; source is the root that the finder searches, which is the inflated page
     * view when the fragment calls ButterKnife.bind(this, rootView).
     */
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        RealFishEyeFragment fragment = (RealFishEyeFragment) target;
        // The description names both the field and the onClick method, so an error raised for a
        // missing id lists every binding that depends on it; the same view reference is then used
        // for the cast and for the listener.
        View view = (View) finder.findRequiredView(source, R.id.play_install_top_btn, "field 'mPlayInstallTopBtn' and method 'onClick'");
        fragment.mPlayInstallTopBtn = (Button) finder.castView(view, R.id.play_install_top_btn, "field 'mPlayInstallTopBtn'");
        // Each button gets its own listener instance, but all of them end in the same onClick,
        // which tells them apart by view id.
        view.setOnClickListener(new PlayInstallTopBtnClickListener(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_install_wall_btn, "field 'mPlayInstallWallBtn' and method 'onClick'");
        fragment.mPlayInstallWallBtn = (Button) finder.castView(view, R.id.play_install_wall_btn, "field 'mPlayInstallWallBtn'");
        view.setOnClickListener(new PlayInstallWallBtnClickListener(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_fisheye_btn, "field 'mPlayFishEyeBtn' and method 'onClick'");
        fragment.mPlayFishEyeBtn = (Button) finder.castView(view, R.id.play_fisheye_btn, "field 'mPlayFishEyeBtn'");
        view.setOnClickListener(new PlayFisheyeBtnClickListener(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_180panorama_btn, "field 'mPlay180PanoramaBtn' and method 'onClick'");
        fragment.mPlay180PanoramaBtn = (Button) finder.castView(view, R.id.play_180panorama_btn, "field 'mPlay180PanoramaBtn'");
        view.setOnClickListener(new Play180panoramaBtnClickListener(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_360panorama_btn, "field 'mPlay360PanoramaBtn' and method 'onClick'");
        fragment.mPlay360PanoramaBtn = (Button) finder.castView(view, R.id.play_360panorama_btn, "field 'mPlay360PanoramaBtn'");
        view.setOnClickListener(new Play360panoramaBtnClickListener(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_4ptz_btn, "field 'mPlay4PtzBtn' and method 'onClick'");
        fragment.mPlay4PtzBtn = (Button) finder.castView(view, R.id.play_4ptz_btn, "field 'mPlay4PtzBtn'");
        view.setOnClickListener(new Play4ptzBtnClickListener(this, fragment));
        // The container only needs a field and no listener, because updateModeViews reads its
        // children to set the gaps between the correction buttons.
        fragment.mCorrectLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.correct_layout, "field 'mCorrectLayout'"), R.id.correct_layout, "field 'mCorrectLayout'");
        ((View) finder.findRequiredView(source, R.id.close_btn, "method 'onClick'")).setOnClickListener(new CloseBtnClickListener(this, fragment));
    }

    /**
     * Top-mount button listener: the debouncing base class receives the platform click and calls
     * doClick, filtering clicks that arrive in quick succession before they reach the fragment.
     */
    static final class PlayInstallTopBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        /**
         * Keeps a strong reference to the fragment for as long as the button holds this listener.
         */
        PlayInstallTopBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        /**
         * Passes the clicked view straight to the fragment, whose onClick chooses the action from
         * view.getId().
         */
        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }

    /**
     * Wall-mount button listener, built the same way as the top-mount one and forwarding to the
     * same onClick.
     */
    static final class PlayInstallWallBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        PlayInstallWallBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        /**
         * The fragment switches the mount to wall when this button is not already selected.
         */
        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }

    /**
     * Fish-eye correction button listener; it forwards to the shared onClick.
     */
    static final class PlayFisheyeBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        PlayFisheyeBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        /**
         * The fragment ignores this click if the fish-eye button is already selected.
         */
        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }

    /**
     * 180° panorama button listener; it forwards to the shared onClick.
     */
    static final class Play180panoramaBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        Play180panoramaBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }

    /**
     * 360° panorama button listener; it forwards to the shared onClick.
     */
    static final class Play360panoramaBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        Play360panoramaBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }

    /**
     * Four-PTZ button listener; it forwards to the shared onClick.
     */
    static final class Play4ptzBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        Play4ptzBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }

    /**
     * Close button listener; it has no matching field because only the click is bound for
     * close_btn.
     */
    static final class CloseBtnClickListener extends DebouncingOnClickListener {
        final RealFishEyeFragment$$ViewBinder binder;
        final RealFishEyeFragment fragment;

        CloseBtnClickListener(RealFishEyeFragment$$ViewBinder realFishEyeFragment$$ViewBinder, RealFishEyeFragment realFishEyeFragment) {
            this.binder = realFishEyeFragment$$ViewBinder;
            this.fragment = realFishEyeFragment;
        }

        /**
         * For this id, the fragment calls close() on the host MultiRealPlayActivity's opControl,
         * and does nothing when the host is of another type.
         */
        @Override
        public final void doClick(View view) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
            }
            this.fragment.onClick(view);
        }
    }
}
