/*
 * Response to logging out of push; it inherits all parsing from BaseResponse.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.model.BaseResponse;

public class LogoutPushResp extends BaseResponse {
}
