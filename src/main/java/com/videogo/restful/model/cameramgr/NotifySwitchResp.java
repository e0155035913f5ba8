/*
 * Notification-switch reply type that keeps all handling from BaseResponse.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.model.BaseResponse;

public class NotifySwitchResp extends BaseResponse {
}
