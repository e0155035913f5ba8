/*
 * Response to reading camera square info; it inherits all parsing from BaseResponse.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.model.BaseResponse;

public class GetCameraSquareInfoResp extends BaseResponse {
}
