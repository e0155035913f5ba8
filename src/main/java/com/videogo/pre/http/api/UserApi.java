/*
 * Retrofit declarations of the account endpoints: login and third-party binding, SMS and email
 * codes, registration, areas and their domains, experience accounts, and add, update and delete of
 * pyronix devices. Each method is a form-encoded POST yielding an RxJava Observable of the
 * declared reply; the biz classes create it through RetrofitFactory.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.AreaDomainResp;
import com.videogo.pre.http.bean.user.OpenWeakUserResp;
import com.videogo.pre.http.bean.user.TokenListResp;
import com.videogo.pre.http.bean.user.WeakRegisterResp;
import com.videogo.pre.http.bean.user.WeakUserListResp;
import com.videogo.pre.model.user.LoginInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Account calls of the cloud REST server. The session goes with every request (PyroHttpClient).
 */
public interface UserApi {

    @FormUrlEncoded
    @POST("api/user/token/list")
    Observable<TokenListResp> getTokenList(@Field("featureCode") String featureCode, @Field("count") int count);

    /**
     * LoginBiz sends an MD5 digest, or an already hashed password, in password, and the hardware
     * code in featureCode.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<LoginInfo> login(@Field("account") String account, @Field("password") String password,
            @Field("oAuthId") String thirdId, @Field("featureCode") String featureCode);

    /**
     * password carries the MD5 that LoginBiz.bind computes; oAuthPassword goes out as given.
     */
    @FormUrlEncoded
    @POST("api/user/oauth/bind")
    Observable<BaseResp> bind(@Field("oAuthId") String thirdId, @Field("oAuthUserName") String thirdUserName,
            @Field("oAuthPassword") String thirdPassword, @Field("account") String account, @Field("password") String password);

    /**
     * Shared by PasswordBiz and RegisterBiz for their SMS code checks.
     */
    @FormUrlEncoded
    @POST("api/user/sms/check")
    Observable<BaseResp> checkSmsCode(@Field("account") String account, @Field("smsCode") String smsCode);

    /**
     * RegisterBiz puts the phone number in the account field.
     */
    @FormUrlEncoded
    @POST("api/other/smsCode/register")
    Observable<BaseResp> getSmsCodeForRegister(@Field("account") String account, @Field("identyCode") String identyCode,
            @Field("imageCode") String imageCode);

    @FormUrlEncoded
    @POST("api/other/emailCode/register")
    Observable<BaseResp> getEmailCodeForRegister(@Field("email") String email, @Field("identyCode") String identyCode,
            @Field("imageCode") String imageCode);

    /**
     * password receives the MD5 digest from RegisterBiz, and areaId is a string here while
     * getAreaDomain takes an int.
     */
    @FormUrlEncoded
    @POST("api/user/regist")
    Observable<BaseResp> register(@Field("userName") String userName, @Field("password") String password,
            @Field("userType") int userType, @Field("email") String email, @Field("phoneNumber") String phoneNumber,
            @Field("smsCode") String smsCode, @Field("enableFeatureCode") int enableFeatureCode,
            @Field("featureCode") String featureCode, @Field("oAuth") String oAuth, @Field("oAuthId") String oAuthId,
            @Field("oAuthAccToken") String oAuthAccToken, @Field("areaId") String areaId, @Field("regType") int regType);

    @FormUrlEncoded
    @POST("api/user/area/save")
    Observable<BaseResp> saveArea(@Field("areaId") String areaId);

    /**
     * GetDomainBiz stores the returned domain and resets the Retrofit base URL type.
     */
    @FormUrlEncoded
    @POST("api/area/domain")
    Observable<AreaDomainResp> getAreaDomain(@Field("areaId") int areaId);

    /**
     * WeakUserBiz sends the terminal's hardware code as featureCode here and in weakLogin and
     * openWeakUser.
     */
    @FormUrlEncoded
    @POST("api/user/weak/register")
    Observable<WeakRegisterResp> weakRegister(@Field("areaId") int areaId, @Field("featureCode") String featureCode);

    /**
     * The account is the name WeakUserBiz stored under PreferenceKey.ACCOUNT after weakRegister.
     */
    @FormUrlEncoded
    @POST("api/user/weak/login")
    Observable<LoginInfo> weakLogin(@Field("account") String account, @Field("featureCode") String featureCode);

    @FormUrlEncoded
    @POST("api/user/weak/open")
    Observable<OpenWeakUserResp> openWeakUser(@Field("featureCode") String featureCode);

    /**
     * Lists a device's experience-account terminals; WeakUserBiz turns a missing list into an
     * empty one.
     */
    @FormUrlEncoded
    @POST("api/user/weak/list")
    Observable<WeakUserListResp> getWeakUsers(@Field("deviceSerial") String deviceSerial);

    @FormUrlEncoded
    @POST("api/pyronix/add")
    Observable<BaseResp> addPyronixDevice(@Field("deviceName") String deviceName, @Field("deviceSerial") String deviceSerial);

    @FormUrlEncoded
    @POST("api/pyronix/update")
    Observable<BaseResp> updatePyronixDevice(@Field("deviceName") String deviceName, @Field("deviceSerial") String deviceSerial);

    /**
     * Like add and update, deletion sends the device name along with the serial.
     */
    @FormUrlEncoded
    @POST("api/pyronix/delete")
    Observable<BaseResp> deletePyronixDevice(@Field("deviceName") String deviceName, @Field("deviceSerial") String deviceSerial);
}
