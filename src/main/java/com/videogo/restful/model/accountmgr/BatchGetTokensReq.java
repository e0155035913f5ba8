/*
 * Builds the form pairs for a batch token request: the session id from addPublicParams first, then
 * "count" when the bean is a BatchGetTokens.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BatchGetTokens;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BatchGetTokensReq extends BaseRequest {
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo yields only the session id pair; for example, a count of 5 adds the
        // pair ("count", "5").
        if (info instanceof BatchGetTokens) {
            BatchGetTokens batchGetTokens = (BatchGetTokens) info;
            nvps.add(new BasicNameValuePair("count", String.valueOf(batchGetTokens.getCount())));
        }
        return nvps;
    }
}
