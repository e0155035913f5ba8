/*
 * Response to a data report; it inherits all parsing from BaseResponse.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.model.BaseResponse;

public class DataReportResp extends BaseResponse {
}
