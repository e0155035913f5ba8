/*
 * Password-change reply type that keeps all reply handling inherited from BaseResponse.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.model.BaseResponse;

public class ModifyPwdResp extends BaseResponse {
}
