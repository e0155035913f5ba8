/*
 * Request with no fields of its own, only the inherited session id.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

public class DataReport extends BaseInfo {
}
