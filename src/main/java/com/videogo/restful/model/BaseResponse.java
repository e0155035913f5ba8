package com.videogo.restful.model;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a reply of the cloud REST server. Every reply is a JSON object whose "resultCode" is 0 on
 * success; any other code is the server's error code and "resultDes" describes it.
 */
public abstract class BaseResponse {
    private static final String TAG = "BaseResponse";

    /** Message type of the older interfaces. */
    public int msgType;
    /** Request code of the newer interfaces. */
    public int requestCode;
    /** Statistic key the request time is reported under. */
    public int statKey;

    private int resultCode = -1;

    public Object parseResponse(String response) throws VideoGoNetSDKException, JSONException {
        return parse(response);
    }

    /**
     * Replies that carry no data: checks the result and returns nothing.
     */
    public Object parse(String result) throws VideoGoNetSDKException, JSONException {
        checkResult(result);
        return null;
    }

    /**
     * True when the reply reports success; a server error is thrown with its code and
     * description. A reply without a result code is malformed.
     */
    protected boolean checkResult(String result) throws VideoGoNetSDKException, JSONException {
        JSONObject json = new JSONObject(result);
        resultCode = json.getInt("resultCode");
        if (resultCode == 0) {
            return true;
        }
        String resultDes = json.optString("resultDes");
        LogUtil.errorLog(TAG, getClass().getSimpleName() + " errorcode = " + resultCode + ";resultDes: " + resultDes);
        throw new VideoGoNetSDKException("Server Exception", resultCode, getErrorInfo(resultDes));
    }

    protected boolean isSuccess(String result) throws VideoGoNetSDKException, JSONException {
        return checkResult(result);
    }

    /** Result code of the last checked reply, -1 before any. */
    public int getResultCode() {
        return resultCode;
    }

    /** The value reported with the request time: which request it was. */
    public int getStatValue() {
        return msgType != 0 ? msgType : requestCode;
    }

    /** The description an error carries; never null. */
    public static String getErrorInfo(String resultDes) {
        return resultDes == null ? "" : resultDes;
    }

    public static String createErrorInfo(String resultDes) {
        return getErrorInfo(resultDes);
    }
}
