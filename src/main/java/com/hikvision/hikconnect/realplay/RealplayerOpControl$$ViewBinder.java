/*
 * Looks up each control of the real-play operation panel by resource id in the given source and
 * stores it in the matching field of a RealplayerOpControl. For most buttons it also installs a
 * debouncing click listener that passes the click to the target's single onClick. All the work is
 * one straight pass in bind. Every lookup is required, so a missing id or a view of the wrong type
 * stops binding with an exception naming the field, and fields assigned before that point stay
 * set. Because every listener calls the same onClick with the clicked view, the target must tell
 * the buttons apart by id.
 */
package com.hikvision.hikconnect.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import unnamed.ButterKnifeLogger;

/**
 * The type parameter plays no part in the cast: bind casts the target to RealplayerOpControl
 * directly, so any target passed in must be that class or a subclass of it.
 */
public class RealplayerOpControl$$ViewBinder<T extends RealplayerOpControl> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(final ButterKnife.Finder finder, Object targetObject, Object source) {
        final RealplayerOpControl target = (RealplayerOpControl) targetObject;
        // One local is reused for every clicked view. It must still hold the view just found while
        // both the field and its listener are set, so keep each id's lookup, castView and
        // setOnClickListener together, before the next lookup overwrites it.
        View view;
        // The description names both the field and the onClick method, so a missing realplay_btn
        // reports both failed bindings in one message.
        view = (View) finder.findRequiredView(source, R.id.realplay_btn, "field 'realPlayBtn' and method 'onClick'");
        // castView converts the found view to the field's declared type. The id and description
        // are passed again only so that a type mismatch can report which binding failed.
        target.realPlayBtn = finder.castView(view, R.id.realplay_btn, "field 'realPlayBtn'");
        // DebouncingOnClickListener drops a click that arrives while an earlier click from any
        // such listener is still being handled in the same main-thread frame, so a quick double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                // target is the final local cast above, captured by this anonymous listener. The
                // clicked view is passed on, so onClick can switch on its id.
                target.onClick(v);
            }
        });
        // The playback layout is stored as a field only; this binder gives it no click listener.
        target.mRealBackLayout = finder.castView((View) finder.findRequiredView(source, R.id.realplay_playback_ly, "field 'mRealBackLayout'"), R.id.realplay_playback_ly, "field 'mRealBackLayout'");
        // play_btn and realplay_btn are two distinct ids bound to two fields, yet both end in the
        // same onClick, so only the id separates them there.
        view = (View) finder.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClick'");
        target.playBtn = finder.castView(view, R.id.play_btn, "field 'playBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // Sound uses the same pairing: realsound_btn and sound_btn are separate views whose clicks
        // both go to onClick.
        view = (View) finder.findRequiredView(source, R.id.realsound_btn, "field 'realSoundBtn' and method 'onClick'");
        target.realSoundBtn = finder.castView(view, R.id.realsound_btn, "field 'realSoundBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sound_btn, "field 'soundBtn' and method 'onClick'");
        target.soundBtn = finder.castView(view, R.id.sound_btn, "field 'soundBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // mirror_btn binds only mirrorBtn. Unlike play, sound, enlarge and multi, it has no
        // real-prefixed twin.
        view = (View) finder.findRequiredView(source, R.id.mirror_btn, "field 'mirrorBtn' and method 'onClick'");
        target.mirrorBtn = finder.castView(view, R.id.mirror_btn, "field 'mirrorBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // The id says enlarge while the field says amplify. When renaming either, the id in both
        // findRequiredView and castView, the field name and the description strings must change
        // together.
        view = (View) finder.findRequiredView(source, R.id.realenlarge_btn, "field 'realAmplifyBtn' and method 'onClick'");
        target.realAmplifyBtn = finder.castView(view, R.id.realenlarge_btn, "field 'realAmplifyBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.enlarge_btn, "field 'amplifyBtn' and method 'onClick'");
        target.amplifyBtn = finder.castView(view, R.id.enlarge_btn, "field 'amplifyBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // realmulti_btn gets a listener, while its twin multi_btn below is bound without one, so
        // only the former's clicks reach onClick from here.
        view = (View) finder.findRequiredView(source, R.id.realmulti_btn, "field 'realMultiFrameBtn' and method 'onClick'");
        target.realMultiFrameBtn = finder.castView(view, R.id.realmulti_btn, "field 'realMultiFrameBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // multi_btn is stored for the target's own use; no click is wired for it in this binder.
        target.mMultiFrameBtn = finder.castView((View) finder.findRequiredView(source, R.id.multi_btn, "field 'mMultiFrameBtn'"), R.id.multi_btn, "field 'mMultiFrameBtn'");
        // The small playback button is likewise stored as a field only, with no listener.
        target.mRealPlayBackBtn = finder.castView((View) finder.findRequiredView(source, R.id.realplay_playback_btn_small, "field 'mRealPlayBackBtn'"), R.id.realplay_playback_btn_small, "field 'mRealPlayBackBtn'");
        // Unlock, PTZ, speech and talk each follow the same pattern: a typed field plus a
        // debounced click forwarded to onClick.
        view = (View) finder.findRequiredView(source, R.id.realplay_unlock_btn, "field 'mRealPlayUnlockBtn' and method 'onClick'");
        target.mRealPlayUnlockBtn = finder.castView(view, R.id.realplay_unlock_btn, "field 'mRealPlayUnlockBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.realplay_ptz_btn, "field 'mRealPlayPtzBtn' and method 'onClick'");
        target.mRealPlayPtzBtn = finder.castView(view, R.id.realplay_ptz_btn, "field 'mRealPlayPtzBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.realplay_speech_btn, "field 'mRealPlaySpeechBtn' and method 'onClick'");
        target.mRealPlaySpeechBtn = finder.castView(view, R.id.realplay_speech_btn, "field 'mRealPlaySpeechBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.realplay_talk_btn, "field 'mRealPlayTalkBtn' and method 'onClick'");
        target.mRealPlayTalkBtn = finder.castView(view, R.id.realplay_talk_btn, "field 'mRealPlayTalkBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // The id is realplay_previously_btn but the field is mRealPlayCaptureBtn. Clicks arrive in
        // onClick with the former id, so onClick must check that id, not a capture-named one.
        view = (View) finder.findRequiredView(source, R.id.realplay_previously_btn, "field 'mRealPlayCaptureBtn' and method 'onClick'");
        target.mRealPlayCaptureBtn = finder.castView(view, R.id.realplay_previously_btn, "field 'mRealPlayCaptureBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // videoBtn and videoStartBtn are distinct views, both with listeners, so onClick can
        // receive either id.
        view = (View) finder.findRequiredView(source, R.id.realplay_video_btn, "field 'videoBtn' and method 'onClick'");
        target.videoBtn = finder.castView(view, R.id.realplay_video_btn, "field 'videoBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.realplay_video_start_btn, "field 'videoStartBtn' and method 'onClick'");
        target.videoStartBtn = finder.castView(view, R.id.realplay_video_start_btn, "field 'videoStartBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.realplay_quality_btn, "field 'mRealPlayQualityBtn' and method 'onClick'");
        target.mRealPlayQualityBtn = finder.castView(view, R.id.realplay_quality_btn, "field 'mRealPlayQualityBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // The fisheye button forwards clicks like the others.
        view = (View) finder.findRequiredView(source, R.id.fisheye_btn, "field 'mFishEyeBtn' and method 'onClick'");
        target.mFishEyeBtn = finder.castView(view, R.id.fisheye_btn, "field 'mFishEyeBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // Fields declared as plain View skip castView, because no narrower type is needed and the
        // found view is assigned as is.
        target.mFishEyeLayout = (View) finder.findRequiredView(source, R.id.fisheye_layout, "field 'mFishEyeLayout'");
        // The fisheye install progress bar is only stored; it is never made clickable here.
        target.mFishInstallProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.fish_install_progressbar, "field 'mFishInstallProgressBar'"), R.id.fish_install_progressbar, "field 'mFishInstallProgressBar'");
        target.mRealPlayRecordContainer = (View) finder.findRequiredView(source, R.id.realplay_video_container, "field 'mRealPlayRecordContainer'");
        // CurrentTimeUpdater writes its text into mCurrentTimeTv, so this field must be bound
        // before any such runnable runs, or the setText call there would hit a null field.
        target.mCurrentTimeTv = finder.castView((View) finder.findRequiredView(source, R.id.current_time_tv, "field 'mCurrentTimeTv'"), R.id.current_time_tv, "field 'mCurrentTimeTv'");
        // The containers from multiPopupView through mPtzOpenLocalLayout are stored as fields
        // only; none of them gets a listener.
        target.multiPopupView = (View) finder.findRequiredView(source, R.id.multi_popup, "field 'multiPopupView'");
        target.mRealPlayTalkBackLayout = (View) finder.findRequiredView(source, R.id.realplay_talk_layout, "field 'mRealPlayTalkBackLayout'");
        target.mRealPlayMainLayout = (View) finder.findRequiredView(source, R.id.realplay_main_layout, "field 'mRealPlayMainLayout'");
        target.mRealPlayExpandLy = (View) finder.findRequiredView(source, R.id.multirealplay_expand_ly, "field 'mRealPlayExpandLy'");
        // The operate-bar layout is cast to the field's declared type, unlike its plain-View
        // neighbours.
        target.mOpBarLayout = finder.castView((View) finder.findRequiredView(source, R.id.realplay_operate_bar_layout, "field 'mOpBarLayout'"), R.id.realplay_operate_bar_layout, "field 'mOpBarLayout'");
        target.mHorizontalOperatorLayout = (View) finder.findRequiredView(source, R.id.horizontal_operator_layout, "field 'mHorizontalOperatorLayout'");
        target.mPtzOpenLocalLayout = (View) finder.findRequiredView(source, R.id.ptz_open_local_layout, "field 'mPtzOpenLocalLayout'");
        // The horizontal PTZ button uses the same debounced forwarding as the vertical bar
        // buttons, so horizontal and vertical controls share one onClick.
        view = (View) finder.findRequiredView(source, R.id.horizontal_ptz_btn, "field 'mHorizontalPtzBtn' and method 'onClick'");
        target.mHorizontalPtzBtn = finder.castView(view, R.id.horizontal_ptz_btn, "field 'mHorizontalPtzBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // The separator line beside the horizontal PTZ button is stored with no listener.
        target.mHorizontalPtzLine = (View) finder.findRequiredView(source, R.id.horizontal_ptz_line, "field 'mHorizontalPtzLine'");
        // Collection and cruise in the horizontal bar each get a field and a forwarded click.
        view = (View) finder.findRequiredView(source, R.id.horizontal_collection_btn, "field 'mHorizontalCollectionBtn' and method 'onClick'");
        target.mHorizontalCollectionBtn = finder.castView(view, R.id.horizontal_collection_btn, "field 'mHorizontalCollectionBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.horizontal_cruise_btn, "field 'mHorizontalCruiseBtn' and method 'onClick'");
        target.mHorizontalCruiseBtn = finder.castView(view, R.id.horizontal_cruise_btn, "field 'mHorizontalCruiseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // The last three horizontal buttons follow the same field-plus-listener pattern; their ids
        // are what onClick sees.
        view = (View) finder.findRequiredView(source, R.id.horizontal_focallength_btn, "field 'mHorizontalFocallengthBtn' and method 'onClick'");
        target.mHorizontalFocallengthBtn = finder.castView(view, R.id.horizontal_focallength_btn, "field 'mHorizontalFocallengthBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.horizontal_focalize_btn, "field 'mHorizontalFocalizeBtn' and method 'onClick'");
        target.mHorizontalFocalizeBtn = finder.castView(view, R.id.horizontal_focalize_btn, "field 'mHorizontalFocalizeBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.horizontal_aperture_btn, "field 'mHorizontalApertureBtn' and method 'onClick'");
        target.mHorizontalApertureBtn = finder.castView(view, R.id.horizontal_aperture_btn, "field 'mHorizontalApertureBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                if (ButterKnife.a != null) {
                    ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                }
                target.onClick(v);
            }
        });
        // mMainLayout is bound last, so a failure on any earlier lookup leaves it null.
        target.mMainLayout = finder.castView((View) finder.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'");
    }
}
