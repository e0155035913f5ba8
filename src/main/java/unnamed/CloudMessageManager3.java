package unnamed;

import com.elvoro.iVMS.entity.CloudMessage;

import java.util.LinkedList;

/**
 * A store of CloudMessage objects with separate message-change and unread-count callbacks. Each
 * callback is a single-method interface.
 */
public interface CloudMessageManager3 {
    
    void removeMessagesBySerial(String token);
    
    void addMessagesChangedListener(ConnectListener listener);
    
    void removeMessagesChangedListener(ConnectListener listener);
    
    void addUnreadCountListener(DisconnectListener listener);
    
    boolean addMessage(CloudMessage message);
    
    LinkedList<CloudMessage> getMessages();
    
    boolean removeMessage(CloudMessage message);
    
    void clearMessages();
    
    int getUnreadCount();
    
    interface ConnectListener {
        void onMessagesChanged();
    }
    
    interface DisconnectListener {
        void onUnreadCountChanged();
    }
}
