/*
 * Reuses the inherited final page parser, adding only requestCode 5103.
 */
package com.videogo.restful.model.square;

public class GetSquareTrailerListResp extends GetSquareVideoInfoPageDataResp {

    public GetSquareTrailerListResp() {
        super();
        requestCode = 5103;
    }
}
