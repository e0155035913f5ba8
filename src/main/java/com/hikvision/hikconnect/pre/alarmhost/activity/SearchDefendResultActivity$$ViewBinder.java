/*
 * Wires the add-defend screen's views into the activity's fields and sends clicks on three buttons
 * to the activity's single onClick handler. bind looks up each view by resource id in the given
 * source, casts it to the field's type and stores it. ButterKnife throws when a required view is
 * missing, and the description string names the field in that error. The add, search and
 * add-success buttons get debouncing listeners that pass the clicked view on, so onClick tells
 * them apart by id. bind needs the layout already set, which the activity does right before
 * calling ButterKnife.bind.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.videogo.widget.TitleBar;

import unnamed.ButterKnifeLogger;

public class SearchDefendResultActivity$$ViewBinder<T extends SearchDefendResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public final void bind(ButterKnife.Finder finder, final T activity, Object source) {
    activity.mTitleBar = (TitleBar) finder.castView(finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'"), R.id.title_bar, "field 'mTitleBar'");
    activity.mDefaultIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.default_iv, "field 'mDefaultIv'"), R.id.default_iv, "field 'mDefaultIv'");
    activity.mSerialNumberTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.serial_number_tv, "field 'mSerialNumberTv'"), R.id.serial_number_tv, "field 'mSerialNumberTv'");
    activity.mSerialMainLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.serial_main_layout, "field 'mSerialMainLayout'"), R.id.serial_main_layout, "field 'mSerialMainLayout'");
    // This one view is both stored as mAddBtn and given a click listener, so the description names
    // the field and the onClick method for the error message.
    View view = finder.findRequiredView(source, R.id.add_btn, "field 'mAddBtn' and method 'onClick'");
    activity.mAddBtn = (Button) finder.castView(view, R.id.add_btn, "field 'mAddBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        if (ButterKnife.a != null) { ButterKnifeLogger logger = ButterKnife.a; }
        // Passes the view itself, so the activity's switch on getId picks the action.
        activity.onClick(p0);
      }
    });
    activity.mAddSuccessIv = (ImageView) finder.castView(finder.findRequiredView(source, R.id.add_success_iv, "field 'mAddSuccessIv'"), R.id.add_success_iv, "field 'mAddSuccessIv'");
    activity.mAddProgress = (ProgressBar) finder.castView(finder.findRequiredView(source, R.id.add_progress, "field 'mAddProgress'"), R.id.add_progress, "field 'mAddProgress'");
    activity.mAddStateTv = (TextView) finder.castView(finder.findRequiredView(source, R.id.add_state_tv, "field 'mAddStateTv'"), R.id.add_state_tv, "field 'mAddStateTv'");
    activity.mSerialNumberLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.serial_number_layout, "field 'mSerialNumberLayout'"), R.id.serial_number_layout, "field 'mSerialNumberLayout'");
    // The view local is reused for the search button, which goes to the same onClick.
    view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn' and method 'onClick'");
    activity.mSearchBtn = (ImageButton) finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        if (ButterKnife.a != null) { ButterKnifeLogger logger = ButterKnife.a; }
        activity.onClick(p0);
      }
    });
    activity.mSeriesNumberEt = (EditText) finder.castView(finder.findRequiredView(source, R.id.series_number_et, "field 'mSeriesNumberEt'"), R.id.series_number_et, "field 'mSeriesNumberEt'");
    activity.mSearchDefendLayout = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.search_defend_layout, "field 'mSearchDefendLayout'"), R.id.search_defend_layout, "field 'mSearchDefendLayout'");
    // The add-success button also goes to onClick, where it leads back to the alarm main screen.
    view = finder.findRequiredView(source, R.id.add_btn_success, "field 'mAddBtnSuccess' and method 'onClick'");
    activity.mAddBtnSuccess = (Button) finder.castView(view, R.id.add_btn_success, "field 'mAddBtnSuccess'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        if (ButterKnife.a != null) { ButterKnifeLogger logger = ButterKnife.a; }
        activity.onClick(p0);
      }
    });
  }
}
