package com.hikvision.hikconnect.widget.realplay;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;

public class SelectedCameraPopup$$ViewBinder<T extends SelectedCameraPopup> implements ButterKnife.ViewBinder<T> {

    /**
     * Binds both tabs and the local channel list from the popup content. findRequiredView fails
     * when an ID is missing, so the layout must hold all three. Only the two tabs get click
     * listeners.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.select_cloud_tab, "field 'mCloudTab' and method 'onClick'");
        target.mCloudTab = finder.castView(view, R.id.select_cloud_tab, "field 'mCloudTab'");
        view.setOnClickListener(new SelectedCameraPopup$$ViewBinder$1(this, target));

        view = (View) finder.findRequiredView(source, R.id.select_local_tab, "field 'mLocalTab' and method 'onClick'");
        target.mLocalTab = finder.castView(view, R.id.select_local_tab, "field 'mLocalTab'");
        view.setOnClickListener(new SelectedCameraPopup$$ViewBinder$2(this, target));

        view = (View) finder.findRequiredView(source, R.id.channel_expandablelistview, "field 'mLocalListView'");
        target.mLocalListView = finder.castView(view, R.id.channel_expandablelistview, "field 'mLocalListView'");
    }

}
