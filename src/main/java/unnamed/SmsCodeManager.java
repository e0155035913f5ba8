/*
 * Eagerly created singleton that sends SMS-related requests through CloudApi. It can request a
 * registration code for a phone number, request password-reset info for a user name, and verify a
 * submitted code. The boolean methods return true once their request returns and report failure
 * only as VideoGoNetSDKException.
 */
package unnamed;

import com.videogo.restful.bean.req.GetSmsRegister;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.other.GetSmsCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.util.LogUtil;

/**
 * 短信验证码控制类
 */
public final class SmsCodeManager {
    // 本类实例
    private static SmsCodeManager instance = new SmsCodeManager();

    // 网络接口类
    public CloudApi restfulManager = null;
    
    // 硬件码
    private String hardwareCode = null;
    
    // 硬件名称
    private String hardwareName = null;

    // 构造函数
    private SmsCodeManager(){
        restfulManager = CloudApi.getInstance();
        this.hardwareCode = AppConfig.getInstance().getHardwareCode();
        LogUtil.debugLog("mHardwareCode =", hardwareCode);
        this.hardwareName = AppConfig.getInstance().getHardwareName();
        LogUtil.debugLog("mHardwareName =", hardwareName);
    }

    // 返回本类实例
    public static SmsCodeManager getInstance(){
        return instance;
    }

    // 请求短信验证码
    public final boolean requestSmsCode(String phone) throws VideoGoNetSDKException{
        // Identity code and image code are sent as null, and only the phone number is filled. The
        // request is posted to /api/other/smsCode/regist.
        CloudApi restfulManager = this.restfulManager;
        GetSmsRegister smsRegister = new GetSmsRegister();
        smsRegister.setIdentyCode(null);
        smsRegister.setPhoneNumber(phone);
        smsRegister.setImageCode(null);
        restfulManager.apiClient.post(new GetSmsCodeForRegisterReq().buidParams(smsRegister), "/api/other/smsCode/regist",
                new GetSmsCodeForRegisterResp());
        return true;
    }
    
    // 请求密码验证信息
    public final RetrievePwdRespInfo retrievePwdInfo(String userName) throws VideoGoNetSDKException{
        // Both extra arguments are null; the reset info object comes straight from CloudApi.
        return restfulManager.requestResetPwdSmsCode(userName, null, null);
    }

    // 提交短信验证码
    public final boolean submitVerifyCode(String areaId, String verifyCode) throws VideoGoNetSDKException{
        // Same call as RegisterManager.submitVerifyCode: true after verifySmsCode returns, an
        // exception otherwise.
        restfulManager.verifySmsCode(areaId, verifyCode);
        return true;
    }
}
