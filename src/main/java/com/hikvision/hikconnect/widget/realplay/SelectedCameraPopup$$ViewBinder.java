/*
 * Connects the popup's views after its layout is inflated. bind looks up the cloud tab, the local
 * tab and the channel list by resource id and stores each in the matching field of the target. It
 * gives each tab a debounced click listener that forwards to the target's onClick. The channel
 * list gets no listener here.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;

import unnamed.ButterKnifeLogger;

public class SelectedCameraPopup$$ViewBinder<T extends SelectedCameraPopup> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView takes a description that ButterKnife puts in its error if the id is
        // absent from the inflated layout, so a missing tab fails at bind time.
        view = (View) finder.findRequiredView(source, R.id.select_cloud_tab, "field 'mCloudTab' and method 'onClick'");
        target.mCloudTab = finder.castView(view, R.id.select_cloud_tab, "field 'mCloudTab'");
        view.setOnClickListener(new SelectCloudTabClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.select_local_tab, "field 'mLocalTab' and method 'onClick'");
        target.mLocalTab = finder.castView(view, R.id.select_local_tab, "field 'mLocalTab'");
        view.setOnClickListener(new SelectLocalTabClickListener(this, target));

        // Only the field is assigned; the popup sets this list's group and child click listeners
        // itself in initLocalList.
        view = (View) finder.findRequiredView(source, R.id.channel_expandablelistview, "field 'mLocalListView'");
        target.mLocalListView = finder.castView(view, R.id.channel_expandablelistview, "field 'mLocalListView'");
    }

    /**
     * Holds the binder and the target popup, and sends every accepted click on the cloud tab to
     * the popup's onClick. DebouncingOnClickListener ignores rapid repeat clicks.
     */
    static final class SelectCloudTabClickListener extends DebouncingOnClickListener {
        final SelectedCameraPopup$$ViewBinder this$0;
        final SelectedCameraPopup val$target;

        SelectCloudTabClickListener(SelectedCameraPopup$$ViewBinder this$0,
                SelectedCameraPopup val$target) {
            this.this$0 = this$0;
            this.val$target = val$target;
        }

        @Override
        public final void doClick(View p0) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.val$target.onClick(p0);
        }
    }

    /**
     * Same as the cloud tab listener, but for the local tab. Both reach the same onClick, which
     * tells the tabs apart by view id.
     */
    static final class SelectLocalTabClickListener extends DebouncingOnClickListener {
        final SelectedCameraPopup$$ViewBinder this$0;
        final SelectedCameraPopup val$target;

        SelectLocalTabClickListener(SelectedCameraPopup$$ViewBinder this$0,
                SelectedCameraPopup val$target) {
            this.this$0 = this$0;
            this.val$target = val$target;
        }

        @Override
        public final void doClick(View p0) {
            if (ButterKnife.a != null) {
                ButterKnifeLogger logger = ButterKnife.a;
            }
            this.val$target.onClick(p0);
        }
    }
}
