/*
 * Lazily created singleton that registers users and verifies SMS codes through CloudApi. The
 * constructor caches the hardware code and name from AppConfig, and registUser sends them with
 * every registration. Each public method returns true once the network call returns, and signals
 * network failure only through VideoGoNetSDKException.
 */
package unnamed;

import com.videogo.register.RegistInfo;
import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

/**
 * 用户注册控制类
 */
public final class RegisterManager {
    // 本类实例
    private static RegisterManager instance = null;

    // 网络接口类
    public CloudApi restfulManager = null;

    // 硬件码
    private String hardwareCode = null;

    // 硬件名称
    private String hardwareName = null;

    // 构造函数
    private RegisterManager(){
        restfulManager = CloudApi.getInstance();
        this.hardwareCode = AppConfig.getInstance().getHardwareCode();
        LogUtil.debugLog("mHardwareCode =", hardwareCode);
        this.hardwareName = AppConfig.getInstance().getHardwareName();
        LogUtil.debugLog("mHardwareName =", hardwareName);
    }

    // 返回本类实例
    public static RegisterManager getInstance(){
        // Built on the first call; every later call returns that same object.
        if(null == instance){
            instance = new RegisterManager();
        }
        return instance;
    }

    // 校验验证码
    public final boolean submitVerifyCode(String areaId, String verifyCode) throws VideoGoNetSDKException{
        // The result carries no information beyond success: any failure arrives as the thrown
        // exception.
        restfulManager.verifySmsCode(areaId, verifyCode);
        return true;
    }

    // 用户注册
    public final boolean registUser(RegistInfo registInfo)throws VideoGoNetSDKException{
        // A null registInfo is logged and yields false without any network request.
        if(null == registInfo){
            LogUtil.errorLog("RegisterCtrl", "registUser->malloc param fail");
            return false;
        }
        int userType = registInfo.getUserType();
        String DetailAdress  ;
        // User type 0 sends the family area id in the address slot; any other type sends the
        // company area id.
        if(registInfo.getUserType() == 0){
            DetailAdress = registInfo.getFamilyAreaId();
        }else{
            DetailAdress = registInfo.getCompanyareaId();
        }

        // The password is passed for two consecutive parameters, and the cached hardware code and
        // name are added to the user's fields.
        SDKRegistInfo sdkRegInfo = new SDKRegistInfo(registInfo.getUserName(),
                                                    registInfo.getPassword(),
                                                    registInfo.getPassword(),
                                                    userType,
                                                    registInfo.getContact(),
                                                    DetailAdress,
                                                    registInfo.getPhoneNum(),
                                                    registInfo.getVcode(),
                                                    registInfo.getCompanyAddress(),
                                                    registInfo.getmFixedPhone(),
                                                    registInfo.getEmail(),
                                                    hardwareCode,
                                                    hardwareName,
                                                    registInfo.getReferrals(),
                                                    registInfo.getmAreaId(),
                                                    registInfo.getRegType());
        restfulManager.registerUser(sdkRegInfo);
        return true;
    }
}
