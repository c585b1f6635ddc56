/*
 * Builds request bodies and forwards each call to the Retrofit API held by the application object.
 * The two POST calls read the token from SplashActivity.currentUser at call time, so a user signed
 * in later is picked up without any refresh. The two GET calls send no token.
 */
package ir.bradenex.winka.remote;

import ir.bradenex.winka.MainApplication;
import ir.bradenex.winka.activity.SplashActivity;
import ir.bradenex.winka.model.request.EventItemRequest;
import ir.bradenex.winka.model.response.EventItemResponse;
import ir.bradenex.winka.model.response.EventResponse;
import ir.bradenex.winka.model.response.GetLatestVersionResponse;

import app.model.UserInfo;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class ServiceHelper {
    public static final ServiceHelper INSTANCE = new ServiceHelper();


    /**
     * The API is read from MainApplication.instance on every call, so that instance must be set
     * before any request is made.
     */
    private final WinkaApi getApaApi() {
        return MainApplication.instance.api;
    }


    public final Object getEventItems(int id, Continuation<? super EventItemResponse> cont) {
        WinkaApi api = this.getApaApi();
        UserInfo user = SplashActivity.currentUser;
        // With no current user or no token, an empty token is sent instead of null.
        String token = user != null ? user.getToken() : null;
        if (token == null)
            token = "";
        return api.getEventItems(new EventItemRequest(id, token), cont);
    }


    public final Object getEventItemsByTeam(int id, Continuation<? super List<EventItemResponse>> cont) {
        WinkaApi api = this.getApaApi();
        UserInfo user = SplashActivity.currentUser;
        // Uses the same empty-token fallback as getEventItems.
        String token = user != null ? user.getToken() : null;
        if (token == null)
            token = "";
        return api.getEventItemsByTeam(new EventItemRequest(id, token), cont);
    }


    public final Object getEvents(Continuation<? super List<EventResponse>> cont) {
        // The event list is fetched with no user token.
        return this.getApaApi().getEvent(cont);
    }

    public final Object getLatestVersion(Continuation<? super GetLatestVersionResponse> cont) {
        return this.getApaApi().getLatestVersion(cont);
    }

}
