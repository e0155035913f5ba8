/*
 * Turns a list of cloud alarm messages into list rows, keeping each row's subviews in a ViewHolder
 * stored in the row's tag. getView picks a type label from messageTypeIndex and builds the
 * description text. It colors that text by read state, formats the message time, and shows a link
 * icon for every type except 1. Tapping the icon builds a CustomDialog by hand through its static
 * getters, offering live view or playback of the message's channel, and marks the message read.
 * One SimpleDateFormat and one Date are shared by every getView call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public final class AlarmListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read strings and build the dialog. The link actions cast it to
     * RootActivity, so it must be that activity whenever live view or playback is chosen.
     */
    Context context;
    /**
     * Kept by reference, not copied: getCount and getAlarm read it directly, so the caller's later
     * changes appear once notifyDataSetChanged runs. It must not be null, since getCount calls
     * size() on it.
     */
    public LinkedList<CloudMessage> alarms;
    /**
     * Built once with the default locale read at construction, giving 24-hour time with seconds.
     */
    private SimpleDateFormat timeFormat;
    /**
     * One mutable Date serves every row; getView sets its time before each format call, so no row
     * shows another row's value.
     */
    private Date date;

    public AlarmListAdapter(Context context, LinkedList<CloudMessage> alarms) {
        super();
        this.context = context;
        this.alarms = alarms;
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        date = new Date();
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int pos) {
        return getAlarm(pos);
    }
    
    public CloudMessage getAlarm(int pos) {

        // Throws IndexOutOfBoundsException for pos outside 0 to getCount()-1. LinkedList.get walks
        // nodes from the nearer end, so lookups toward the middle cost the most.
        return alarms.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id follows the slot, not the message, when
        // messages are added or removed.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder item;
        // A new row is inflated and its four subviews are looked up once; the holder goes into the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            item = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.alarm_list_item, null);
            item.descriptionView = (TextView) convertView.findViewById(R.id.alarm_describle_textview);
            item.timeView = (TextView) convertView.findViewById(R.id.alarm_time_textview);
            item.linkView = (ImageView) convertView.findViewById(R.id.alarm_link_imageview);
            item.dividerView = (View) convertView.findViewById(R.id.alarm_link_divider_line);
            convertView.setTag(item);
        } else {
            // A recycled row must have come from the branch above, or the tag is not a ViewHolder
            // and the cast fails.
            item = (ViewHolder) convertView.getTag();
        }

        // Final so the link-icon listener below can capture this row's message.
        final CloudMessage message = getAlarm(pos);
        String typeStr = "";
        // messageTypeIndex selects the alarm type text. Values outside 0 to 17 leave it empty,
        // giving "[]" in the description.
        switch (message.messageTypeIndex) {
            case 0:
                typeStr = context.getResources().getString(R.string.kMotionDetectionAlarm);
                break;
            case 1:
                typeStr = context.getResources().getString(R.string.kIOAlarm);
                break;
            case 2:
                typeStr = context.getResources().getString(R.string.kVideoLossAlarm);
                break;
            case 3:
                typeStr = context.getResources().getString(R.string.kShelterAlarm);
                break;
            case 4:
                typeStr = context.getResources().getString(R.string.kFaceDetectionAlarm);
                break;
            case 5:
                typeStr = context.getResources().getString(R.string.kDefocusAlarm);
                break;
            case 6:
                typeStr = context.getResources().getString(R.string.kAudioExceptionAlarm);
                break;
            case 7:
                typeStr = context.getResources().getString(R.string.kSceneChangeDetectionAlarm);
                break;
            case 8:
                typeStr = context.getResources().getString(R.string.kFieldDetectionAlarm);
                break;
            case 9:
                typeStr = context.getResources().getString(R.string.kLineDetectionAlarm);
                break;
            case 10:
                typeStr = context.getResources().getString(R.string.kPIRAlarm);
                break;
            case 11:
                typeStr = context.getResources().getString(R.string.kFireDetectionAlarm);
                break;
            case 12:
                typeStr = context.getResources().getString(R.string.kRegionEnterAlarm);
                break;
            case 13:
                typeStr = context.getResources().getString(R.string.kRegionExitAlarm);
                break;
            case 14:
                typeStr = context.getResources().getString(R.string.kShipDetectionAlarm);
                break;
            case 15:
                typeStr = context.getResources().getString(R.string.kTemperaturePreAlarm);
                break;
            case 16:
                typeStr = context.getResources().getString(R.string.kTemperatureAlarm);
                break;
            case 17:
                typeStr = context.getResources().getString(R.string.kTemperatureDifferentAlarm);
                break;
            default:
                break;
        }
        
        String description = "";
        
        // When messageTypeIndex is 1, the description uses channelNo and alarmOutputNumber, and
        // includes channelNo only when it is positive. For example, device name S, channelNo 3
        // and alarmOutputNumber 2 give "S-3-A2[type]".
        if (message.messageTypeIndex == 1) {
            if(message.channelNo > 0) { // 通道号大于0时显示通道号
                // Both branches log channelName, though the shown text uses channelNo or leaves it
                // out.
                CustomLog.log("AlarmListAdapter",
                        "message.getChannelNo() > 0                   message.getChannelName()" + message.channelName);
                description = String.format(Locale.getDefault(), "%s-%s-A%d[%s]", message.deviceName, 
                        message.channelNo, message.alarmOutputNumber, typeStr);
            }
            else { // 否则不显示通道号
                CustomLog.log("AlarmListAdapter",
                        "message.getChannelNo() <= 0                 message.getChannelName()" + message.channelName);
                // For example, device name S, channelNo 0 and alarmOutputNumber 2 give
                // "S-A2[type]".
                description = String.format(Locale.getDefault(), "%s-A%d[%s]", message.deviceName, 
                        message.alarmOutputNumber, typeStr);
            }
        } else {
            // Other types show channelName in place of channelNo and alarmOutputNumber.
            description = String.format("%s-%s[%s]", message.deviceName, 
                    message.channelName, typeStr);
        }
        item.descriptionView.setText(description);
        // Both colors are set on every bind because a recycled row keeps the color of the message
        // it showed before.
        if (message.read) {
            item.descriptionView.setTextColor(Color.parseColor("#404040"));
        } else {
            item.descriptionView.setTextColor(Color.parseColor("#CA2C32"));
        }

        // message.time is read as milliseconds since the epoch, the unit Date.setTime expects.
        date.setTime(message.time);
        item.timeView.setText(timeFormat.format(date));
        // Visibility is set in both branches because recycled rows keep their previous state. Type
        // 1 rows, the ones described by alarm output number, get no link icon or divider.
        if (message.messageTypeIndex != 1)
        {
            // 显示联动图标
            item.linkView.setVisibility(View.VISIBLE);
            item.dividerView.setVisibility(View.VISIBLE);
        }
        else
        {
            // 隐藏联动图标
            item.linkView.setVisibility(View.GONE);
            item.dividerView.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so the captured message matches the
        // row's current position.
        item.linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.alarm_linkage_dialog, null);
                TextView descriptionView = (TextView) view.findViewById(R.id.alarm_linkage_describle_textview);
                // This text uses message.messageType, not the typeStr picked from messageTypeIndex
                // above.
                descriptionView.setText(String.format("%s-%s[%s]", 
                        message.deviceName, message.channelName, message.messageType));
                // 新建Dialog对话框
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(context);
                // Only theme and customView are read back from the builder. The dialog is built
                // directly, not through create(), so the lines below repeat by hand the steps
                // create() takes for a dialog with no title, message or buttons.
                builder.theme = R.style.CustomDialogLightTheme;
                builder.customView = view;
                // The constructor inflates the common layout and makes the dialog non-cancelable,
                // so the three text views below are the ways to close it.
                final CustomDialog dialog = new CustomDialog(builder.context, builder.theme);
                // Zero minimums let the dialog shrink to the linkage view.
                CustomDialog.getContentView(dialog).setMinimumHeight(0);
                CustomDialog.getContentView(dialog).setMinimumWidth(0);
                dialog.addContentView(CustomDialog.getContentView(dialog), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Title, message, button row and divider are hidden so only the linkage view
                // inside the content container shows.
                CustomDialog.getTitleView(dialog).setVisibility(View.GONE);
                CustomDialog.getMessageView(dialog).setVisibility(View.GONE);
                CustomDialog.getButtonLayout(dialog).setVisibility(View.GONE);
                CustomDialog.getDividerLayout(dialog).setVisibility(View.GONE);
                if (builder.customView != null) {
                    // Existing children of the content container are removed first, so the linkage
                    // view is the only one there.
                    CustomDialog.getContentLayout(dialog).removeAllViews();
                    CustomDialog.getContentLayout(dialog).addView(builder.customView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    CustomDialog.getContentLayout(dialog).setVisibility(View.GONE);
                }
                // These views come from the inflated linkage layout, not from the dialog's common
                // layout.
                TextView liveviewView = (TextView) view.findViewById(R.id.alarm_linkage_liveview_textview);
                TextView playbackView = (TextView) view.findViewById(R.id.alarm_linkage_playback_textview);
                TextView cancelView = (TextView) view.findViewById(R.id.alarm_linkage_cancel_textview);
                // The device is found by message.deviceSerial and the channel by message.channelNo.
                // Both are captured for the actions below.
                final LocalDevice device = LocalDeviceManager3.getInstance().getDeviceBySerial(message.deviceSerial);
                final LocalChannel channel = device.findChannelByNo(message.channelNo);

                // Dismisses first, then wraps the channel's id, index and number in a one-element
                // MemoryChannel list and hands it to MemoryChannelManager before asking the
                // activity's fragment switcher for live view.
                liveviewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        MemoryChannel staticsChannel = new MemoryChannel(0, channel.channelId, null, 
                                channel.channelIndex,
                                channel.channelNumber, 0);
                        ArrayList<MemoryChannel> staticsChannels = new ArrayList<>();
                        staticsChannels.add(staticsChannel);
                        MemoryChannelManager.getInstance().addAll(staticsChannels);
                        ((RootActivity) context).fragmentSwitcher.showLiveView();
                    }
                });

                playbackView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ArrayList<PlaybackMemoryChannel> list = new ArrayList<>();
                        // The window runs from deviceTime - 30000 to deviceTime + 150000. For
                        // example, deviceTime 1000000 gives 970000 to 1150000, a span of 180000
                        // that starts 30000 before the alarm.
                        long time = message.deviceTime;
                        list.add(new PlaybackMemoryChannel(device.getDeviceId(), device.getSerialNumber(),
                                channel.channelIndex, channel.channelNumber, time - 30000, time + 150000));
                        PlaybackMemoryChannelManager.getInstance().replaceChannels(list);
                        ((RootActivity) context).fragmentSwitcher.showFragment(BaseFragment.MODE_PLAYBACK);
                    }
                });

                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The message is marked read as soon as the dialog opens, whichever action
                // follows. The refresh makes getView read message.read again and recolor this row.
                message.markAsRead();
                AlarmListAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Inner class holding the four subviews looked up once per inflated row.
     */
    final class ViewHolder {

        TextView descriptionView;
        TextView timeView;
        ImageView linkView;
        View dividerView;
    }
}
