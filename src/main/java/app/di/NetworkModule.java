package app.di;

import ir.bradenex.winka.model.ErrorResponseModel;
import ir.bradenex.winka.remote.WebServiceError;

import app.model.CommonUtilsKt;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import n.a0;
import n.c0;
import n.d0;
import n.u;
import n.x;

import org.json.JSONObject;

import p.s;

public final class NetworkModule {

    public final u provideInterceptor() {
        // Rebuilds every request from its own method, body and URL, and logs that URL before
        // passing it on.
        return new u() {
            // Rebuilds the request with its own method, body and URL, logs the URL and proceeds.
            @Override
            public final c0 intercept(u.a chain) throws IOException {
                a0 original = chain.e();
                String orginalUrl = original.j().G().toString();
                a0.a requestBuilder = original.h();
                requestBuilder.f(original.g(), original.a());
                requestBuilder.i(orginalUrl);
                a0 request = requestBuilder.b();
                CommonUtilsKt.logDebug(request.j().toString(), "URL is ");
                return proceedThroughChain(NetworkModule.this, chain, request);
            }
        };
    }

    public final n.j0.a provideHttpLoggingInterceptor() {
        return new n.j0.a();
    }

    public static final c0 proceedThroughChain(NetworkModule receiver, u.a chain, a0 request) throws IOException {
        return receiver.proceedOrThrow(chain, request);
    }

    public final c0 proceedOrThrow(u.a chain, a0 request) throws IOException {
        c0 proceed = chain.d(request);
        // Responses for which w() holds pass through untouched. Every other response ends in
        // WebServiceError and never returns.
        if (proceed.w())
            return proceed;
        d0 body = proceed.a();
        String string = null;
        // A missing body leaves string null, which parseErrorResponse turns into a null model.
        if (body != null)
            string = body.w();
        CommonUtilsKt.logDebug(string, "responseString is");
        ErrorResponseModel resp = parseErrorResponse(string);
        // The error carries g() and x() from the response plus the parsed model, which may be
        // null.
        throw new WebServiceError(proceed.g(), proceed.x(), resp);
    }

    /**
     * Expects JSON with boolean "error" and string "message", and "data" is optional. Null input,
     * bad JSON or a missing required key all yield null, never an exception.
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


    public final x provideOkHttpClient(n.j0.a httpLoggingInterceptor, u interceptor) {

        x.b builder = new x.b();
        builder.e(30, TimeUnit.SECONDS);
        builder.h(30, TimeUnit.SECONDS);
        // interceptor is added before httpLoggingInterceptor.
        builder.a(interceptor);
        builder.a(httpLoggingInterceptor);
        x okHttpClient = builder.b();

        return okHttpClient;

    }

    public final s provideRetrofit(x okHttpClient) {
        s.b retrofitBuilder = new s.b();
        retrofitBuilder.b("https://backend.example:3000/api/");
        retrofitBuilder.a(p.x.a.a.f());
        retrofitBuilder.f(okHttpClient);
        s retrofit = retrofitBuilder.d();
        return retrofit;
    }
}
