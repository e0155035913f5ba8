/*
 * Hands out access tokens one at a time from a process-wide cache, and refills the cache from
 * CloudApi only when it is empty. getInstance lazily creates the single shared instance.
 * acquireToken is synchronized, so two callers never take the same cached token. Failures are
 * recorded in errorCode and the method returns null; the exception is an IllegalArgumentException
 * from the fetch, which is rethrown as a RuntimeException.
 */
package com.elvoro.iVMS.business.component.play.pc.token;

import com.elvoro.iVMS.business.component.play.util.PCCustomLog;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloudApi;

/**
 * 获取token的工具类
 */
public class TokenBusiness {

    private static final String TAG = "TokenBusiness";

    private static TokenBusiness instance = null;
    /**
     * FIFO cache: acquireToken always takes index 0, so tokens are used in the order the fetch
     * returned them.
     */
    private final ArrayList<String> tokens = new ArrayList<String>();
    private int errorCode = 0;

    public static synchronized TokenBusiness getInstance(){
        if(instance == null){
            instance = new TokenBusiness();
        }
        return instance;
    }

    public final synchronized String acquireToken() {
        String token = null;
        if (this.tokens.size() > 0) {
            token = this.tokens.get(0);
            this.tokens.remove(0);
            PCCustomLog.log(TAG, "TokenBusiness A消耗一个token");
        } else {
            try {
                // Whatever list this returns is cached in full, so later calls are served from the
                // cache until it runs dry.
                List<String> list = CloudApi.getInstance().fetchTokens(10);
                if (list != null && list.size() > 0) {
                    PCCustomLog.log(TAG, "TokenBusiness 获取到token个数: " + list.size());
                    this.tokens.addAll(list);
                }
            } catch (IllegalArgumentException ia) {
                ia.printStackTrace();
                this.errorCode = 99991;
                throw new RuntimeException("获取token失败，参数异常");
            }catch (VideoGoNetSDKException ve) {
                ve.printStackTrace();
                // An SDK failure is only recorded and is not thrown, so the code below still runs
                // and yields null.
                this.errorCode = ve.getErrorCode();
            }
            if (this.tokens.size() > 0) {
                token = this.tokens.get(0);
                this.tokens.remove(0);
                PCCustomLog.log(TAG, "TokenBusiness B消耗一个token");
            } else {
                // Reached when the fetch returned null, returned an empty list, or failed with an
                // SDK error; in that last case this replaces the SDK code stored above.
                this.errorCode = 99991;
            }
        }
        return token;
    }

}
