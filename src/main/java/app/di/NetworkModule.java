/*
 * Supplies the network pieces that DaggerAppComponent chains together: an interceptor that logs
 * each URL and turns any unsuccessful HTTP response into a thrown WebServiceError, a logging
 * interceptor, an OkHttp client holding both, and a Gson-backed Retrofit built on that client.
 * Error bodies are read as JSON with error, message and optional data keys. Any other body yields
 * a null model, but the error is still thrown.
 */
package app.di;

import ir.bradenex.winka.model.ErrorResponseModel;
import ir.bradenex.winka.remote.ServiceHelperKt;
import ir.bradenex.winka.remote.WebServiceError;

import app.model.CommonUtilsKt;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule {

    public final Interceptor provideInterceptor() {
        return new Interceptor() {
            // Rebuilds the request with its own method, body and URL, logs the URL and proceeds.
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                String originalUrl = original.url().uri().toString();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.method(original.method(), original.body());
                requestBuilder.url(originalUrl);
                Request request = requestBuilder.build();
                CommonUtilsKt.logDebug(request.url().toString(), "URL is ");
                return proceedThroughChain(NetworkModule.this, chain, request);
            }
        };
    }

    /**
     * No logging level is set here, so the library's default level applies.
     */
    public final HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    /**
     * Static bridge that the anonymous interceptor uses to reach proceedOrThrow on the enclosing
     * module.
     */
    public static final Response proceedThroughChain(NetworkModule receiver, Interceptor.Chain chain, Request request) throws IOException {
        return receiver.proceedOrThrow(chain, request);
    }

    public final Response proceedOrThrow(Interceptor.Chain chain, Request request) throws IOException {
        // Runs the rest of the chain, including the logging interceptor that was added to the
        // client after this one.
        Response proceed = chain.proceed(request);
        // Responses for which isSuccessful() holds pass through untouched. Every other response ends in
        // WebServiceError and never returns.
        if (proceed.isSuccessful())
            return proceed;
        ResponseBody body = proceed.body();
        String string = null;
        // string() consumes the body, so it is read only once here, and the response itself is
        // never returned after this point.
        if (body != null)
            string = body.string();
        CommonUtilsKt.logDebug(string, "responseString is");
        ErrorResponseModel resp = parseErrorResponse(string);
        // The error carries code() and message() from the response plus the parsed model, which may be
        // null.
        throw new WebServiceError(proceed.code(), proceed.message(), resp);
    }

    /**
     * Parses an error body. A null string, invalid JSON, or a missing error or message key all
     * give null, because every exception is caught. Example: {"error":true,"message":"Bad token"}
     * gives a model with error true, that message and null data.
     */
    public final ErrorResponseModel parseErrorResponse(String string) {
        try {
            if (string != null) {
                JSONObject jsonObject = new JSONObject(string);
                boolean error = jsonObject.getBoolean("error");
                String message = jsonObject.getString("message");
                String data = jsonObject.has("data") ? jsonObject.getString("data") : null;
                return new ErrorResponseModel(error, message, data);
            } else {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }


    public final OkHttpClient provideOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor, Interceptor interceptor) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read timeouts are 30 seconds each. The write timeout is not set here.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added. The error-checking interceptor
        // therefore runs first and receives the response only after the logging interceptor has
        // handled it.
        builder.addInterceptor(interceptor);
        builder.addInterceptor(httpLoggingInterceptor);
        OkHttpClient okHttpClient = builder.build();

        return okHttpClient;

    }

    public final Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The base URL comes from the winka.api.url system property when it is set, and from
        // BASE_URL otherwise. Retrofit rejects a base URL whose path does not end in a slash.
        retrofitBuilder.baseUrl(System.getProperty("winka.api.url", ServiceHelperKt.BASE_URL));
        // Gson converts the request and response bodies for the API methods.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(okHttpClient);
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit;
    }
}
