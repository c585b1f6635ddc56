package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import n.u;
import n.x;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class OkHttpClientFactory implements Factory<x> {
    public final NetworkModule module;

    public final Provider<n.j0.a> loggingInterceptorProvider;

    public final Provider<u> interceptorProvider;

    // DaggerAppComponent passes module, logging provider and interceptor provider in this order.
    // The provider types differ, so swapping them would not compile.
    public OkHttpClientFactory(NetworkModule module,
                               Provider<n.j0.a> loggingInterceptorProvider, Provider<u> interceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public x get() {
        // Both providers are read and a new client is built on every get(). In DaggerAppComponent
        // the inputs and this factory are DoubleCheck-wrapped, so only one client exists.
        return provideOkHttpClient(module, loggingInterceptorProvider.get(), interceptorProvider.get());
    }

    public static OkHttpClientFactory create(NetworkModule module,
                                             Provider<n.j0.a> loggingInterceptorProvider,
                                             Provider<u> interceptorProvider) {
        return new OkHttpClientFactory(module, loggingInterceptorProvider, interceptorProvider);
    }

    public static x provideOkHttpClient(NetworkModule instance, n.j0.a loggingInterceptor,
                                        u interceptor) {
        // A null client throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideOkHttpClient(loggingInterceptor, interceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
