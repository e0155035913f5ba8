/*
 * Lets the user choose stream type, resolution, frame rate and bitrate for one live-view channel
 * in an expandable list, and hands the choice back to the caller as an activity result. onCreate
 * finds the channel from intent extras and copies its current main and sub-stream settings into
 * the two-slot compresses array. refreshQualityGroups then rebuilds the four list groups from one
 * slot and the channel's ability tables. Child clicks write the picked index into the slot for
 * currentStreamType and rebuild the list. Confirming the prompt dialog returns that slot and
 * whether the stream type changed. A shared mask layout is shown in onStart and hidden in finish
 * and onPause.
 */
package com.elvoro.iVMS.ui.control.liveview.quality;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.channel.ChannelAbility;
import com.elvoro.iVMS.entity.channel.ChannelCompress;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomDialog;
import unnamed.LocalDeviceManager3;
import unnamed.MainMenuController;
import unnamed.QualityGroupAdapter;
import unnamed.QualityOption;

public class CustomQualityActivity extends Activity {
  private RelativeLayout qualityLayout;
  /**
   * Selected stream type: 1 picks the sub-stream slot compresses[1], and any other value picks the
   * main slot compresses[0].
   */
  int currentStreamType;
  ExpandableListView listView;
  QualityGroupAdapter adapter;
  private View mainLayout;
  private RelativeLayout topLayout;
  private View rightLayout;
  private TextView confirmButton;
  CustomDialog qualityDialog;

  /**
   * The same list object is given to the adapter, so refreshQualityGroups clears and refills it in
   * place rather than replacing it.
   */
  List<QualityGroupInfo> groups = new ArrayList<QualityGroupInfo>();
  LocalChannel channel;

  /**
   * Slot 0 is the main stream and slot 1 the sub-stream; slot 1 is filled only when the channel
   * supports a sub-stream. Edits stay in each slot, so switching streams and back keeps earlier
   * picks.
   */
  ShowChannelCompress[] compresses = new ShowChannelCompress[2];

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.quality_custom_pop_frame);
    mainLayout = (View) findViewById(R.id.main_layout);
    qualityLayout = (RelativeLayout) findViewById(R.id.custom_quality_layout);
    // Must run after mainLayout and qualityLayout are looked up, because it edits their layout
    // params.
    updateWindowLayout();

    Intent intent = getIntent();
    long deviceId = intent.getLongExtra("device_db_id", -1);
    int channelId = intent.getIntExtra("channel_id", -1);
    int channelType = intent.getIntExtra("channel_type", -1);

    // A missing extra reads as -1, so channel stays null and no list, dialog or listeners are set
    // up; the activity is still registered below.
    if (deviceId >= 0 && channelId >= 0 && channelType >= 0) {
      channel =
          LocalDeviceManager3.getInstance().getDeviceById(deviceId)
              .findChannel(channelType, channelId);

      if (channel != null) {
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        rightLayout = (View) findViewById(R.id.right_layout);

        // 获取ExpandableListView控件
        adapter = new QualityGroupAdapter(this, groups);
        listView = (ExpandableListView) findViewById(R.id.quality_custom_expandablelistview);
        listView.setAdapter(adapter);
        confirmButton = (TextView) findViewById(R.id.custom_quality_confirm_btn);

        // 设置自定义清晰度提示弹出框
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.title = getResources().getString(R.string.kPrompt);
        builder.setMessage(R.string.kCustomizeQuality);
        builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            qualityDialog.cancel();
            // A quality of 255 falls back to channel.streamType so the comparison uses a real
            // type. Example: quality 255, streamType 0, user picked sub (1), giving
            // stream_type_changed true.
            int oldStreamType = channel.getQuality();
            if (oldStreamType == 255) {
              oldStreamType = channel.streamType;
            }

            ShowChannelCompress scc = null;
            if (1 == currentStreamType) {
              scc = compresses[1];
            } else {
              scc = compresses[0];
            }

            boolean isChanged = true;
            if (currentStreamType == oldStreamType) { // 流类型没有改变
              isChanged = false;
            }

            // Every exit uses result code 0; only this confirm path attaches the
            // stream_type_changed and show_channel_compress extras.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("stream_type_changed", isChanged);
            resultIntent.putExtra("show_channel_compress", scc);
            setResult(0, resultIntent);
            finish();
          }
        });
        builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
        builder.setNegativeButton(R.string.kCancel, null);
        // The dialog is built here so the confirm button's listener below can show it.
        qualityDialog = builder.create();

        // Expanding one group collapses every other, so at most one group is open at a time.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
          @Override
          public void onGroupExpand(int groupPosition) {
            // 进行设置，使得在展开的时候，其他组会被collapse
            for (int i = 0; i < adapter.getGroupCount(); i++) {
              if (groupPosition != i) {
                listView.collapseGroup(i);
              }
            }
          }
        });

        // 有子码流且选中主码流时，只允许点击码流类型组
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
          @Override
          public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
              long indexpath) {
            // Returning true consumes the click so the group does not expand. With a sub-stream and
            // singleWindowMode off, while the main stream is selected only group 0 (stream type)
            // can open. Channels with singleWindowMode set, and channels without a sub-stream,
            // allow every group.
            if (null != channel && channel.ability.subStreamSupported) {
              if (channel.singleWindowMode) {
                return false;
              } else {
                // Group 0 is the stream-type group because refreshQualityGroups adds it first, and
                // its value holds the selected stream's label.
                QualityGroupInfo group = groups.get(0);
                if (getString(R.string.kMainStream).equals(group.value)) {
                  return !(groupPosition == 0);
                }
              }
            }
            return false;
          }
        });

        // 处理子组件点击响应，更新当前码流的参数后刷新列表
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
          @Override
          public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
              int childPosition, long id) {

            // The group's type decides which field is written; every branch writes to the slot
            // chosen by currentStreamType.
            QualityGroupInfo group = groups.get(groupPosition);
            switch (group.type) {
              case STREAM:
                // STREAM options carry 0 or 1 as qualityIndex, so the stream type is read straight
                // from the option.
                currentStreamType = group.items.get(childPosition).qualityIndex;
                ShowChannelCompress scc;
                if (1 == currentStreamType) {
                  scc = compresses[1];
                } else {
                  scc = compresses[0];
                }
                refreshQualityGroups(scc);
                break;
              case RESOLUTION:
                // Only the resolution index changes; the old frame-rate and bitrate indexes stay,
                // and if the new resolution lacks them, those groups show no selection.
                int resolution = groups.get(groupPosition).items.get(childPosition).qualityIndex;
                if (1 == currentStreamType) {
                  compresses[1].setResolutionIndex(resolution);
                  scc = compresses[1];
                } else {
                  compresses[0].setResolutionIndex(resolution);
                  scc = compresses[0];
                }
                refreshQualityGroups(scc);
                break;
              case FRAMERATE:
                int framerate = group.items.get(childPosition).qualityIndex;
                if (1 == currentStreamType) {
                  compresses[1].setFrameRateIndex(framerate);
                  scc = compresses[1];
                } else {
                  compresses[0].setFrameRateIndex(framerate);
                  scc = compresses[0];
                }
                refreshQualityGroups(scc);
                break;
              case BITRATE:
                int bitrate = group.items.get(childPosition).qualityIndex;
                if (1 == currentStreamType) {
                  compresses[1].setBitrateIndex(bitrate);
                  scc = compresses[1];
                } else {
                  compresses[0].setBitrateIndex(bitrate);
                  scc = compresses[0];
                }
                refreshQualityGroups(scc);
                break;
            }

            // Returning false leaves the click unconsumed; the refresh has already collapsed all
            // groups.
            return false;
          }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            qualityDialog.show();
          }
        });

        // Taps on topLayout or rightLayout close the screen with no extras, the same as the back
        // key.
        topLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            setResult(0);
            finish();
          }
        });

        rightLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            setResult(0);
            finish();
          }
        });

        ChannelCompress compress = channel.compression;

        // 初始化窗口时进行分辨率数据渲染显示

        // 初始化主码流
        ShowChannelCompress scc = new ShowChannelCompress();
        scc.setStreamType(0);
        if (null != compress.getResolution(0)) {
          scc.setResolutionIndex(compress.getResolution(0).getIndex());
        }
        if (null != compress.getFrameRate(0)) {
          scc.setFrameRateIndex(compress.getFrameRate(0).getIndex());
        }
        if (null != compress.getBitrate(0)) {
          scc.setBitrateIndex(compress.getBitrate(0).getIndex());
          // The bitrate name is kept as the label refreshQualityGroups shows when the index
          // matches no bitrate in the resolution table.
          scc.setBitrateName(compress.getBitrate(0).getName());
        }
        compresses[0] = scc;

        // 初始化辅码流
        if (channel.ability.subStreamSupported) {
          scc = new ShowChannelCompress();
          scc.setStreamType(1);
          if (null != compress.getResolution(1)) {
            scc.setResolutionIndex(compress.getResolution(1).getIndex());
          }
          if (null != compress.getFrameRate(1)) {
            scc.setFrameRateIndex(compress.getFrameRate(1).getIndex());
          }
          if (null != compress.getBitrate(1)) {
            scc.setBitrateIndex(compress.getBitrate(1).getIndex());
            scc.setBitrateName(compress.getBitrate(1).getName());
          }
          compresses[1] = scc;
        }

        // The channel's quality picks the first slot shown; 255 or any value other than 1 starts
        // on the main stream.
        currentStreamType = channel.getQuality();
        ShowChannelCompress newestScc;
        if (1 == currentStreamType) {
          newestScc = compresses[1];
        } else {
          newestScc = compresses[0];
        }
        refreshQualityGroups(newestScc);
      }
    }

    CActivityManager.getInstance().addActivity(this);
  }

  @Override
  protected void onStart() {
    // maskLayout is a static view of MainMenuController; it is shown here and hidden again in
    // onPause and finish.
    MainMenuController.maskLayout.setBackgroundColor(getResources().getColor(R.color.mask_bg));
    MainMenuController.maskLayout.setVisibility(View.VISIBLE);
    super.onStart();
  }

  /**
   * Rebuilds groups in the fixed order stream type, resolution, frame rate, bitrate at positions 0
   * to 3; onGroupClick relies on position 0 being the stream type.
   */
  final void refreshQualityGroups(ShowChannelCompress showChannelCompress) {
    // With a sub-stream and singleWindowMode off, confirm is enabled only while the sub-stream is
    // selected, and the adapter greys the main stream. Otherwise the button keeps its layout state.
    if (null != channel && channel.ability.subStreamSupported) {
      if (channel.singleWindowMode) {
        // nothing to do
      } else {
        // Example: passing the sub-stream slot enables the adapter rows and the confirm button in
        // colour c1; passing the main slot disables both and turns the button gray.
        if (1 == showChannelCompress.getStreamType()) {
          adapter.rowsEnabled = true;
          confirmButton.setEnabled(true);
          confirmButton.setTextColor(getResources().getColor(R.color.c1));
        } else {
          adapter.rowsEnabled = false;
          confirmButton.setEnabled(false);
          confirmButton.setTextColor(Color.GRAY);
        }
      }
    }

    int streamTypeIndex = showChannelCompress.getStreamType();
    // 处理分辨率项
    int resolutionIndex = showChannelCompress.getResolutionIndex();
    int frameRateIndex = showChannelCompress.getFrameRateIndex();
    int bitrateIndex = showChannelCompress.getBitrateIndex();
    String bitrateName = showChannelCompress.getBitrateName();

    // Cleared first so the rebuilt groups land at positions 0 to 3 again.
    groups.clear();
    ChannelAbility ab = channel.ability;
    if (null != ab) {
      // 添加码流选择，默认选中主码流
      ArrayList<QualityOption> items = new ArrayList<QualityOption>();// 存储组元素
      // streamLabel becomes group 0's value, which onGroupClick compares with the kMainStream
      // text.
      String streamLabel = getString(R.string.kMainStream);
      QualityOption mainStream =
          new QualityOption(QualityGroupInfo.QualityGroupTypeEnum.STREAM, 0, streamLabel);
      if (ab.subStreamSupported) {
        String subStreamLabel = getString(R.string.kSubStream);
        QualityOption subStream =
            new QualityOption(QualityGroupInfo.QualityGroupTypeEnum.STREAM, 1, subStreamLabel);
        if (1 == streamTypeIndex) {
          subStream.selected = true;
          streamLabel = subStreamLabel;
        } else {
          mainStream.selected = true;
          streamLabel = getString(R.string.kMainStream);
        }
        // Channels with singleWindowMode set list both streams. Otherwise only the sub-stream
        // option is offered.
        if (channel.singleWindowMode) {
          items.add(mainStream);
          items.add(subStream);
        } else {
          // Here a child click in the stream group can only set currentStreamType to 1.
          items.add(subStream);
        }
      } else {
        mainStream.selected = true;
        items.add(mainStream);
      }
      QualityGroupInfo streamTypes =
          new QualityGroupInfo(getString(R.string.kStreamType), streamLabel,
              QualityGroupInfo.QualityGroupTypeEnum.STREAM, items);
      groups.add(streamTypes);

      // Holds the resolution entry matching the slot's index; the frame-rate and bitrate lists
      // come only from it, so with no match those two groups are empty.
      Resolution resolution = null;
      // 组件分辨率选项
      items = new ArrayList<QualityOption>();// 存储组元素
      String value = "";
      // The sub-stream lists sub resolutions, and every other type lists main resolutions.
      if (1 == streamTypeIndex) {
        Resolution[] resolutionTemp = ab.getSubResolutions();
        for (Resolution reso : resolutionTemp) {
          QualityOption qo =
              new QualityOption(QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, reso.getIndex(),
                  reso.getName());
          // Options match by device index, not position. Example: indexes 3, 5 and 7 with
          // resolutionIndex 5 select the second option, and its name becomes the group value.
          if (reso.getIndex() == resolutionIndex) {
            qo.selected = true;
            value = reso.getName();
            resolution = reso;
          } else {
            qo.selected = false;
          }
          items.add(qo);
        }
      } else {
        Resolution[] resolutionTemp = ab.getMainResolutions();
        for (Resolution reso : resolutionTemp) {
          QualityOption qo =
              new QualityOption(QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, reso.getIndex(),
                  reso.getName());
          if (reso.getIndex() == resolutionIndex) {
            qo.selected = true;
            value = reso.getName();
            resolution = reso;
          } else {
            qo.selected = false;
          }
          items.add(qo);
        }
      }
      QualityGroupInfo frameRes =
          new QualityGroupInfo(getString(R.string.kResolution), value,
              QualityGroupInfo.QualityGroupTypeEnum.RESOLUTION, items);
      groups.add(frameRes);

      // 添加帧率选项
      items = new ArrayList<QualityOption>();// 存储组元素
      value = "";
      // Frame rates belong to the chosen resolution; with no resolution or no frame-rate table,
      // the group has no options and an empty value.
      if (null != resolution) {
        FrameRate[] frameRateTemp = resolution.getFrameRates();
        if (null != frameRateTemp) {
          for (FrameRate frate : frameRateTemp) {
            QualityOption qo =
                new QualityOption(QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE, frate.getIndex(),
                    frate.getName());
            if (frate.getIndex() == frameRateIndex) {
              qo.selected = true;
              value = qo.label;
            } else {
              qo.selected = false;
            }
            items.add(qo);
          }
        }
      }
      QualityGroupInfo frameRates =
          new QualityGroupInfo(getString(R.string.kFrameRate), value,
              QualityGroupInfo.QualityGroupTypeEnum.FRAMERATE, items);
      groups.add(frameRates);

      // 添加码率选项
      items = new ArrayList<QualityOption>();// 存储组元素
      value = "";
      if (null != resolution) {

        Bitrate[] Bitrates = resolution.getBitrates();
        if (null != Bitrates) {
          for (Bitrate bitrate : Bitrates) {
            QualityOption qo =
                new QualityOption(QualityGroupInfo.QualityGroupTypeEnum.BITRATE,
                    bitrate.getIndex(), bitrate.getName());
            if (bitrate.getIndex() == bitrateIndex) {
              qo.selected = true;
              value = qo.label;
            } else {
              qo.selected = false;
            }
            items.add(qo);
          }
        }
        // When no listed bitrate matches, the saved bitrate name is shown instead. Example: index
        // 9 is absent from the table, so the value becomes the name copied in onCreate.
        if ("".equals(value)) {
          value = bitrateName;
        }
      }
      QualityGroupInfo bitrates =
          new QualityGroupInfo(getString(R.string.kBitrate), value,
              QualityGroupInfo.QualityGroupTypeEnum.BITRATE, items);
      groups.add(bitrates);

      // Notified once after all four groups are rebuilt.
      adapter.notifyDataSetChanged();

      // 默认折叠所有组件
      for (int i = 0; i < groups.size(); i++) {
        listView.collapseGroup(i);
      }
    }
  }

  @SuppressWarnings("deprecation")
  private void updateWindowLayout() {
    // Landscape uses full screen, sets the width to the display's heightPixels and makes the
    // quality layout's height equal to it. Portrait clears full screen, fills the parent and uses
    // a fixed height dimension.
    ViewGroup.LayoutParams lp = mainLayout.getLayoutParams();
    ViewGroup.LayoutParams lp2 = qualityLayout.getLayoutParams();
    if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      lp.width = getResources().getDisplayMetrics().heightPixels;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

      lp2.height = lp.width;
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      // 切换框的高度
      lp2.height =
          (int) getResources().getDimension(R.dimen.custom_quality_layout_height);
    }

    mainLayout.setLayoutParams(lp);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Orientation is read from the session component, not from newConfig.
    updateWindowLayout();
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onBackPressed() {
    setResult(0);
    finish();
  }

  @Override
  protected void onPause() {
    // Pausing hides the mask and finishes, so leaving the screen always closes the picker.
    MainMenuController.maskLayout.setVisibility(View.GONE);

    super.finish();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removed from the activity manager it was added to in onCreate.
    CActivityManager.getInstance().removeActivity(this);
  }

  @Override
  public void finish() {
    MainMenuController.maskLayout.setVisibility(View.GONE);

    super.finish();
    if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    } else {
      overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
    }
  }
}
