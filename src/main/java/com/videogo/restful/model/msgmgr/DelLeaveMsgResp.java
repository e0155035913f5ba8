/*
 * Message-deletion reply type that keeps all handling from BaseResponse.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.model.BaseResponse;

public class DelLeaveMsgResp extends BaseResponse {
}
