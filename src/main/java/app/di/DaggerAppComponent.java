/*
 * Dagger component that injects the application object. The builder takes the Application, build()
 * supplies fresh ApiModule and NetworkModule instances, and the constructor runs initialize() to
 * chain providers for the interceptors, the OkHttp client, Retrofit and WinkaApi. Nothing on that
 * chain is created until injectMainApplication asks for the API. The Android injectors it hands
 * out carry no bindings, and the shared-preference storage is built anew each time it is
 * requested.
 */
package app.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import app.MainApplicationInjector;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.data.AppSharedPreferenceStorage;
import ir.bradenex.winka.remote.WinkaApi;

import java.util.Collections;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast"
})
public final class DaggerAppComponent implements AppComponent {
    // Set once in the constructor and passed to every new storage object that
    // provideSharedPreferenceStorage creates.
    public final Application application;

    // These providers are null until initialize() runs. The constructor calls it, so they are set
    // before any instance method can read them.
    public Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    public Provider<Interceptor> interceptorProvider;

    public Provider<OkHttpClient> okHttpClientProvider;

    public Provider<Retrofit> retrofitProvider;

    public Provider<WinkaApi> winkaApiProvider;

    public DaggerAppComponent(ApiModule apiModuleParam, NetworkModule networkModuleParam,
                              Application applicationParam) {
        this.application = applicationParam;
        initialize(apiModuleParam, networkModuleParam, applicationParam);
    }

    // Call application(...) and then build(). build() fails if application was never set.
    public static AppComponent.AppComponentBuilder builder() {
        return new DaggerAppComponent.DaggerAppComponentBuilder();
    }

    // Returns a new storage on every call. Nothing caches it, so each injection gets its own
    // object.
    public final AppSharedPreferenceStorage provideSharedPreferenceStorage() {
        return new AppSharedPreferenceStorage(application);
    }

    // Each injector method builds a new DispatchingAndroidInjector from two empty maps, so it
    // holds no factory for any Activity, Fragment, Service, receiver or provider class.
    public final DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    public final DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    public final DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    public final DispatchingAndroidInjector<Fragment> fragmentInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    public final DispatchingAndroidInjector<androidx.fragment.app.Fragment> supportFragmentInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    public final DispatchingAndroidInjector<Service> serviceInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    // Order follows dependencies: each factory reads providers assigned on earlier lines, so
    // moving a line passes a null provider on. DoubleCheck makes each one lazy, created once per
    // component, so one client and one Retrofit are shared.
    public final void initialize(final ApiModule apiModuleParam, final NetworkModule networkModuleParam,
                                 final Application applicationParam) {
        this.loggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.create(networkModuleParam));
        this.interceptorProvider = DoubleCheck.provider(InterceptorFactory.create(networkModuleParam));
        this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, loggingInterceptorProvider, interceptorProvider));
        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, okHttpClientProvider));
        this.winkaApiProvider = DoubleCheck.provider(WinkaApiFactory.create(apiModuleParam, retrofitProvider));
    }

    // Delegates to injectMainApplication and discards the returned instance.
    @Override
    public void inject(MainApplication instance) {
        injectMainApplication(instance);
    }

    // Fills the application's fields in a fixed order: the dagger.android injectors first, then
    // the injected flag, the support-fragment injector, the preference storage and lastly
    // WinkaApi. A second call builds new injectors and new storage but reuses the same WinkaApi,
    // because its provider is DoubleCheck-wrapped.
    public final MainApplication injectMainApplication(MainApplication instance) {
        DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
        DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());
        DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
        DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
        DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());
        DaggerApplication_MembersInjector.injectSetInjected(instance);
        dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjector());
        MainApplicationInjector.injectSharedPreferenceStorage(instance, provideSharedPreferenceStorage());
        // This get() is the first call that actually builds the network chain: interceptors,
        // client, Retrofit, then WinkaApi.
        MainApplicationInjector.injectWinkaApi(instance, winkaApiProvider.get());
        return instance;
    }

    // Holds the Application until build() is called. Each build() creates new module instances, so
    // two components never share a client or a Retrofit instance.
    public static final class DaggerAppComponentBuilder implements AppComponent.AppComponentBuilder {
        public Application application;

        @Override
        public DaggerAppComponentBuilder application(Application application) {
            // Rejects null right away with a NullPointerException, instead of waiting for build().
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // Throws IllegalStateException if application(...) was never called on this builder.
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new DaggerAppComponent(new ApiModule(), new NetworkModule(), application);
        }
    }
}
