/*
 * Declares device discovery: starting and stopping a search with an event callback, activating
 * devices and changing network parameters.
 */
package unnamed;

import com.elvoro.iVMS.entity.SADPDevice;

public interface SadpSearcher {
    interface SearchCallback {
        void onSearchEvent();
    }

    boolean activateDevice(String str, SADPDevice sADPDevice);

    boolean modifyNetParam(String str, SADPDevice sADPDevice);
    boolean startSearch();
    boolean stopSearch();
    void setSearchCallback(SearchCallback callback);
}
