/*
 * Wires the views of the terminal-binding detail screen into the target activity's fields and
 * sends taps on four of them to its single onClick handler. bind looks up each id under source
 * through the Finder, which fails when a required view is absent, then casts the view to the
 * field's type and stores it. For clickable views the same lookup result is reused to attach a
 * debouncing listener. It must run after the layout exists, because every lookup searches the
 * current view hierarchy.
 */
package com.hikvision.hikconnect.devicemgt.guest;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;

import unnamed.ButterKnifeLogger;

public class TerminalBingingDetailActivity$$ViewBinder<T extends TerminalBingingDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The description string is used only in the error raised when this view is missing or has the
    // wrong type, so that the error names the field.
    target.titleBar = finder.castView((View) finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'"), R.id.title_bar, "field 'titleBar'");
    target.lvTerminal = finder.castView((View) finder.findRequiredView(source, R.id.lv_terminal, "field 'lvTerminal'"), R.id.lv_terminal, "field 'lvTerminal'");
    target.tvAddTerminalHelp = finder.castView((View) finder.findRequiredView(source, R.id.tv_add_terminal_help, "field 'tvAddTerminalHelp'"), R.id.tv_add_terminal_help, "field 'tvAddTerminalHelp'");
    View view;
    // One lookup serves both the field and the click listener, so the description names both.
    view = (View) finder.findRequiredView(source, R.id.btn_binding_terminal, "field 'btnBindingTerminal' and method 'onClick'");
    target.btnBindingTerminal = finder.castView(view, R.id.btn_binding_terminal, "field 'btnBindingTerminal'");
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        // Each of the four listeners forwards to the same target.onClick, which tells them apart
        // by view id.
        target.onClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_binding_help, "field 'ivBindingHelp' and method 'onClick'");
    target.ivBindingHelp = finder.castView(view, R.id.iv_binding_help, "field 'ivBindingHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(view);
      }
    });
    target.loadingLayout = finder.castView((View) finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'"), R.id.loading_layout, "field 'loadingLayout'");
    target.loadingFail = finder.castView((View) finder.findRequiredView(source, R.id.loading_fail, "field 'loadingFail'"), R.id.loading_fail, "field 'loadingFail'");
    view = (View) finder.findRequiredView(source, R.id.refresh_loading_tv, "field 'refreshLoadingTv' and method 'onClick'");
    target.refreshLoadingTv = finder.castView(view, R.id.refresh_loading_tv, "field 'refreshLoadingTv'");
    // This listener belongs to the retry text on the failure panel; onClick restarts the delayed
    // load for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(view);
      }
    });
    target.llContent = finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'llContent'"), R.id.ll_content, "field 'llContent'");
    target.slContent = finder.castView((View) finder.findRequiredView(source, R.id.sl_content, "field 'slContent'"), R.id.sl_content, "field 'slContent'");
    view = (View) finder.findRequiredView(source, R.id.tv_binding_help, "field 'tvBindingHelp' and method 'onClick'");
    target.tvBindingHelp = finder.castView(view, R.id.tv_binding_help, "field 'tvBindingHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.a != null) {
          ButterKnifeLogger logger = ButterKnife.a;
        }
        target.onClick(view);
      }
    });
  }
}
