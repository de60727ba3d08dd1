/*
 * Declares the Retrofit endpoints of the student service as relative paths, resolved against the
 * base URL that ApiController gives Retrofit. Each method returns a Call whose JSON reply is
 * wrapped in Resp. ApiController supplies the argument values and enqueues the calls.
 */
package com.pelvimex.quiz2.student.net;

import com.pelvimex.quiz2.student.model.net.PaperItem;
import com.pelvimex.quiz2.student.model.net.PaperItems;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.model.net.UserInfo;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface Api {
    @FormUrlEncoded
    @POST("children/login")
    Call<Resp<UserInfo>> login(@Field("username") String username,
                               @Field("password") String password);

    /**
     * Both sort arguments bind to the same "sort" query name, so Retrofit sends sort twice, in
     * declared order. page and size pick the slice of the list.
     */
    @GET("children/{childId}/courses/papers")
    Call<Resp<PaperItems>> getPapers(
            @Path("childId") String childId,
            @Query("paperType") String paperType,
            @Query("page") int page,
            @Query("size") int size,
            @Query("sort") String status,
            @Query("sort") String createTime);


    /**
     * view is sent as a query value; the presenters pass either "vip" or "default".
     */
    @GET("children/{childId}/courses/{courseId}/papers/{paperId}")
    Call<Resp<PaperItem>> getPaperDetail(
            @Path("childId") String childId,
            @Path("courseId") String courseId,
            @Path("paperId") String paperId,
            @Query("view") String view);

    /**
     * answers is a ready-made RequestBody, so its encoding and media type are chosen by the
     * caller, not by the Gson converter.
     */
    @POST("children/{childId}/courses/{courseId}/papers/{paperId}")
    Call<Resp> submitAnswers(
            @Path("childId") String childId,
            @Path("courseId") String courseId,
            @Path("paperId") String paperId,
            @Body RequestBody answers);

    /**
     * Sends a multipart form made of a named description part and a file part; the file part
     * carries its own field name and filename. The Resp body is a string.
     */
    @Multipart
    @POST("public/upload")
    Call<Resp<String>> uploadImage(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file);
}
