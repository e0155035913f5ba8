/*
 * Request bean that carries a check code and a device serial under the parameter names "checkcode"
 * and "serial". The constructor keeps each argument both in a final field and in the annotated
 * field.
 */
package unnamed;

import com.videogo.restful.bean.BaseInfo;

public final class CheckCodeRequest extends BaseInfo {
    final CloudApi cloudApi;

    @HttpParam(name = "checkcode")
    private String checkCode;

    @HttpParam(name = "serial")
    private String serial;
    final String checkCodeArg;
    final String serialArg;

    public CheckCodeRequest(CloudApi cloudApi, String checkCode, String serial) {
        this.cloudApi = cloudApi;
        this.checkCodeArg = checkCode;
        this.serialArg = serial;
        this.checkCode = checkCodeArg;
        this.serial = serialArg;
    }
}
