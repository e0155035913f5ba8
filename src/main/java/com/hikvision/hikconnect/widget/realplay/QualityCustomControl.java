/*
 * Builds and drives a custom live-view quality picker: an expandable list whose four groups
 * (stream type, resolution, frame rate, bitrate) are rebuilt from one ShowChannelCompress each
 * time a choice changes. The constructor fills compresses[0] for the main stream, and
 * compresses[1] when the channel supports a sub stream, from the channel's current compression. It
 * then shows the entry that matches channel.getQuality(). Child clicks write the chosen index into
 * the compress for the active streamType and call refreshGroups again, so the array holds pending
 * edits for both streams. The confirm button opens a prompt dialog whose positive button passes
 * the active compress, and whether its stream differs from the channel's current one, to the
 * QualityChangeListener.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.ChannelAbility;
import com.elvoro.iVMS.entity.channel.ChannelCompress;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo;
import com.elvoro.iVMS.ui.control.liveview.quality.ShowChannelCompress;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomDialog;
import unnamed.LiveViewController;
import unnamed.QualityGroupAdapter;
import unnamed.QualityOption;

/**
 * [画质选项]自定义供提界面
 */
public class QualityCustomControl implements View.OnClickListener {

    /**
     * The adapter is given this list; refreshGroups clears and refills it in place, in the order
     * stream, resolution, frame rate, bitrate. The group click listener relies on that order when
     * it reads index 0.
     */
    private List<QualityGroupInfo> groupInfos = new ArrayList<>();
    /**
     * Renders groupInfos; refreshGroups toggles its rowsEnabled flag in split-screen mode.
     */
    private QualityGroupAdapter adapter;
    /**
     * Set by the generated view binder when the constructor calls ButterKnife.bind; null before
     * that.
     */
    @Bind(R.id.quality_custom_expandablelistview)
    ExpandableListView mCustomListView;
    @Bind(R.id.custom_quality_confirm_btn)
    TextView mConfirmBotton;

    private Context context;
    /**
     * 画质修改确定监听
     */
    private QualityChangeListener listener;
    /**
     * 预览通道信息
     */
    private LocalChannel channel;
    /**
     * 预览回放设置参数
     */
    private LiveViewController playParams;
    /**
     * 预览设备信息
     */
    private LocalDevice device;
    /**
     * 主辅码流和通道压缩详细对象数组
     */
    private ShowChannelCompress[] compresses = new ShowChannelCompress[2];
    /**
     * 主辅码流流标识
     */
    private int streamType;
    /**
     * Built once at the end of the constructor and shown by onClick; the positive button cancels
     * it before notifying the listener.
     */
    private CustomDialog dialog;// 对话框

    /**
     * The order of steps matters. bind must run first because the listeners below dereference
     * mCustomListView, and compresses must be filled before the first refreshGroups call reads it.
     * playParams must carry a channel with compression and ability set, since these are
     * dereferenced without checks.
     */
    public QualityCustomControl(Context context, LiveViewController playParams, View view, QualityChangeListener listener) {
        ButterKnife.bind(this, view);
        this.context = context;
        this.playParams = playParams;
        this.listener = listener;
        this.device = playParams.device;
        this.channel = playParams.channel;

        adapter = new QualityGroupAdapter(context, groupInfos);
        mCustomListView.setAdapter(adapter);
        mCustomListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding one group collapses every other one, so the user sees only one open
                // group at a time.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        mCustomListView.collapseGroup(i);
                    }
                }
            }
        });

        mCustomListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group does not expand. Groups are
                // blocked only in split screen with a sub stream available, and only while the
                // stream group shows the main stream. For example, groupPosition 2 (frame rate)
                // returns true, while 0 returns false.
                boolean grayItem = false;
                if (channel != null && channel.ability.subStreamSupported && !playParams.isFullScreenMode()) {//分屏,双码流
                    QualityGroupInfo qualityGroupInfo = groupInfos.get(0);
                    if (context.getString(R.string.kMainStream).equals(qualityGroupInfo.value)) {
                        grayItem = groupPosition != 0;
                    }
                }
                return grayItem;
            }
        });
        mCustomListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each qualityIndex comes from a QualityOption built in refreshGroups: 0 or 1 for
                // STREAM, otherwise the Resolution, FrameRate or Bitrate index.
                QualityGroupInfo qualityGroupInfo = groupInfos.get(groupPosition);
                int qualityIndex;
                ShowChannelCompress compress;
                switch (qualityGroupInfo.type) {
                    case STREAM://码流
                        // Switching stream only changes which compress is displayed; pending edits
                        // stored in the other stream's compress stay intact.
                        streamType = groupInfos.get(groupPosition).items.get(childPosition).qualityIndex;
                        compress = 1 == streamType ? compresses[1] : compresses[0];
                        refreshGroups(compress);
                        break;
                    case RESOLUTION://分辨率
                        qualityIndex = groupInfos.get(groupPosition).items.get(childPosition).qualityIndex;
                        // Edits go to the compress of the stream currently shown; any streamType
                        // other than 1 is treated as the main stream.
                        if (1 == streamType) {
                            compresses[1].setResolutionIndex(qualityIndex);
                            compress = compresses[1];
                        } else {
                            compresses[0].setResolutionIndex(qualityIndex);
                            compress = compresses[0];
                        }
                        // The rebuild lists the new resolution's frame rates and bitrates but
                        // keeps the stored indexes. If no frame rate matches, that group shows no
                        // selection; if no bitrate matches, the bitrate group falls back to
                        // bitrateName.
                        refreshGroups(compress);
                        break;
                    case FRAMERATE://帧率
                        qualityIndex = qualityGroupInfo.items.get(childPosition).qualityIndex;
                        if (1 == streamType) {
                            compresses[1].setFrameRateIndex(qualityIndex);
                            compress = compresses[1];
                        } else {
                            compresses[0].setFrameRateIndex(qualityIndex);
                            compress = compresses[0];
                        }
                        refreshGroups(compress);
                        break;
                    case BITRATE://码率
                        qualityIndex = qualityGroupInfo.items.get(childPosition).qualityIndex;
                        if (1 == streamType) {
                            compresses[1].setBitrateIndex(qualityIndex);
                            compress = compresses[1];
                        } else {
                            compresses[0].setBitrateIndex(qualityIndex);
                            compress = compresses[0];
                        }
                        refreshGroups(compress);
                        break;
                }
                // Returning false leaves the list view's default child-click handling in place.
                return false;
            }
        });

        // Seeds the main-stream entry from the channel's current settings; any part the channel
        // lacks keeps the ShowChannelCompress default.
        ChannelCompress compression = channel.compression;
        ShowChannelCompress showChannelCompress = new ShowChannelCompress();
        showChannelCompress.setStreamType(0);
        if (compression.getResolution(0) != null) {
            showChannelCompress.setResolutionIndex(compression.getResolution(0).getIndex());
        }
        if (compression.getFrameRate(0) != null) {
            showChannelCompress.setFrameRateIndex(compression.getFrameRate(0).getIndex());
        }
        if (compression.getBitrate(0) != null) {
            showChannelCompress.setBitrateIndex(compression.getBitrate(0).getIndex());
            showChannelCompress.setBitrateName(compression.getBitrate(0).getName());
        }
        compresses[0] = showChannelCompress;
        // Without a sub stream, compresses[1] stays null and the stream group offers only option
        // 0, so child clicks keep streamType at 0.
        if (channel.ability.subStreamSupported) {
            showChannelCompress = new ShowChannelCompress();
            showChannelCompress.setStreamType(1);
            if (compression.getResolution(1) != null) {
                showChannelCompress.setResolutionIndex(compression.getResolution(1).getIndex());
            }
            if (compression.getFrameRate(1) != null) {
                showChannelCompress.setFrameRateIndex(compression.getFrameRate(1).getIndex());
            }
            if (compression.getBitrate(1) != null) {
                showChannelCompress.setBitrateIndex(compression.getBitrate(1).getIndex());
                showChannelCompress.setBitrateName(compression.getBitrate(1).getName());
            }
            compresses[1] = showChannelCompress;
        }

        // Starts on the stream the channel reports; any value other than 1 shows the main stream.
        streamType = channel.getQuality();
        refreshGroups(1 == streamType ? compresses[1] : compresses[0]);


        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
        builder.title = context.getResources().getString(R.string.kPrompt);
        builder.setMessage(R.string.kCustomizeQuality);
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The qualified name is needed because the callback parameter called dialog hides
                // the field of the same name.
                QualityCustomControl.this.dialog.cancel();
                // This local holds the channel's current stream, while
                // QualityCustomControl.this.streamType holds the one picked in the list. Comparing
                // them gives isStreamTypeChanged: for example, a channel on 0 with the sub stream
                // picked gives true.
                int streamType = channel.getQuality();
                // When getQuality() returns 255, the current stream is read from channel.streamType
                // instead.
                if (streamType == 255) {
                    streamType = channel.streamType;
                }
                ShowChannelCompress compress = 1 == QualityCustomControl.this.streamType ? compresses[1] : compresses[0];
                boolean isStreamTypeChanged = QualityCustomControl.this.streamType != streamType;
                // With a null listener, confirming only closes the dialog.
                if (listener != null) {
                    listener.onQualityChanged(isStreamTypeChanged, compress);
                }
            }
        });
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(R.string.kCancel, null);
        // The dialog is only created here; onClick shows it.
        this.dialog = builder.create();
    }

    /**
     * 刷新控件
     * 清空原先控件内数据，并按照设置变化添加数据
     *
     * @param compress 设置进控件内部分辨率码率的详细对象
     */
    private void refreshGroups(ShowChannelCompress compress) {
        // 判断分屏播放窗口是否开启双码流
        if (channel != null && channel.ability.subStreamSupported && !playParams.isFullScreenMode()) {
            // In split screen with a sub stream, only the sub stream can be edited and confirmed.
            // For the main stream the rows are disabled through rowsEnabled and the confirm button
            // is greyed out. Outside that mode the button and rows keep their current state.
            if (1 == compress.getStreamType()) {
                adapter.rowsEnabled = true;
                mConfirmBotton.setEnabled(true);
                mConfirmBotton.setTextColor(context.getResources().getColor(R.color.start_liveview_button_selector));
            } else {
                adapter.rowsEnabled = false;
                mConfirmBotton.setEnabled(false);
                mConfirmBotton.setTextColor(Color.GRAY);
            }
        }

        // These values are read before groupInfos is cleared; they decide which option in each
        // group is marked selected.
        int streamType = compress.getStreamType();
        int resolutionIndex = compress.getResolutionIndex();
        int frameRateIndex = compress.getFrameRateIndex();
        int bitrateIndex = compress.getBitrateIndex();
        String bitrateName = compress.getBitrateName();

        // The adapter was handed this same list instance in the constructor, so the list is
        // refilled rather than replaced.
        groupInfos.clear();
        String defaultValue;
        ArrayList<QualityOption> items = new ArrayList<QualityOption>();

        ChannelAbility ability = channel.ability;
        // With a null ability nothing is rebuilt: groupInfos stays empty and the adapter is not
        // notified.
        if (ability != null) {
            Resolution tempResolution = null;

            // 码流：主辅码流
            defaultValue = context.getString(R.string.kMainStream);
            QualityOption qualityOption1 = new QualityOption(
                    QualityGroupInfo.QualityGroupTypeEnum.STREAM,
                    0, defaultValue);
            QualityOption qualityOption2 = null;
            // With a sub stream, option 1 is selected when streamType is 1 and option 0 otherwise;
            // the group's value shows the selected stream's name.
            if (ability.subStreamSupported) {// 双码流
                defaultValue = context.getString(R.string.kSubStream);
                qualityOption2 = new QualityOption(
                        QualityGroupInfo.QualityGroupTypeEnum.STREAM,
                        1, defaultValue);
                if (1 == streamType) {
                    qualityOption2.selected = true;
                    defaultValue = context.getString(R.string.kSubStream);
                } else {
                    qualityOption1.selected = true;
                    defaultValue = context.getString(R.string.kMainStream);
                }
            } else {// 单码流时，默认主码流
                qualityOption1.selected = true;
                defaultValue = context.getString(R.string.kMainStream);
            }
            // Full screen lists every available stream. Split screen lists only the sub stream
            // when one exists, otherwise only the main stream.
            if (playParams.isFullScreenMode()) {
                if (ability.subStreamSupported) {
                    items.add(qualityOption1);
                    items.add(qualityOption2);
                } else {
                    items.add(qualityOption1);
                }
            } else {
                if (ability.subStreamSupported) {
                    items.add(qualityOption2);
                } else {
                    items.add(qualityOption1);
                }
            }
            String label = context.getString(R.string.kStreamType);
            String value = defaultValue;
            QualityGroupInfo qualityGroupInfo1 = new QualityGroupInfo(label, value, QualityGroupInfo.QualityGroupTypeEnum.STREAM, items);
            groupInfos.add(qualityGroupInfo1);

            // 分辨率
            defaultValue = "";
            items = new ArrayList<>();
            Resolution[] resolutions;
            // Resolutions come from the ability list of the stream being shown. The one whose
            // index equals resolutionIndex becomes tempResolution, the source of the frame-rate
            // and bitrate lists below.
            if (1 == streamType) {
                resolutions = ability.getSubResolutions();
            } else {
                resolutions = ability.getMainResolutions();
            }
            for (Resolution resolution : resolutions) {
                QualityOption qualityOption = new QualityOption(
                        QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION,
                        resolution.getIndex(), resolution.getName());
                if (resolution.getIndex() == resolutionIndex) {
                    qualityOption.selected = true;
                    defaultValue = resolution.getName();
                    tempResolution = resolution;
                } else {
                    qualityOption.selected = false;
                }
                items.add(qualityOption);
            }
            label = context.getString(R.string.kResolution);
            value = defaultValue;
            QualityGroupInfo qualityGroupInfo2 = new QualityGroupInfo(label, value, QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, items);
            groupInfos.add(qualityGroupInfo2);

            // 帧率
            defaultValue = "";
            items = new ArrayList<>();
            // With no matching resolution, the frame-rate and bitrate groups are still added, but
            // empty and with a blank value.
            if (tempResolution != null) {
                FrameRate[] allFrames = tempResolution.getFrameRates();
                if (allFrames != null) {
                    for (FrameRate frameRates : allFrames) {
                        QualityOption qualityOption = new QualityOption(
                                QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE,
                                frameRates.getIndex(), frameRates.getName());
                        if (frameRates.getIndex() == frameRateIndex) {
                            qualityOption.selected = true;
                            defaultValue = qualityOption.label;
                        } else {
                            qualityOption.selected = false;
                        }
                        items.add(qualityOption);
                    }
                }
            }
            label = context.getString(R.string.kFrameRate);
            value = defaultValue;
            QualityGroupInfo qualityGroupInfo3 = new QualityGroupInfo(label, value, QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE, items);
            groupInfos.add(qualityGroupInfo3);

            // 码率
            defaultValue = "";
            items = new ArrayList<>();
            if (tempResolution != null) {
                Bitrate[] allBitrates = tempResolution.getBitrates();
                if (allBitrates != null) {
                    for (Bitrate bitrate : allBitrates) {
                        QualityOption qualityOption = new QualityOption(
                                QualityGroupInfo.QualityGroupTypeEnum.BITRATE,
                                bitrate.getIndex(), bitrate.getName());
                        if (bitrate.getIndex() == bitrateIndex) {
                            qualityOption.selected = true;
                            defaultValue = qualityOption.label;
                        } else {
                            qualityOption.selected = false;
                        }
                        items.add(qualityOption);
                    }
                }
                // When the stored bitrate index matches none of this resolution's bitrates, the
                // group shows the stored bitrateName instead of staying blank.
                if ("".equals(defaultValue)) {
                    defaultValue = bitrateName;
                }
            }
            label = context.getString(R.string.kBitrate);
            value = defaultValue;
            QualityGroupInfo qualityGroupInfo4 = new QualityGroupInfo(label, value, QualityGroupInfo.QualityGroupTypeEnum.BITRATE, items);
            groupInfos.add(qualityGroupInfo4);

            // The adapter is notified after all four groups are in place, then every group is
            // collapsed so each refresh starts fully folded.
            adapter.notifyDataSetChanged();
            // 默认折叠所有
            for (int i = 0; i < groupInfos.size(); i++) {
                mCustomListView.collapseGroup(i);
            }
        }
    }

    /**
     * 回调接口类，用于外部接收选择画质确定后调用
     */
    public interface QualityChangeListener {

        /**
         * 修改画质
         *
         * @param isStreamTypeChanged 画质改变标识
         * @param compress            对应调整到的分辨率码率对象
         */
        void onQualityChanged(boolean isStreamTypeChanged, ShowChannelCompress compress);
    }

    /**
     * Registered through the generated binder; this only opens the prompt, and the choice is
     * reported from the dialog's positive button.
     */
    @OnClick(R.id.custom_quality_confirm_btn)
    @Override
    public void onClick(View v) {
        dialog.show();
    }
}
