/*
 * Receives a window's click and add-channel requests.
 */
package unnamed;

import com.elvoro.iVMS.ui.control.liveview.WindowStruct;

public interface WindowActionListener {

	void onWindowClick(WindowStruct windowStruct);

	void onAddChannelRequested(WindowStruct windowStruct);

}
