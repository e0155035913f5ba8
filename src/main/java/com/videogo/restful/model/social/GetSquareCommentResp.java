/*
 * Response to reading square comments; it inherits all parsing from BaseResponse.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.model.BaseResponse;

public class GetSquareCommentResp extends BaseResponse {
}
