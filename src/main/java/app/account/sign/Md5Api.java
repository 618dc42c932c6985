/*
 * Retrofit endpoint that posts the given fields form-encoded to rest/comm/getAppMd5 and returns
 * the response as an m_2 of a string map.
 */
package app.account.sign;

import h.a.m_2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 签名
 */
public interface Md5Api {

    @FormUrlEncoded
    @POST("rest/comm/getAppMd5")
    m_2<HashMap<String, String>> fetchAppMd5(@FieldMap Map<String, Object> map);

}
