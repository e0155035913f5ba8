/*
 * Response to registering for push; it inherits all parsing from BaseResponse.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.model.BaseResponse;

public class RegistPushResp extends BaseResponse {
}
