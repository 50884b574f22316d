/*
 * Wraps a Retrofit service created once from the shared Retrofit instance, behind a lazily created
 * singleton. Each public method forwards its arguments to the matching Api call. It then maps the
 * envelope either to its Data or, for calls whose payload the caller does not need, to the checked
 * envelope itself. The observables send nothing until subscribed and set no scheduler, so callers
 * choose threads, as LoginActivity does with io and the main thread.
 */
package com.welromex.repair.api;

import com.welromex.repair.entity.Advertisement;
import com.welromex.repair.entity.Store;
import com.welromex.repair.entity.UserDetail;
import com.welromex.repair.exception.ServerErrorException;
import com.welromex.repair.network.RetrofitUtil;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls. Each unwraps the response; a Code other than success fails the call with
 * ServerErrorException carrying the server's message.
 */
public class DataRepository {

    /**
     * Retrofit builds the implementation from these annotations; each path is resolved against the
     * base URL of the shared Retrofit instance.
     */
    interface Api {
        @GET("api/ads")
        Observable<BaseResponse<List<Advertisement>>> getAds(@Query("type") String type);

        @GET("api/stores/supreme")
        Observable<BaseResponse<Store.Wrapper>> getSupremeStores(@Query("name") String name,
                                                                 @Query("lat") double lat,
                                                                 @Query("lng") double lng);

        @GET("api/auth/image-code")
        Observable<BaseResponse<String>> getImageValidCode(@Query("phone") String phone);

        /**
         * FormUrlEncoded sends the Field values as a form body; Retrofit rejects Field parameters
         * on methods without it.
         */
        @FormUrlEncoded
        @POST("api/auth/sms-code")
        Observable<BaseResponse<Object>> sendSmsCode(@Field("phone") String phone, @Field("imgCode") String imgCode);

        @FormUrlEncoded
        @POST("api/auth/login")
        Observable<BaseResponse<UserDetail>> login(@Field("phone") String phone,
                                                   @Field("smsCode") String smsCode,
                                                   @Field("imgCode") String imgCode);

        @FormUrlEncoded
        @POST("api/feedback")
        Observable<BaseResponse<Object>> feedback(@Field("type") int type,
                                                  @Field("content") String content,
                                                  @Field("email") String email);

        /**
         * The session token travels in an explicit header built from the value logout() captured,
         * not only through the signing interceptor.
         */
        @POST("api/auth/logout")
        Observable<BaseResponse<Object>> logout(@Header("sessionToken") String sessionToken);
    }

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static DataRepository instance;

    private final Api api;

    private DataRepository() {
        // Retrofit's create returns a proxy for Api; since the repository is a singleton, this
        // happens once.
        api = RetrofitUtil.Companion.getInstance().getRetrofit().create(Api.class);
    }

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers all
     * get the same instance.
     */
    public static synchronized DataRepository getInstance() {
        if (instance == null) instance = new DataRepository();
        return instance;
    }

    public Observable<List<Advertisement>> getAds(String type) {
        return api.getAds(type).map(DataRepository::unwrap);
    }

    public Observable<Store.Wrapper> getSupremeStores(String name, double lat, double lng) {
        return api.getSupremeStores(name, lat, lng).map(DataRepository::unwrap);
    }

    /**
     * The image code as a data URI, "data:image/png;base64,...".
     */
    public Observable<String> getImageValidCode(String phone) {
        return api.getImageValidCode(phone).map(DataRepository::unwrap);
    }

    /**
     * Returns the whole checked envelope instead of its Data. RxJava 2 turns a null returned from
     * map into a NullPointerException, so calls that need no payload do not rely on Data being
     * present.
     */
    public Observable<BaseResponse<Object>> sendSmsCode(String phone, String imgCode) {
        return api.sendSmsCode(phone, imgCode).map(DataRepository::checked);
    }

    public Observable<UserDetail> login(String phone, String smsCode, String imgCode) {
        return api.login(phone, smsCode, imgCode).map(DataRepository::unwrap);
    }

    public Observable<BaseResponse<Object>> feedback(int type, String content, String email) {
        return api.feedback(type, content, email).map(DataRepository::checked);
    }

    /**
     * Ends the current session. Its token is taken now, as the local logout may clear it before
     * the request is built.
     */
    public Observable<BaseResponse<Object>> logout() {
        String sessionToken = RetrofitUtil.Companion.getInstance().getSignInterceptor().getToken();
        return api.logout(sessionToken).map(DataRepository::checked);
    }

    /**
     * Throwing inside map ends the stream with that exception, so the subscriber's error callback
     * receives it. Any Code other than "0" fails, and so does a missing Code, because isSuccess
     * compares against the constant.
     */
    private static <T> BaseResponse<T> checked(BaseResponse<T> response) {
        if (!response.isSuccess()) throw new ServerErrorException(response);
        return response;
    }

    /**
     * Checks first, then extracts Data. A success envelope whose Data is null ends the stream with
     * RxJava's NullPointerException for null map results, not with ServerErrorException.
     */
    private static <T> T unwrap(BaseResponse<T> response) {
        return checked(response).getData();
    }
}
