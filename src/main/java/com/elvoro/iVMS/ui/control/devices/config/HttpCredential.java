/*
 * Sends one HTTP request described by a RequestInfo and returns the response with its body already
 * read into memory. The server's Digest challenge is answered with the given user name and
 * password. A new client is built for each call with a 3750 ms connect timeout and a credentials
 * provider, and the request type is picked from the method string. The client is closed before the
 * response is returned, and any IOException gives null instead.
 */
package com.elvoro.iVMS.ui.control.devices.config;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.ui.control.devices.config.entity.RequestInfo;

import java.io.IOException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class HttpCredential {
    /**
     * 发送http请求，自动执行digest认证（在响应为401时）
     * @param info 请求的基本信息
     * @return 成功后的HttpResponse，若IOException返回null
     */
    public static HttpResponse sendRequest(RequestInfo info) {
        HttpResponse result = null;

        HttpUriRequest request = null;
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse response = null;

        try {
            String url = info.getUrl();
            // The URL is parsed only to get the host and port for the auth scope; a malformed URL
            // throws MalformedURLException, which is an IOException, so the method returns null.
            URL cUrl = new URL(url);

            //setting timeout
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(3750).build();
            //setting user name and password
            CredentialsProvider credsProvider = new BasicCredentialsProvider();
            // Credentials are offered only to this host and port, and only for a Digest challenge;
            // when the URL has no port, getPort() gives -1, which AuthScope treats as any port.
            AuthScope authScope = new AuthScope(cUrl.getHost(), cUrl.getPort(),
                    AuthScope.ANY_REALM, "Digest");
            UsernamePasswordCredentials cred = new UsernamePasswordCredentials(info.getUsername(), info.getPassword());
            credsProvider.setCredentials(authScope, cred);

            httpClient = HttpClients.custom()
                    .setDefaultRequestConfig(requestConfig)
                    .setDefaultCredentialsProvider(credsProvider)
                    .build();

            // Method names are matched case-sensitively; any other string, such as "get" or
            // "PATCH", falls back to a plain GET.
            switch (info.getMethod()) {
                case "GET":
                    request = new HttpGet(info.getUrl());
                    break;
                case "POST": {
                    HttpPost post = new HttpPost(info.getUrl());
                    // POST and PUT send the request data as a UTF-8 XML body; GET and DELETE send
                    // no body.
                    StringEntity entity = new StringEntity(info.getData(), "utf-8");
                    entity.setContentType("text/xml; charset=utf-8");
                    post.setEntity(entity);
                    request = post;
                }
                break;
                case "PUT": {
                    HttpPut put = new HttpPut(info.getUrl());
                    StringEntity entity = new StringEntity(info.getData(), "utf-8");
                    entity.setContentType("text/xml; charset=utf-8");
                    put.setEntity(entity);
                    request = put;
                }
                break;
                case "DELETE":
                    request = new HttpDelete(info.getUrl());
                    break;
                default:
                    request = new HttpGet(info.getUrl());
                    break;
            }

            response = httpClient.execute(request);
            if (response.getEntity() != null) {
                // The body is copied into memory here because the client is closed below; without
                // this buffering the caller could not read the entity's stream afterwards.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            httpClient.close();
            result = response;
        } catch (IOException e) {
            //abort request
            if (request != null) {
                // Aborting releases the connection of a request that failed partway through,
                // before the client is closed.
                request.abort();
            }

            //close connect
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e1) {
                // A failure while closing is only logged, so the caller still gets null rather
                // than an exception.
                CustomLog.printError("HttpCredential", "HttpCredential  " + e1.getMessage());
            }

            //result is null
            result = null;
        }

        return result;
    }
}
