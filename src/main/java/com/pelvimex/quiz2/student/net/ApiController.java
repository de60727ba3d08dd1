/*
 * Builds and caches Retrofit clients and exposes static methods that start the calls declared in
 * Api asynchronously, each reporting through the caller's Callback. Every request passes through
 * an interceptor that reads the default Account from Realm at send time. Which credentials are
 * sent therefore follows whichever account LoginPresenter or MainPresenter last marked as default.
 * Clients are created lazily per base URL and reused; every public method here uses BASE_URL_APP.
 */
package com.pelvimex.quiz2.student.net;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvimex.quiz2.student.model.db.Account;
import com.pelvimex.quiz2.student.model.net.Answers;
import com.pelvimex.quiz2.student.model.net.PaperItem;
import com.pelvimex.quiz2.student.model.net.PaperItems;
import com.pelvimex.quiz2.student.model.net.Resp;
import com.pelvimex.quiz2.student.model.net.UserInfo;
import com.pelvimex.quiz2.student.utility.Logger;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiController {

    /**
     * Cache of Api proxies keyed by base URL; it is filled only by getApi and never cleared.
     */
    private static final HashMap<String, Api> API_MAP = new HashMap<>();

    /**
     * Forwards each OkHttp log message to the app Logger under a fixed tag.
     */
    private static HttpLoggingInterceptor.Logger sLogger = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Logger.i("EduQuiz student", message);
        }
    };

    // Adds Basic authorization from the default account to every request
    private static Interceptor mTokenInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // A Realm instance is opened on the OkHttp thread running this request and closed
            // before proceeding. The credentials are copied into Strings first, so no managed
            // object is used after close.
            Realm realm = Realm.getDefaultInstance();
            Account account = realm.where(Account.class)
                    .equalTo("isDefault", true)
                    .findFirst();

            if (account != null) {
                String childCode = account.getChildCode();
                String password = account.getPassword();
                // NO_WRAP keeps the Base64 text on one line, as a header value needs. With no
                // default account, the request goes out without an Authorization header.
                String authorization =
                        "Basic " + Base64.encodeToString((childCode + ":" + password).getBytes(), Base64.NO_WRAP);
                builder.addHeader("Authorization", authorization);
            }
            realm.close();

            return chain.proceed(builder.build());
        }
    };


    /**
     * Connect and read time out after 15 seconds, writes after 30.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(mTokenInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        return okHttpClientBuilder.build();
    }

    /**
     * serializeNulls makes the converter write null fields as JSON null. It applies only to bodies
     * Retrofit converts itself, not to the RequestBody built in submitAnswers.
     */
    private static Retrofit getRetrofit(String urlPre) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return new Retrofit.Builder()
                .baseUrl(urlPre)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Looks up the proxy for urlPre and builds it on first use; later calls with the same URL
     * reuse that proxy, its client and its interceptor.
     */
    private static Api getApi(String urlPre) {
        Api api = API_MAP.get(urlPre);

        if (api == null) {
            api = getRetrofit(urlPre).create(Api.class);
            API_MAP.put(urlPre, api);
        }

        return api;
    }

    public static void login(String username, String password, Callback<Resp<UserInfo>> callback) {
        getApi(Urls.BASE_URL_APP).login(username, password).enqueue(callback);
    }

    public static void getPapers(String childId, int page, int size, Callback<Resp<PaperItems>> callback) {
        // Asks for the fixed paper type, ordered first by status ascending, then by createTime
        // descending. PaperListPresenter counts page from 0.
        getApi(Urls.BASE_URL_APP).getPapers(childId, "课堂练习", page, size,
                "status,asc", "createTime,desc").enqueue(callback);
    }

    public static void getPaperDetail(String childId, String courseId, String paperId, String view, Callback<Resp<PaperItem>> callback) {
        getApi(Urls.BASE_URL_APP).getPaperDetail(childId, courseId, paperId, view).enqueue(callback);
    }

    public static void submitAnswers(String childId, String courseId, String paperId, Answers answers, Callback<Resp> callback) {
        // The answers are encoded with a plain Gson, so null fields are left out of the JSON. The
        // result is sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                new Gson().toJson(answers));

        getApi(Urls.BASE_URL_APP).submitAnswers(childId, courseId, paperId, body).enqueue(callback);
    }

    public static void uploadImage(String path, Callback<Resp<String>> callback) {
        File file = new File(path);
        // The file is read from disk when the request body is written, not here. Its form field is
        // uploadFile, and its filename is the last segment of path.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadFile", file.getName(), requestFile);
        // The description part carries the same fixed text on every upload.
        String descriptionString = "This is a description";
        RequestBody description = RequestBody.create(
                MediaType.parse("multipart/form-data"), descriptionString);

        getApi(Urls.BASE_URL_APP).uploadImage(description, body).enqueue(callback);
    }
}
