/*
 * Assigns the given dependencies straight to MainApplication's fields, one static method per
 * field, so the instance holds whatever object was passed last, null included.
 */
package app;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.data.AppSharedPreferenceStorage;
import ir.bradenex.winka.remote.WinkaApi;

/**
 * Sets MainApplication's injected fields; DaggerAppComponent calls these when it injects the
 * application.
 */
public final class MainApplicationInjector {

    private MainApplicationInjector() {
    }

    public static void injectSharedPreferenceStorage(MainApplication instance, AppSharedPreferenceStorage preferenceStorage) {
        instance.preferenceStorage = preferenceStorage;
    }

    public static void injectWinkaApi(MainApplication instance, WinkaApi api) {
        instance.api = api;
    }
}
