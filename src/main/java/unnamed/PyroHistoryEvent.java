package unnamed;

import com.videogo.pyronix.bean.PyroHistoryInfo;

import java.util.List;

/**
 * The event log of an alarm panel, newest first; success is false when no log came back.
 */
public class PyroHistoryEvent {
    public final boolean success;
    public final List<PyroHistoryInfo> historyInfos;

    public PyroHistoryEvent(List<PyroHistoryInfo> historyInfos) {
        this.historyInfos = historyInfos;
        this.success = historyInfos != null;
    }
}
