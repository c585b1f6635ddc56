package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import n.x;

import p.s;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RetrofitFactory implements Factory<s> {
  public final NetworkModule module;

  public final Provider<x> okHttpClientProvider;

  public RetrofitFactory(NetworkModule module, Provider<x> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public s get() {
    // Reads okHttpClientProvider on every get(). That provider is DoubleCheck-wrapped in
    // DaggerAppComponent, so each s built here uses the same client.
    return provideRetrofit(module, okHttpClientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module,
      Provider<x> okHttpClientProvider) {
    return new RetrofitFactory(module, okHttpClientProvider);
  }

  public static s provideRetrofit(NetworkModule instance, x okHttpClient) {
    // A null from provideRetrofit throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
