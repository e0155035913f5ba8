/*
 * Retrofit declarations of device endpoints; each method is a form-encoded POST whose fields are
 * named by @Field and whose reply arrives as an RxJava Observable of the declared bean.
 * GetDomainBiz creates it through RetrofitFactory to page through shared devices.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.device.DeviceShareResp;
import com.videogo.pre.http.bean.device.ShareDeviceListResp;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.bean.device.transmission.QueryAlogrithmConfigResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Device calls of the cloud REST server. The session goes with every request (PyroHttpClient).
 */
public interface DeviceApi {

    /**
     * Passes a JSON command through to the device; the reply's data is the device's JSON answer.
     */
    @FormUrlEncoded
    @POST("api/device/transmission")
    Observable<TransmissionResp> transmit(@Field("deviceSerial") String deviceSerial, @Field("data") String data);

    /**
     * Sets the device's hiddns entry: its domain name, mapping mode and the server and HTTP ports.
     */
    @FormUrlEncoded
    @POST("api/device/hiddns/set")
    Observable<BaseResp> setHiddnsConfig(@Field("deviceSerial") String deviceSerial, @Field("domainName") String domainName,
            @Field("mappingMode") int mappingMode, @Field("serverPort") int serverPort, @Field("httpPort") int httpPort);

    /**
     * The only call here that also sends the session id as a form field.
     */
    @FormUrlEncoded
    @POST("api/device/share/accounts")
    Observable<DeviceShareResp> getDeviceSharedData(@Field("deviceSerial") String deviceSerial, @Field("sessionId") String sessionId);

    /**
     * Writes one algorithm's settings: its name, an int enable flag and its result string.
     */
    @FormUrlEncoded
    @POST("api/device/algorithm/set")
    Observable<BaseResp> setConfigAlgorithm(@Field("deviceSerial") String deviceSerial, @Field("enable") int enable,
            @Field("algorithmName") String algorithmName, @Field("algorithmResult") String algorithmResult);

    @FormUrlEncoded
    @POST("api/device/algorithm/get")
    Observable<QueryAlogrithmConfigResp> getConfigAlgorithm(@Field("deviceSerial") String deviceSerial);

    @FormUrlEncoded
    @POST("api/device/delete")
    Observable<BaseResp> deleteDevice(@Field("deviceSerial") String deviceSerial);

    /**
     * pageStart and pageSize go out as given; GetDomainBiz maps a missing list in the reply to an
     * empty one.
     */
    @FormUrlEncoded
    @POST("api/device/share/list")
    Observable<ShareDeviceListResp> getSharedDevices(@Field("pageStart") int pageStart, @Field("pageSize") int pageSize);
}
