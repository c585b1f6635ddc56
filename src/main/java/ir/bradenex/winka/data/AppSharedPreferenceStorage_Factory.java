/*
 * Dagger factory that builds AppSharedPreferenceStorage from an injected Application provider. get
 * and newInstance return a new storage object on every call, so any sharing of one instance
 * depends on the scope the component applies.
 */
package ir.bradenex.winka.data;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSharedPreferenceStorage_Factory implements Factory<AppSharedPreferenceStorage> {
  public final Provider<Application> applicationProvider;

  public AppSharedPreferenceStorage_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppSharedPreferenceStorage get() {
    // The provider is asked for the Application each time an instance is built.
    return newInstance(applicationProvider.get());
  }

  public static AppSharedPreferenceStorage_Factory create(Provider<Application> applicationProvider) {
    return new AppSharedPreferenceStorage_Factory(applicationProvider);
  }

  public static AppSharedPreferenceStorage newInstance(Application application) {
    return new AppSharedPreferenceStorage(application);
  }
}
