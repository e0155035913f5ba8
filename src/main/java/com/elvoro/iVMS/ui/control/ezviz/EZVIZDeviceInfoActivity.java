/*
 * Shows one EZVIZ device's name and channel count taken from intent extras. Tapping Preview finds
 * that device by id in EzvizDeviceManager's list. It then replaces MemoryChannelManager's contents
 * with the device's channels and opens RootActivity in live view.
 */
package com.elvoro.iVMS.ui.control.ezviz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import java.util.ArrayList;

import unnamed.EzvizDeviceManager;
import unnamed.MemoryChannelManager;

public class EZVIZDeviceInfoActivity extends BaseActivity
	implements View.OnClickListener {

  private TextView nameView;
  private TextView channelView;
  private LinearLayout previewLayout;
  /**
   * Read from the "device_item_device_id" extra, 0 when absent; only used later to find the device
   * when Preview is tapped.
   */
  private long deviceId;

  @Override
  protected void onCreate (Bundle arg0) {

	super.onCreate (arg0);

	this.setContentView (R.layout.ezviz_device_info);

	leftButton.setBackgroundResource (R.drawable.back_selector);
	rightButton.setVisibility (View.GONE);

	nameView = (TextView) this.findViewById (R.id.tv_ezviz_dvinfo_name);
	channelView = (TextView) this
		.findViewById (R.id.tv_ezviz_dvinfo_channel);
	previewLayout = (LinearLayout) this
		.findViewById (R.id.ll_ezviz_dvinfo_preview);

	previewLayout.setOnClickListener (this);
	leftButton.setOnClickListener (this);

	Intent intent = this.getIntent ();

	deviceId = intent.getLongExtra ("device_item_device_id", 0);
	String name = intent.getStringExtra ("device_item_name");
	// A missing name extra leaves the name view empty, and a missing count shows 0.
	int channelCount = intent.getIntExtra ("device_item_channal_count",
										   0);

	centerTitle.setText (R.string.kDeviceInfo);
	nameView.setText (name);
	channelView.setText (String.valueOf (channelCount));

  }

  @Override
  public void onClick (View arg0) {

	int viewId = arg0.getId ();
	if (viewId == R.id.base_left_button) {
	  this.finish ();
	} else if (viewId == R.id.ll_ezviz_dvinfo_preview) {
	  ArrayList<EZVIZDevice> devices = EzvizDeviceManager.getInstance ()
		  .getDevices ();

	  // Linear search where the first match wins; if no device has this id, the Preview tap does
	  // nothing.
	  EZVIZDevice deviceEntity = null;
	  for (EZVIZDevice device : devices) {

		if (device.getDeviceId () == deviceId) {
		  deviceEntity = device;
		  break;
		}

	  }

	  if (deviceEntity != null) {
		// Cleared first so live view only gets this device's channels.
		MemoryChannelManager.getInstance ()
			.clear ();
		ArrayList<MemoryChannel> channels = new ArrayList<MemoryChannel> ();
		int currentIndex = 0;
		// Stops at the device's channel count, at 100, or after 32 channels; i and currentIndex
		// move together, so 32 is the tighter cap. For example, a device with 40 channels gives 32
		// entries with positions 0 to 31, and one with 4 channels gives 4.
		for (int i = 0; i < deviceEntity.getChannelCount () && i < 100
			&& currentIndex != 32; ++i, ++currentIndex) {
		  // The cast requires every entry in this device's channel list to be an EZVIZChannel, and
		  // the list must hold at least getChannelCount entries.
		  EZVIZChannel ch = (EZVIZChannel) deviceEntity.getChannels ()
			  .get (i);
		  channels.add (new MemoryChannel (1, deviceId, ch.deviceId, ch.channelIndex, ch.channelNumber,
										   currentIndex));
		}

		MemoryChannelManager.getInstance ()
			.addAll (channels);

		Intent intent = new Intent ();
		intent.setClass (this, RootActivity.class);
		// Together these extras make RootActivity restart live view and switch to the live-view
		// fragment.
		intent.putExtra ("is_need_replay_liveview", true);
		intent.putExtra ("switch_to_fragment",
						 BaseFragment.MODE_LIVE_VIEW);
		this.startActivity (intent);
	  }

	}

  }

}
