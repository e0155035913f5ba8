/*
 * Attaches debounced click listeners to the NVR option, the IPC option and the cancel button of a
 * TalkTypeDialog's content. Each listener passes the clicked view to the dialog's onClick. No
 * fields are assigned, because the views are looked up only to wire clicks. A missing id stops
 * binding with an exception saying the onClick binding failed.
 */
package com.hikvision.hikconnect.realplay;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import unnamed.ButterKnifeLogger;

/**
 * The target is cast to TalkTypeDialog directly, whatever T is.
 */
public class TalkTypeDialog$$ViewBinder<T extends TalkTypeDialog> implements ButterKnife.ViewBinder {
    @Override
    public final void bind(ButterKnife.Finder finder, Object targetObject, Object source) {
        final TalkTypeDialog target = (TalkTypeDialog) targetObject;
        ((View) finder.findRequiredView(source, R.id.voicetalk_nvr_layout, "method 'onClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public final void doClick(View p0) {
                        if (ButterKnife.a != null) {
                            ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                        }
                        // onClick tells the three views apart by id, so each listener passes on
                        // its own view.
                        target.onClick(p0);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.voicetalk_ipc_layout, "method 'onClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public final void doClick(View p0) {
                        if (ButterKnife.a != null) {
                            ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                        }
                        target.onClick(p0);
                    }
                });
        ((View) finder.findRequiredView(source, R.id.voicetalk_cancel_btn, "method 'onClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public final void doClick(View p0) {
                        if (ButterKnife.a != null) {
                            ButterKnifeLogger butterKnifeLogger = ButterKnife.a;
                        }
                        // Cancel is forwarded like the two options, and onClick handles it in its
                        // default branch.
                        target.onClick(p0);
                    }
                });
    }
}
