/*
 * Dagger factory that builds Retrofit through NetworkModule.provideRetrofit, using the client from
 * its provider. It fails with a NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RetrofitFactory implements Factory<Retrofit> {
  public final NetworkModule module;

  public final Provider<OkHttpClient> okHttpClientProvider;

  // Stores the provider itself rather than a client, so no client is built until get() runs.
  public RetrofitFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Reads okHttpClientProvider on every get(). That provider is DoubleCheck-wrapped in
    // DaggerAppComponent, so each Retrofit built here uses the same client.
    return provideRetrofit(module, okHttpClientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitFactory(module, okHttpClientProvider);
  }

  // The base URL, the Gson converter and the client are all set inside the module method.
  public static Retrofit provideRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.provideRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
