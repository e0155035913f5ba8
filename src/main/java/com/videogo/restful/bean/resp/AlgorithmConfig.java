/*
 * Keeps one public JSONArray, tagged with the JsonField name algorithmList.
 */
package com.videogo.restful.bean.resp;

import org.json.JSONArray;

import unnamed.JsonField;

public class AlgorithmConfig {
    @JsonField(name = "algorithmList")
    public JSONArray algorithmList;
}
