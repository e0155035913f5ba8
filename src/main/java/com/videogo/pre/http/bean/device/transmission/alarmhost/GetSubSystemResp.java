/*
 * Sub-system response for an alarm host: the delay times, the guard type, a list of ZoneStatus
 * entries and an enable array, held only as public fields with no accessors.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;
import com.videogo.pre.model.device.alarmhost.ZoneStatus;

import java.util.ArrayList;
import java.util.List;

public class GetSubSystemResp extends BaseAlarmHostResp {

    public int subsysNum;
    public int subsysIdx;
    public int guardType;
    public int inDelayTime;
    public int outDelayTime;
    public int maxDelayTime;
    public List<ZoneStatus> zoneStatus;
    /**
     * Declared as the concrete ArrayList type rather than List.
     */
    public ArrayList<Integer> enableArray;
    public int zoneAddEnable;
}
