/*
 * Response to the registration SMS-code request; it inherits all parsing from BaseResponse.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.model.BaseResponse;

public class GetSmsCodeForRegisterResp extends BaseResponse {
}
