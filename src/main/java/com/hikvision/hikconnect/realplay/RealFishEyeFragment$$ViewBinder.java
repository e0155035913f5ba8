package com.hikvision.hikconnect.realplay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

/**
 * Binds the fragment's fields and click listeners to views in the inflated page. findRequiredView
 * fails when an id is absent, so the layout must contain every id used here. Each button gets its
 * own listener instance, and all of them call the same onClick.
 */
public class RealFishEyeFragment$$ViewBinder<T extends RealFishEyeFragment> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object target, Object source) {
        RealFishEyeFragment fragment = (RealFishEyeFragment) target;
        View view = (View) finder.findRequiredView(source, R.id.play_install_top_btn, "field 'mPlayInstallTopBtn' and method 'onClick'");
        fragment.mPlayInstallTopBtn = (Button) finder.castView(view, R.id.play_install_top_btn, "field 'mPlayInstallTopBtn'");
        view.setOnClickListener(new RealFishEyeFragment$$ViewBinder$1(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_install_wall_btn, "field 'mPlayInstallWallBtn' and method 'onClick'");
        fragment.mPlayInstallWallBtn = (Button) finder.castView(view, R.id.play_install_wall_btn, "field 'mPlayInstallWallBtn'");
        view.setOnClickListener(new RealFishEyeFragment$$ViewBinder$2(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_fisheye_btn, "field 'mPlayFishEyeBtn' and method 'onClick'");
        fragment.mPlayFishEyeBtn = (Button) finder.castView(view, R.id.play_fisheye_btn, "field 'mPlayFishEyeBtn'");
        view.setOnClickListener(new RealFishEyeFragment$$ViewBinder$3(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_180panorama_btn, "field 'mPlay180PanoramaBtn' and method 'onClick'");
        fragment.mPlay180PanoramaBtn = (Button) finder.castView(view, R.id.play_180panorama_btn, "field 'mPlay180PanoramaBtn'");
        view.setOnClickListener(new RealFishEyeFragment$$ViewBinder$4(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_360panorama_btn, "field 'mPlay360PanoramaBtn' and method 'onClick'");
        fragment.mPlay360PanoramaBtn = (Button) finder.castView(view, R.id.play_360panorama_btn, "field 'mPlay360PanoramaBtn'");
        view.setOnClickListener(new RealFishEyeFragment$$ViewBinder$5(this, fragment));
        view = (View) finder.findRequiredView(source, R.id.play_4ptz_btn, "field 'mPlay4PtzBtn' and method 'onClick'");
        fragment.mPlay4PtzBtn = (Button) finder.castView(view, R.id.play_4ptz_btn, "field 'mPlay4PtzBtn'");
        view.setOnClickListener(new RealFishEyeFragment$$ViewBinder$6(this, fragment));
        // mCorrectLayout gets a field but no listener. close_btn gets a listener but no field, and
        // the fragment refers to it only by id in onClick.
        fragment.mCorrectLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.correct_layout, "field 'mCorrectLayout'"), R.id.correct_layout, "field 'mCorrectLayout'");
        ((View) finder.findRequiredView(source, R.id.close_btn, "method 'onClick'")).setOnClickListener(new RealFishEyeFragment$$ViewBinder$7(this, fragment));
    }
}
