package app.di;

import ir.bradenex.winka.remote.WinkaApi;

import retrofit2.Retrofit;

public final class ApiModule {

    /**
     * retrofit.create's result is cast directly, so it must implement WinkaApi.
     */
    public final WinkaApi provideWinkaApi(Retrofit retrofit) {
        Object create = retrofit.create(WinkaApi.class);
        return (WinkaApi) create;
    }
}
