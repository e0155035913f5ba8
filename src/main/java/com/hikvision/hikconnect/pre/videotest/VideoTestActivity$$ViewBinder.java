/*
 * Butter Knife binder that fills seven of VideoTestActivity's fields, one per view id, when
 * ButterKnife.bind is called on the activity.
 */
package com.hikvision.hikconnect.pre.videotest;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;

public class VideoTestActivity$$ViewBinder<T extends VideoTestActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each field takes the same two steps. findRequiredView fails with the quoted field name
        // when the id is absent, and castView converts the view to the field's declared type.
        // Every id must therefore exist in the bound layout.
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.surface_view, "field 'mSurfaceView'");
        target.mSurfaceView = finder.castView(view, R.id.surface_view, "field 'mSurfaceView'");
        view = finder.findRequiredView(source, R.id.play_btn, "field 'mPlayButton'");
        target.mPlayButton = finder.castView(view, R.id.play_btn, "field 'mPlayButton'");
        view = finder.findRequiredView(source, R.id.unlock_button, "field 'mUnlockButton'");
        target.mUnlockButton = finder.castView(view, R.id.unlock_button, "field 'mUnlockButton'");
        view = finder.findRequiredView(source, R.id.close_button, "field 'mCloseButton'");
        target.mCloseButton = finder.castView(view, R.id.close_button, "field 'mCloseButton'");
        view = finder.findRequiredView(source, R.id.answer_button, "field 'mAnswerButton'");
        target.mAnswerButton = finder.castView(view, R.id.answer_button, "field 'mAnswerButton'");
        view = finder.findRequiredView(source, R.id.mute_button, "field 'mMuteButton'");
        target.mMuteButton = finder.castView(view, R.id.mute_button, "field 'mMuteButton'");
    }
}
