/*
 * Builds the form parameters for saving an area: the shared public parameters, then the area id
 * and name from a SaveArea.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SaveArea;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaveAreaReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof SaveArea) {
            SaveArea saveArea = (SaveArea) info;
            // The id goes through String.valueOf, so a numeric id of 12 is sent as "12", while the
            // name is passed unchanged.
            nvps.add(new BasicNameValuePair("areaId", String.valueOf(saveArea.getAreaId())));
            nvps.add(new BasicNameValuePair("areaName", saveArea.getAreaName()));
        }
        return nvps;
    }
}
