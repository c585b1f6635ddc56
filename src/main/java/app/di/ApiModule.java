package app.di;

import ir.bradenex.winka.remote.WinkaApi;

import p.s;

public final class ApiModule {

    /**
     * retrofit.b's result is cast directly, so it must implement WinkaApi.
     */
    public final WinkaApi provideWinkaApi(s retrofit) {
        Object create = retrofit.b(WinkaApi.class);
        return (WinkaApi) create;
    }
}
