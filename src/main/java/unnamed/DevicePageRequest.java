/*
 * Request bean for one page of the device list. It sends a filter type, a start position and a
 * fixed page size of 10, plus a user type taken from the stored login mode and a constant
 * "pyronix" value of "1".
 */
package unnamed;

import com.videogo.restful.bean.BaseInfo;

final class DevicePageRequest extends BaseInfo {
    final CloudApi cloudApi;

    /**
     * Evaluated when the object is built: login mode 2 gives 1, and any other mode gives 0.
     * loginWithParams stores mode 1, which gives 0.
     */
    @HttpParam(name = "userType")
    private int userType = (
            PreferenceKey.LOGIN_MODE.get().intValue() == 2 ? 1 : 0);

    @HttpParam(name = "pyronix")
    private String vendor = "1";

    @HttpParam(name = "filterType")
    private String filterType;

    @HttpParam(name = "pageStart")
    private int pageStart;

    @HttpParam(name = "pageSize")
    private int pageSize;
    final String filterTypeArg;
    final int pageStartArg;
    final int pageSizeArg;

    DevicePageRequest(CloudApi cloudApi, String filterType, int pageStart) {
        this.cloudApi = cloudApi;
        this.filterTypeArg = filterType;
        this.pageStartArg = pageStart;
        // The page size is always 10; callers cannot change it.
        this.pageSizeArg = 10;
        this.filterType = filterTypeArg;
        this.pageStart = pageStartArg;
        this.pageSize = pageSizeArg;
    }
}
