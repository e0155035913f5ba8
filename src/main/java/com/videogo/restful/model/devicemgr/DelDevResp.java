/*
 * Device-deletion reply type that keeps all handling from BaseResponse.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.model.BaseResponse;

public class DelDevResp extends BaseResponse {
}
