/*
 * Dagger factory for WinkaApi. get() asks the Retrofit provider for an instance and passes it to
 * ApiModule, which builds the API implementation from it.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.bradenex.winka.remote.WinkaApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class WinkaApiFactory implements Factory<WinkaApi> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public WinkaApiFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WinkaApi get() {
    // Makes a new WinkaApi on each call. DaggerAppComponent wraps this factory in DoubleCheck, so
    // one instance is built per component.
    return provideWinkaApi(module, retrofitProvider.get());
  }

  public static WinkaApiFactory create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new WinkaApiFactory(module, retrofitProvider);
  }

  public static WinkaApi provideWinkaApi(ApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideWinkaApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
