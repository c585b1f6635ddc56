/*
 * Dagger factory for the OkHttp client. get() pulls the logging interceptor and the custom
 * interceptor from their providers and passes both to NetworkModule.provideOkHttpClient. In
 * DaggerAppComponent those providers are DoubleCheck-wrapped, so repeated calls reuse the same two
 * interceptors even though each call here would build a new client.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    public final NetworkModule module;

    public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public final Provider<Interceptor> interceptorProvider;

    public OkHttpClientFactory(NetworkModule module,
                               Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<Interceptor> interceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public OkHttpClient get() {
        // The logging provider is read before the interceptor provider. Inside the module, the
        // custom interceptor is still added to the client first.
        return provideOkHttpClient(module, loggingInterceptorProvider.get(), interceptorProvider.get());
    }

    public static OkHttpClientFactory create(NetworkModule module,
                                             Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
                                             Provider<Interceptor> interceptorProvider) {
        return new OkHttpClientFactory(module, loggingInterceptorProvider, interceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule instance, HttpLoggingInterceptor loggingInterceptor,
                                        Interceptor interceptor) {
        // If the module returns null, this throws a NullPointerException carrying the message
        // below.
        return Preconditions.checkNotNull(instance.provideOkHttpClient(loggingInterceptor, interceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
