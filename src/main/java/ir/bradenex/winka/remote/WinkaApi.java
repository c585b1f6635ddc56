/*
 * Retrofit interface for the event and version endpoints. Paths are relative to the base URL, and
 * the trailing Continuation parameter makes each method a suspending call. Retrofit turns the JSON
 * reply into the declared response type.
 */
package ir.bradenex.winka.remote;

import ir.bradenex.winka.model.request.EventItemRequest;
import ir.bradenex.winka.model.response.EventItemResponse;
import ir.bradenex.winka.model.response.EventResponse;
import ir.bradenex.winka.model.response.GetLatestVersionResponse;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface WinkaApi {

    /**
     * Takes no parameters and returns the latest app version information.
     */
    @GET("getLatestVersion")
    Object getLatestVersion(Continuation<? super GetLatestVersionResponse> cont);

    @GET(value = "getEvent")
    Object getEvent(Continuation<? super List<EventResponse>> cont);

    /**
     * Both POST endpoints take the same body, an event id plus the user's token.
     */
    @POST(value = "getEventItems")
    Object getEventItems(@Body EventItemRequest request, Continuation<? super EventItemResponse> cont);


    /**
     * Same body as getEventItems, but the reply is a list of items instead of a single one.
     */
    @POST(value = "getEventItemsByTeam")
    Object getEventItemsByTeam(@Body EventItemRequest request, Continuation<? super List<EventItemResponse>> cont);

}
