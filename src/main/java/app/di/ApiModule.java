/*
 * Builds the WinkaApi implementation from the Retrofit instance it receives.
 */
package app.di;

import ir.bradenex.winka.remote.WinkaApi;

import retrofit2.Retrofit;

public final class ApiModule {

    public final WinkaApi provideWinkaApi(Retrofit retrofit) {
        return retrofit.create(WinkaApi.class);
    }
}
