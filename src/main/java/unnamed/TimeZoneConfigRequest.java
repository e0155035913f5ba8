/*
 * Request bean for a device's time-zone settings. It sends the device serial, a time-zone number
 * and name, a daylight-saving value and a time format under their parameter names.
 * CloudApi.setTimeZone builds it from its own arguments.
 */
package unnamed;

import com.videogo.restful.bean.BaseInfo;

final class TimeZoneConfigRequest extends BaseInfo {
    final CloudApi cloudApi;

    @HttpParam(name = "deviceSerialNo")
    private String deviceSerial;

    @HttpParam(name = "time")
    private String time;

    @HttpParam(name = "timeZoneNo")
    private int timeZoneNo;

    @HttpParam(name = "timeZone")
    private String timeZone;

    @HttpParam(name = "daylightSaving")
    private int daylightSaving;

    @HttpParam(name = "timeFormat")
    private int timeFormat;
    final String serialArg;
    final String timeArg;
    final int timeZoneNoArg;
    final String timeZoneArg;
    final int daylightSavingArg;
    final int timeFormatArg;

    /**
     * Each argument is kept both in a final field and in the matching annotated field.
     */
    TimeZoneConfigRequest(CloudApi cloudApi, String deviceSerial, int timeZoneNo, String timeZone,
            int daylightSaving, int timeFormat) {
        this.cloudApi = cloudApi;
        this.serialArg = deviceSerial;
        // The constructor takes no time argument, so the time field is always null.
        this.timeArg = null;
        this.timeZoneNoArg = timeZoneNo;
        this.timeZoneArg = timeZone;
        this.daylightSavingArg = daylightSaving;
        this.timeFormatArg = timeFormat;
        this.deviceSerial = serialArg;
        this.time = timeArg;
        this.timeZoneNo = timeZoneNoArg;
        this.timeZone = timeZoneArg;
        this.daylightSaving = daylightSavingArg;
        this.timeFormat = timeFormatArg;
    }
}
