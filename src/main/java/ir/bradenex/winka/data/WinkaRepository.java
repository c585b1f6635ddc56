/*
 * Singleton entry point that the rest of the app uses for server calls, plus a helper that turns
 * call failures into user-facing text. The four fetch methods pass their continuation straight
 * through to ServiceHelper. Like any Kotlin continuation-passing method, each returns either the
 * result or the suspension marker.
 */
package ir.bradenex.winka.data;

import android.content.Context;

import ir.bradenex.winka.R;
import ir.bradenex.winka.model.response.EventItemResponse;
import ir.bradenex.winka.model.response.EventResponse;
import ir.bradenex.winka.model.response.GetLatestVersionResponse;
import ir.bradenex.winka.remote.ServiceHelper;
import ir.bradenex.winka.remote.WebServiceError;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.coroutines.Continuation;

public final class WinkaRepository {

    public static final WinkaRepository INSTANCE = new WinkaRepository();

    public final Object getEventItems(int param, Continuation<? super EventItemResponse> cont) {
        return ServiceHelper.INSTANCE.getEventItems(param, cont);
    }

    public final Object getEvents(Continuation<? super List<EventResponse>> cont) {
        return ServiceHelper.INSTANCE.getEvents(cont);
    }

    public final Object getEventItemsByTeam(int param, Continuation<? super List<EventItemResponse>> cont) {
        return ServiceHelper.INSTANCE.getEventItemsByTeam(param, cont);
    }


    public final Object getLatestVersion(Continuation<? super GetLatestVersionResponse> cont) {
        return ServiceHelper.INSTANCE.getLatestVersion(cont);
    }

    /**
     * Order of checks matters. Timeouts and unknown hosts give the no-connection text. A
     * WebServiceError with a non-empty server message shows that message. Otherwise its code picks
     * the text: code 400 with no message gives error_bad_request, and 500 gives
     * unknown_server_error. Any other throwable, including null, gives error_occurred.
     */
    public final String onFailedMethod(Context context, Throwable throwable) {
        String message = "";
        if (throwable instanceof SocketTimeoutException || throwable instanceof UnknownHostException) {
            message = context.getString(R.string.no_internet_connection_error);
        } else if (throwable instanceof WebServiceError) {
            if (((WebServiceError) throwable).getErrorResponseModel() != null
                    && ((WebServiceError) throwable).getErrorResponseModel().getMessage() != null
                    && ((WebServiceError) throwable).getErrorResponseModel().getMessage().length() != 0)
                message = ((WebServiceError) throwable).getErrorResponseModel().getMessage();
            else {
                message = ((WebServiceError) throwable).getCode() == 400 ?
                        context.getString(R.string.error_bad_request) :
                        context.getString(R.string.unknown_server_error);
            }

        } else {
            message = context.getString(R.string.error_occurred);

        }

        // Guarantees callers a non-null string even if a resource lookup returns null.
        if (message == null)
            message = "";

        return message;

    }

}
