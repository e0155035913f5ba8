/*
 * Shows a popup where the user picks resolution, frame rate and bitrate for one channel of a
 * device named by intent extras, and returns the choice to the caller. onCreate seeds showCompress
 * from the channel's conversion parameters or, when those are absent, from the device's defaults,
 * then updateGroups builds the three groups in groupInfos from the device ability. Each child tap
 * writes its index into showCompress and rebuilds the groups. Confirm returns RESULT_OK with a
 * changed flag and showCompress, while back, the top area and the right area return
 * RESULT_CANCELED. A shared mask view is shown in onStart and hidden on pause or finish.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceAbility;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertBitrate;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertResolution;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrameRateOption;
import unnamed.LocalDeviceManager3;
import unnamed.MainMenuController;
import unnamed.QualityExpandableAdapter;
import unnamed.QualityItem;

public class PlaybackCustomQualityActivity extends Activity {
    private View mainLayout;
    private RelativeLayout customQualityLayout;
    private RelativeLayout topLayout;
    private View rightLayout;
    ExpandableListView expandableListView;
    private TextView confirmButton;

    /**
     * Built over groupInfos in onCreate; updateGroups calls notifyDataSetChanged on it after
     * refilling that list.
     */
    QualityExpandableAdapter adapter;
    private LocalDevice device;
    LocalChannel channel;

    /**
     * The same list object is handed to the adapter, so updateGroups clears and refills it in
     * place and never reassigns it; groups are added in the order resolution, frame rate, bitrate,
     * and the last two are omitted when no resolution matches.
     */
    List<PlaybackQualityGroupInfo> groupInfos = new ArrayList<PlaybackQualityGroupInfo>();
    /**
     * The selection being edited; onCreate replaces this default with the seeded copy, and confirm
     * sends it back whole.
     */
    PlaybackShowChannelCompress showCompress = new PlaybackShowChannelCompress();
    /**
     * Set only once onCreate passes the qualityShown check; finish clears it, and onDestroy
     * disables playback only while it is still set.
     */
    private boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_custom_pop_frame);
        mainLayout = findViewById(R.id.main_layout);
        customQualityLayout = (RelativeLayout) findViewById(R.id.custom_quality_layout);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        rightLayout = findViewById(R.id.right_layout);
        adapter = new QualityExpandableAdapter(this, groupInfos);
        expandableListView = (ExpandableListView) findViewById(R.id.quality_custom_expandablelistview);
        expandableListView.setAdapter(adapter);
        confirmButton = (TextView) findViewById(R.id.custom_quality_confirm_btn);
        updateLayoutSize();

        // 参数有错就不显示了
        long deviceId = getIntent().getLongExtra("convert_device_db_id", -1L);
        int channelId = getIntent().getIntExtra("convert_channel_id", -1);
        int streamBindType=getIntent().getIntExtra("convert_channel_type", -1);
        // All three extras default to -1, so a missing extra fails this check; then no listeners
        // or groups are set, the list stays empty, and only the qualityShown check below can still
        // close the activity.
        if (deviceId >= 0 && channelId >= 0 && streamBindType >= 0) {
            device = LocalDeviceManager3.getInstance().getDeviceById(deviceId);
            if (null != device) {
                channel = device.findChannel(streamBindType, channelId);
                if (null != channel) {
                    // Keeps at most one group open: expanding group 1 collapses groups 0 and 2.
                    expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            // 两个列表展开后 其他的自动关闭
                            for (int i = 0; i < adapter.getGroupCount(); ++i) {
                                if (groupPosition == i) {
                                    continue;
                                }
                                expandableListView.collapseGroup(i);
                            }
                        }
                    });

                    // Each branch copies the tapped item's index into showCompress and rebuilds
                    // all groups, so picking a new resolution also replaces the frame rate and
                    // bitrate lists with that resolution's options; the method reports the click
                    // as not handled.
                    expandableListView.setOnChildClickListener(new OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            PlaybackQualityGroupInfo info = groupInfos.get(groupPosition);
                            int selectedIndex;
                            switch (info.type) {
                            case RESOLUTION:
                                selectedIndex = groupInfos.get(groupPosition).items
                                        .get(childPosition).index;
                                showCompress.setResolutionIndex(selectedIndex);
                                updateGroups();
                                break;
                            case FRAMERATE:
                                selectedIndex = info.items.get(childPosition).index;
                                showCompress.setFrameRateIndex(selectedIndex);
                                updateGroups();
                                break;
                            case BITRATE:
                                selectedIndex = info.items.get(childPosition).index;
                                showCompress.setBitrateIndex(selectedIndex);
                                updateGroups();
                                break;
                            }
                            return false;
                        }
                    });

                    confirmButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 判断分辨率、帧率、码率中有没有编程变化
                            boolean retValue = false;
                            // The change flag is true when the channel has no stored parameters or
                            // when any of the three indices differs; for example, stored 3/25/5
                            // against shown 3/25/6 gives true.
                            if (null == channel.primaryConvertPara
                                    ||channel.primaryConvertPara.resolutionIndex != showCompress
                                            .getResolutionIndex()
                                            || channel.primaryConvertPara.frameRateIndex != showCompress
                                            .getFrameRateIndex()
                                            ||channel.primaryConvertPara.bitrateIndex!=showCompress.getBitrateIndex()) {
                                retValue = true;
                            }
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("convert_stream_type_changed", retValue);
                            resultIntent.putExtra("convert_show_channel_compress", showCompress);
                            // -1 is Activity.RESULT_OK; the caller gets both the change flag and
                            // the chosen compress object in this intent.
                            setResult(-1, resultIntent);
                            finish();
                        }
                    });
                    topLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });

                    rightLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });

                    // 设备定制的码率，分辨率，帧率
                    PlaybackConvertDeviceCompress deviceCompress = device.compressConverter;
                    // 当前通道的码率，分辨率，帧率
                    ConvertStreamPara streamPara = channel.primaryConvertPara;

                    // 把上面两个转到显示的“压缩”里面
                    PlaybackShowChannelCompress compress = new PlaybackShowChannelCompress();
                    // 如果通道的压缩参数不存在，就显示设备压缩参数
                    if (null == streamPara) {
                        // The device default's frame-rate code is stored as the frame-rate index,
                        // matching how updateGroups compares the index against
                        // FrameRateOption.code.
                        compress.setResolutionIndex(deviceCompress.resolution.index);
                        compress.setFrameRateIndex(deviceCompress.frameRate.code);
                        compress.setBitrateIndex(deviceCompress.bitrate.index);
                        compress.setBitrateName(deviceCompress.bitrate.name);
                    } else {
                        compress.setResolutionIndex(streamPara.resolutionIndex);
                        compress.setFrameRateIndex(streamPara.frameRateIndex);
                        compress.setBitrateIndex(streamPara.bitrateIndex);
                        // With the top bit set, the low 31 bits are a raw value divided by 1024,
                        // so 0x80000000 | 2048000 gives 2000 and the name 2000K. Otherwise the
                        // index looks up ConvertStreamPara.bitrateValues, and an index outside
                        // that array gives 0K. This name is shown only when no listed bitrate
                        // matches the index.
                        compress.setBitrateName((((streamPara.bitrateIndex) & 0x80000000)!=0? ((streamPara.bitrateIndex)&0x7fffffff) / (1024)
                                : ((streamPara.bitrateIndex) >= 0 && ((streamPara.bitrateIndex) < ConvertStreamPara.bitrateValues.length) ? ConvertStreamPara.bitrateValues[streamPara.bitrateIndex] : 0))
                                +"K");
                    }
                    showCompress = compress;
                    updateGroups();
                }
            }
        }
        // Registration happens even when the extras were invalid, and onDestroy removes it again.
        CActivityManager.getInstance().addActivity(this);

        // When the playback fragment no longer shows quality options, the popup cancels at once
        // and returns before active is set, so onDestroy leaves playback alone.
        if(!PlaybackFragment.instance.qualityShown){
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        active = true;
    }

    @Override
    protected void onStart() {
        // The mask belongs to the main menu and sits behind this popup; onPause and finish both
        // hide it again.
        MainMenuController.maskView.setBackgroundColor(getResources().getColor(R.color.mask_bg));
        MainMenuController.maskView.setVisibility(View.VISIBLE);
        super.onStart();
    }

    // 填充Combobox内容
    final void updateGroups() {
        // Rebuilds groupInfos from showCompress and the device ability; when there is no ability,
        // the list is left cleared and the adapter is not notified.
        if (null == showCompress) {
            return;
        }
        int rsolutionIndex = showCompress.getResolutionIndex();
        int framerateIndex = showCompress.getFrameRateIndex();
        int bitrateIndex = showCompress.getBitrateIndex();
        String bitrateName = showCompress.getBitrateName();
        groupInfos.clear();

        LocalDeviceAbility ability = device.ability;
        if(null == ability){
            return;
        }
        ConvertResolution preRes = null;
        // 分辨率
        {
            ArrayList<QualityItem> items = new ArrayList<QualityItem>();

            ConvertResolution[] reses = ability.getResolutions();
            // The resolution whose index equals the chosen one becomes preRes and supplies the
            // frame rate and bitrate lists below; if several share that index, the last one wins.
            for (ConvertResolution res : reses) {
                QualityItem item = new QualityItem(PlaybackQualityGroupTypeEnum.RESOLUTION, res.index, res.name);
                // 如果是当前的Index
                if (res.index == rsolutionIndex) {
                    // 当前是否选中
                    item.selected = true;
                    preRes = res;
                } else {
                    // 当前是否选中
                    item.selected = false;
                }
                items.add(item);
            }
            // 分辨率
            String strRes = "";
            if (preRes != null) {
                strRes = preRes.name;
            }
            String strResTile = this.getString(R.string.kResolution);
            PlaybackQualityGroupInfo resInfo = new PlaybackQualityGroupInfo(strResTile, strRes,
                    PlaybackQualityGroupTypeEnum.RESOLUTION, items);
            groupInfos.add(resInfo);
        }

        // Without a matching resolution, only the resolution group is shown, and its value is
        // empty.
        if (null == preRes) {
            adapter.notifyDataSetChanged();
            return;
        }
        // 帧率
        {
            // 先找出指定分辨率下的帧率列表
            ArrayList<QualityItem> frameRateItems = new ArrayList<QualityItem>();
            String currFrameRate = "";
            // A frame rate is selected by comparing its code with the stored frame-rate index; if
            // none matches, the group's value stays empty.
            for (FrameRateOption frameRate : preRes.frameRates) {
                QualityItem frameRatItem = new QualityItem(
                        PlaybackQualityGroupTypeEnum.FRAMERATE, frameRate.code,
                        frameRate.label);
                if (frameRate.code == framerateIndex) {
                    frameRatItem.selected = true;
                    currFrameRate = frameRatItem.label;
                } else {
                    frameRatItem.selected = false;
                }
                frameRateItems.add(frameRatItem);
            }

            String strForm = currFrameRate;
            String strFormTile = this.getString(R.string.kFrameRate);
            PlaybackQualityGroupInfo formInfo = new PlaybackQualityGroupInfo(strFormTile, strForm,
                    PlaybackQualityGroupTypeEnum.FRAMERATE, frameRateItems);
            groupInfos.add(formInfo);
        }

        // 码率
        {
            // 先找出指定分辨率下的码率列表
            ArrayList<QualityItem> bitrateItems = new ArrayList<QualityItem>();
            String currentItem = "";
            for (ConvertBitrate bitrate : preRes.bitrates) {
                QualityItem bitrateItem = new QualityItem(
                        PlaybackQualityGroupTypeEnum.BITRATE, bitrate.index,
                        bitrate.name);
                // A bitrate item is selected by its index, so a custom top-bit index from onCreate
                // matches no item.
                if (bitrate.index == bitrateIndex) {
                    bitrateItem.selected = true;
                    currentItem = bitrateItem.label;
                } else {
                    bitrateItem.selected = false;
                }
                bitrateItems.add(bitrateItem);
            }
            
            // When no listed bitrate has the stored index, the value falls back to the stored
            // name, such as the 2000K built in onCreate.
            String strBitrate = ("".equals(currentItem)) ? bitrateName : currentItem;
            String strBitrateTile = this.getString(R.string.kBitrate);
            PlaybackQualityGroupInfo bitrateInfo = new PlaybackQualityGroupInfo(strBitrateTile, strBitrate,
                    PlaybackQualityGroupTypeEnum.BITRATE, bitrateItems);
            groupInfos.add(bitrateInfo);
        }
        adapter.notifyDataSetChanged();
        
        // Collapsing every group after a rebuild closes the list that was just used to pick a
        // value.
        for (int i = 0; i < groupInfos.size(); ++i) {
            expandableListView.collapseGroup(i);
        }
    }
    /**
     * Sizes the popup for the current orientation; it is called from onCreate before the extras
     * are read and again on each configuration change.
     */
    private void updateLayoutSize() {
        LayoutParams mainLayoutLP = mainLayout.getLayoutParams();
        LayoutParams qualityLayoutLP = customQualityLayout.getLayoutParams();

        // 横竖屏
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) { 
            // In landscape the popup goes fullscreen, and its width takes the display height in
            // pixels, such as 1080 on a 1920x1080 landscape screen; the quality layout's height is
            // set to that same number.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainLayoutLP.width = getResources().getDisplayMetrics().heightPixels;
            mainLayoutLP.height = LayoutParams.MATCH_PARENT;
            qualityLayoutLP.height = mainLayoutLP.width;
        } else { // 竖屏
            // In portrait the popup fills the window, and the quality layout gets a fixed height
            // from resources.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mainLayoutLP.width = LayoutParams.MATCH_PARENT;
            mainLayoutLP.height = LayoutParams.MATCH_PARENT;
            qualityLayoutLP.height = (int) getResources().getDimension(
                    R.dimen.custom_quality_layout_height);
        }
        mainLayout.setLayoutParams(mainLayoutLP);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes before the base handling, using the session's orientation rather than newConfig.
        updateLayoutSize();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel and leaves through this class's finish, which clears active.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground closes the popup through super.finish, which bypasses this
        // class's finish, so active stays true and onDestroy then disables playback.
        MainMenuController.maskView.setVisibility(View.GONE);
        super.finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CActivityManager.getInstance().removeActivity(this);
       // Still true only when the activity ended without this class's finish, as happens in
       // onPause.
       if(active){
           PlaybackFragment.instance.windowController.setPlaybackEnabled(false);
        }
    }

    @Override
    public void finish() {
        // Clearing active here marks an explicit close, so onDestroy leaves playback enabled.
        active = false;
        MainMenuController.maskView.setVisibility(View.GONE);
        super.finish();
       // The exit animation follows orientation: a slide in landscape, the popup animation in
       // portrait.
       if(CustomApplication.getInstance().sessionComponent.isLandscape()){  
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }else{
            overridePendingTransition(R.anim.popup_show,R.anim.popup_dismiss);
        }
    }
}
