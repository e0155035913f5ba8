/*
 * Keeps a process-wide, sorted list of cloud messages capped at 1000 entries. Two listener lists
 * are notified when it changes. Messages-changed listeners are reached asynchronously: a
 * LoopCommand carrying a CloudUpdateReceiver is dispatched through CommandInvoker. Unread-count
 * listeners are called inline on the calling thread. The constructor registers callbacks with
 * LocalDeviceManager3, so device and channel renames are copied into the stored messages. Every
 * public method that touches the message list is synchronized on the singleton.
 */
package unnamed;

import com.elvoro.iVMS.base.loop.LoopCommand;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class CloudMessageManager2 implements CloudMessageManager3  {
	/**
	 * Created lazily by getInstance under the class lock, so the LocalDeviceManager3 registration
	 * in the constructor happens once.
	 */
	private static CloudMessageManager3 instance = null;
	/**
	 * Re-sorted by CloudMessage's natural ordering after each add. The size cap drops entries from
	 * the front of this order.
	 */
	private LinkedList<CloudMessage> messages = new LinkedList<CloudMessage>();
	private final ArrayList<ConnectListener> connectListeners = new ArrayList<ConnectListener>();
	private final ArrayList<DisconnectListener> disconnectListeners = new ArrayList<DisconnectListener>();

	public static synchronized CloudMessageManager3 getInstance() {
		if (instance == null) {
			instance = new CloudMessageManager2();
		}

		return instance;
	}

	private CloudMessageManager2() {
		// These registrations make device and channel name changes flow into onDeviceUpdated and
		// onChannelUpdated, which rewrite names in place.
		LocalDeviceManager3.getInstance().setChannelRemovedListener(new LocalDeviceManager2.ChannelRemovedListener() {
			@Override
			public void onChannelNameChanged(LocalChannel channel) {
				CloudMessageManager2.this.onChannelUpdated(channel);
			}
		});

		LocalDeviceManager3.getInstance().setDeviceListener(new LocalDeviceManager2.DeviceListener() {
			@Override
			public void onDeviceChanged(LocalDevice device) {
				CloudMessageManager2.this.onDeviceUpdated(device);
			}
		});
	}

	/**
	 * 添加云消息
	 *
	 * @param message 消息内容
	 * @return 成功返回true,失败返回false
	 */
	@Override
	public final synchronized boolean addMessage(CloudMessage message) {
		boolean b = false;
		if (message == null) {
			AppErrorManager.getInstance().setLastError(5606);
		} else {
			this.messages.add(message);
			// The list is sorted after appending so that the front-trimming step below always
			// removes the lowest-ordered messages.
			Collections.sort(this.messages);

			// Example: with 1000 stored messages, adding one makes 1001, so deleteCount is 1 and
			// only the first message in sorted order is dropped.
			if (this.messages.size() > 1000) {
				int deleteCount = this.messages.size() - 1000;
				ArrayList<CloudMessage> toDelete = new ArrayList<CloudMessage>();
				int i = 0;
				while (i < deleteCount) {
					toDelete.add((this.messages).get(i));
					i++;
				}
				this.messages.removeAll(toDelete);
			}

			// Both notifications fire while the instance lock is held. The unread-count listeners
			// therefore run inside this lock.
			notifyMessagesChanged();
			notifyUnreadCountChanged();
			b = true;
		}

		return b;
	}

	/**
	 * @return 获取所有消息
	 */
	@Override
	public final synchronized LinkedList<CloudMessage> getMessages() {
		// Shallow copy: the caller gets its own list, but the CloudMessage objects are shared.
		// Later in-place name updates show through to the caller.
		return (LinkedList<CloudMessage>) (this.messages).clone();
	}

	/**
	 * 移除云消息
	 *
	 * @param message 消息内容
	 * @return 成功返回true, 失败返回false
	 */
	@Override
	public final synchronized boolean removeMessage(CloudMessage message) {
		boolean b = false;
		if (message == null) {
			AppErrorManager.getInstance().setLastError(5606);
		} else if (this.messages.remove(message)) {
			notifyMessagesChanged();
			if (!message.read) {
				notifyUnreadCountChanged();
			}

			b = true;
		}

		return b;
	}

	/**
	 * 清空所有消息
	 */
	@Override
	public final synchronized void clearMessages() {
		// The unread count is taken before clearing, so the unread notification fires only when at
		// least one unread message was dropped.
		int unreadCount = getUnreadCount();
		(this.messages).clear();
		notifyMessagesChanged();
		if (unreadCount != 0) {
			notifyUnreadCountChanged();
		}
	}

	/**
	 * 根据设备序列号删除对应消息
	 *
	 * @param serial 序列号
	 */
	@Override
	public final synchronized void removeMessagesBySerial(String serial) {
		if (serial != null) {
			LinkedList<CloudMessage> toDelete = new LinkedList<CloudMessage>();

			for (CloudMessage message : this.messages) {
				// The serial is matched against each message's deviceSerial field.
				if (serial.equals(message.deviceSerial)) {
					toDelete.add(message);
				}
			}

			// Notifications fire only when something matched. The unread-count notification fires
			// even if every removed message was already read.
			if (toDelete.size() > 0) {
				this.messages.removeAll(toDelete);
				notifyUnreadCountChanged();
				notifyMessagesChanged();
			}
		}
	}

	/**
	 * @return 获取未读消息数量
	 */
	@Override
	public final synchronized int getUnreadCount() {
		int result = 0;

		// The count is computed on each call by scanning every message. No running total is kept.
		for (CloudMessage message : this.messages) {
			if (!message.read) {
				++result;
			}
		}

		return result;
	}

	@Override
	public final synchronized void addMessagesChangedListener(CloudMessageManager3.ConnectListener listener) {
		this.connectListeners.add(listener);
	}

	@Override
	public final synchronized void removeMessagesChangedListener(CloudMessageManager3.ConnectListener listener) {
		this.connectListeners.remove(listener);
	}

	/**
	 * The listener list is copied so that later add or remove calls don't change the set of
	 * listeners this dispatch will reach. Delivery happens when CommandInvoker runs the command
	 * and CloudUpdateReceiver.execute calls each listener.
	 */
	private void notifyMessagesChanged() {
		if (!this.connectListeners.isEmpty()) {
			ArrayList<ConnectListener> localListeners = (ArrayList<ConnectListener>) this.connectListeners.clone();
			CloudUpdateReceiver receiver = new CloudUpdateReceiver(localListeners);
			LoopCommand command = new LoopCommand(LoopCommand.CmdType.UPDATE_CLOUD_MSG, true, receiver);
			ArrayList<LoopCommand> commands = new ArrayList<LoopCommand>();
			commands.add(command);
			CommandInvoker.getInstance().dispatchCommands(commands);
		}
	}

	@Override
	public final synchronized void addUnreadCountListener(CloudMessageManager3.DisconnectListener disconnectListener) {
		this.disconnectListeners.add(disconnectListener);
	}

	/**
	 * Iterates the live listener list and calls each listener on the current thread. Within this
	 * class it is only invoked from synchronized methods.
	 */
	public final void notifyUnreadCountChanged() {
		if (!this.disconnectListeners.isEmpty()) {
			for (DisconnectListener tmp : this.disconnectListeners) {
				tmp.onUnreadCountChanged();
			}
		}
	}

	/**
	 * Renames matching messages in place and fires no change notification. Only readers of the
	 * shared message objects see the new name.
	 */
	private synchronized void onDeviceUpdated(LocalDevice tmpDevice) {
		for (CloudMessage message : this.messages) {
			// Messages are matched by deviceSerial equal to the device serial. The device name goes
			// into deviceName.
			if (message.deviceSerial.equals(tmpDevice.getSerialNumber())) {
				message.deviceName = tmpDevice.getName();
			}
		}
	}

	/**
	 * Like onDeviceUpdated, this fires no notification. A message must match both the serial and
	 * the channel number to be renamed.
	 */
	private synchronized void onChannelUpdated(LocalChannel channel) {
		for (CloudMessage message : this.messages) {
			// Matches deviceSerial to the channel's deviceId and channelNo to its channelNumber.
			// The channel name goes into channelName.
			if (message.deviceSerial.equals(channel.deviceId) && message.channelNo == channel.channelNumber) {
				message.channelName = channel.channelName;
			}
		}
	}
}
