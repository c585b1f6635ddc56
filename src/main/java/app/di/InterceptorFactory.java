package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import n.u;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class InterceptorFactory implements Factory<u> {
    public final NetworkModule module;

    public InterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    @Override
    public u get() {
        // Each get() creates a new anonymous interceptor. Only the DoubleCheck wrapper in
        // DaggerAppComponent makes it shared.
        return provideInterceptor(module);
    }

    public static InterceptorFactory create(NetworkModule module) {
        return new InterceptorFactory(module);
    }

    public static u provideInterceptor(NetworkModule instance) {
        // A null from provideInterceptor throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
