/*
 * Holds one shared map of push switches keyed by alarm type name, and offers a static helper that
 * forwards an HTTP request through HttpCredential. The helper takes the request as JSON and
 * returns the outcome as a JSON ResponseInfo. The map starts with 24 keys, 15 switched on and 9
 * switched off, and callers read and change it through the public field. requestDeviceConfig does
 * not touch the singleton or its map.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.ui.control.devices.config.HttpCredential;
import com.elvoro.iVMS.ui.control.devices.config.entity.RequestInfo;
import com.elvoro.iVMS.ui.control.devices.config.entity.ResponseInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * 报警类型推送配置信息
 */
public final class AlarmTypeConfig
{

    /**
     * 单例
     */
    private static AlarmTypeConfig instance;

    /**
     * 各报警类型的推送开关
     */
    public HashMap<String, Boolean> alarmTypeSwitches = null;

    /**
     * 构造函数 <默认构造函数>
     */
    private AlarmTypeConfig()
    {
        alarmTypeSwitches = new HashMap<String, Boolean>();

        // The fifteen keys from here through fireDetect start enabled.
        alarmTypeSwitches.put("motionDetect", true); // 移动侦测
        alarmTypeSwitches.put("videoTamper", true); // 遮挡报警
        alarmTypeSwitches.put("videoLoss", true); // 视频丢失
        alarmTypeSwitches.put("alarmPir", true); // PIR报警
        alarmTypeSwitches.put("audioDetect", true); // 音频异常
        alarmTypeSwitches.put("virtualFocus", true); // 虚焦报警
        alarmTypeSwitches.put("sceneChange", true); // 场景变更
        alarmTypeSwitches.put("faceDetect", true); // 人脸检测
        alarmTypeSwitches.put("fieldDetect", true); // 区域入侵
        alarmTypeSwitches.put("lineDetect", true); // 越界侦测
        alarmTypeSwitches.put("regionEntrance", true); // 进入区域检测
        alarmTypeSwitches.put("regionExiting", true); // 离开区域检测
        alarmTypeSwitches.put("temperatureDetect", true); // 温度检测
        alarmTypeSwitches.put("shipDetect", true); // 船只检测
        alarmTypeSwitches.put("fireDetect", true); // 火点检测
        // The nine keys from here to the end start disabled.
        alarmTypeSwitches.put("alarmInput", false); // 报警输入
        alarmTypeSwitches.put("alarmWireless", false); // 无线报警
        alarmTypeSwitches.put("alarmCallHelp", false); // 求助报警
        alarmTypeSwitches.put("loiterDetect", false); // 徘徊侦测
        alarmTypeSwitches.put("groupDetect", false); // 人员聚集
        alarmTypeSwitches.put("fastMoveDetect", false); // 快速运动
        alarmTypeSwitches.put("parkDetect", false); // 停车侦测
        alarmTypeSwitches.put("legacyDetect", false); // 遗留物品侦测
        alarmTypeSwitches.put("packDetect", false); // 物品打包检测
    }

    /**
     * 获取单例对象 <获取单例对象>
     *
     * @return AlarmTypeConfig 单例对象
     */
    public static synchronized AlarmTypeConfig getInstance()
    {
        // The method is synchronized, so threads calling it at the same time during first use
        // still create only one instance.
        if (null == instance)
        {
            instance = new AlarmTypeConfig();
        }
        return instance;
    }

    public static String requestDeviceConfig(final String jsonPram)
    {
        // Created before the try block, so on an IOException the object is still serialized. It
        // then carries whatever was set before the failure, for example the request id without a
        // status string.
        ResponseInfo responseInfo = new ResponseInfo();
        try
        {

            RequestInfo requestInfo = JSON.parseObject(jsonPram, RequestInfo.class);
            HttpResponse response = HttpCredential.sendRequest(requestInfo);
            // The request id is copied from the parsed request only after sendRequest has
            // returned.
            responseInfo.setRequestId(requestInfo.getRequestID());
            if (null != response)
            {
                responseInfo.setStatusCode(response.getStatusLine().getStatusCode());
                StringBuilder out = new StringBuilder();
                // InputStreamReader without a charset decodes the body with the platform default
                // charset.
                BufferedReader in =
                    new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                try
                {
                    String line;
                    // readLine strips line terminators, so a two-line body "a" and "b" is stored
                    // as "ab".
                    while ((line = in.readLine()) != null)
                    {
                        out.append(line);
                    }
                }
                finally
                {
                    // The reader is closed in finally, even when reading fails partway.
                    in.close();
                }

                responseInfo.setData(out.toString());
                // "OK" only means the response body was read. Non-2xx results are told apart only
                // by the status code.
                responseInfo.setStatusString("OK");
            }
            else
            {
                // A null response leaves the status code and data unset, and marks the result
                // "TIMEOUT".
                responseInfo.setStatusString("TIMEOUT");
            }

        }
        catch (IOException e)
        {
            CustomLog.logError("WebAppDeviceConfigBusiness", "WebAppDeviceConfigBusiness   "
                + e.getMessage());

        }
        // The serialized ResponseInfo is returned on success, on timeout and after a caught
        // IOException.
        return JSON.toJSONString(responseInfo);
    }

}
