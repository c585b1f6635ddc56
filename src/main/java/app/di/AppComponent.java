package app.di;

import android.app.Application;

import dagger.android.AndroidInjector;

import ir.bradenex.winka.MainApplication;

/**
 * Dagger component that injects {@link MainApplication}.
 */
public interface AppComponent extends AndroidInjector<MainApplication> {

    // Builder that receives the Application instance and creates the component.
    interface AppComponentBuilder {

        /**
         * Binds the given application instance to the component that will be created.
         * @return the application component builder, so as to allow for chaining further calls.
         */
        AppComponentBuilder application(Application application);

        /**
         * Requires application(...) first. The generated build() fails when no Application was
         * given.
         */
        AppComponent build();
    }
}
