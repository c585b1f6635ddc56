/*
 * Dagger factory that exposes NetworkModule.provideInterceptor() as a Provider and fails with a
 * NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class InterceptorFactory implements Factory<Interceptor> {
    public final NetworkModule module;

    public InterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        // Creates a new interceptor on every call. DaggerAppComponent wraps this factory in
        // DoubleCheck, so only one interceptor is made per component.
        return provideInterceptor(module);
    }

    public static InterceptorFactory create(NetworkModule module) {
        return new InterceptorFactory(module);
    }

    public static Interceptor provideInterceptor(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
