/*
 * Retrofit builds an implementation from these annotations. Each method returns a Call that sends
 * nothing until it is executed or enqueued, and Gson turns the reply into the named model class.
 * The paths are relative, so which server answers depends on the base URL of the Retrofit that
 * created the service: the login screen uses ApiClient.getClient, while the token and data screens
 * build one from ApiConfigBuilder.
 */
package api;

import com.selbetia.icplcqm.model.HTSeasonResp;
import com.selbetia.icplcqm.model.LoginResp;
import com.selbetia.icplcqm.model.PlatListResp;
import com.selbetia.icplcqm.model.SearchDataResp;
import com.selbetia.icplcqm.model.TokenDetailsResp;
import com.selbetia.icplcqm.model.VcodeCommonResp;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Calls to the central server (login, plant list) and to a plant's server (the rest).
 */
public interface ApiService {

    /**
     * Both values go in a form-encoded body; LoginActivity treats status 1 in the reply as
     * accepted.
     */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginResp> login(@Field("mobile") String mobile, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/plant_list")
    Call<PlatListResp> getPlantList(@Field("mobile") String mobile, @Field("app_name") String appName);

    /**
     * Takes no parameters, so the reply depends only on which server is asked.
     */
    @GET("api/season")
    Call<HTSeasonResp> getSeasonDetails();

    @FormUrlEncoded
    @POST("api/token_details")
    Call<TokenDetailsResp> getTokenDetails(@Field("token") String token);

    /**
     * Sent as multipart: each image element carries its own part name and file, which is why that
     * parameter's annotation has no name. The caller must wrap every text field as a RequestBody.
     */
    @Multipart
    @POST("api/submit_cqm")
    Call<VcodeCommonResp> submitCqmData(@Part List<MultipartBody.Part> images,
                                        @Part("name") RequestBody name,
                                        @Part("mobile") RequestBody mobile,
                                        @Part("variety") RequestBody variety,
                                        @Part("season") RequestBody season,
                                        @Part("area") RequestBody area,
                                        @Part("sowing_date") RequestBody sowingDate,
                                        @Part("harvest_date") RequestBody harvestDate,
                                        @Part("yield") RequestBody yield,
                                        @Part("fertilizer") RequestBody fertilizer,
                                        @Part("pesticide") RequestBody pesticide,
                                        @Part("token") RequestBody token,
                                        @Part("plot_number") RequestBody plotNumber,
                                        @Part("remarks") RequestBody remarks,
                                        @Part("zone_code") RequestBody zoneCode,
                                        @Part("circle_code") RequestBody circleCode,
                                        @Part("grower_code") RequestBody growerCode,
                                        @Part("grower_name") RequestBody growerName,
                                        @Part("village_name") RequestBody villageName);

    /**
     * ViewDataActivity passes the stored mobile and season here.
     */
    @FormUrlEncoded
    @POST("api/cane_data")
    Call<SearchDataResp> getCaneData(@Field("mobile") String mobile, @Field("season") String season);
}
