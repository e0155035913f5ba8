/*
 * Declares an empty response type with no fields or behavior.
 */
package com.videogo.restful.bean.resp.square;

public class SquareRecommend {
}
