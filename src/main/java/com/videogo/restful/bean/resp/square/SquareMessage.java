/*
 * Public-field holder that wraps a single SquareVideoInfo in its video field.
 */
package com.videogo.restful.bean.resp.square;

public class SquareMessage {
    public SquareVideoInfo video;
}
