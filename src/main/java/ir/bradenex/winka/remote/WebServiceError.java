/*
 * IOException for failed web-service calls that carries the HTTP code and the parsed error body.
 * WinkaRepository.onFailedMethod reads both fields to choose an error message.
 */
package ir.bradenex.winka.remote;

import ir.bradenex.winka.model.ErrorResponseModel;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WebServiceError extends IOException {
    public final int code;
    public final ErrorResponseModel errorResponseModel;

    public final int getCode() {
        return this.code;
    }

    public final ErrorResponseModel getErrorResponseModel() {
        return this.errorResponseModel;
    }

    public WebServiceError(int code, String message, ErrorResponseModel errorResponseModel) {
        this.code = code;
        this.errorResponseModel = errorResponseModel;
    }

    // Bits of defaultsMask mark the arguments that take their default value.
    public WebServiceError(int code, String message, ErrorResponseModel errorResponseModel, int defaultsMask, DefaultConstructorMarker marker) {
        // Each mask bit replaces one argument with its default: bit 1 sets code to -1, bit 2 sets
        // message to null, and bit 4 sets the model to null.
        this((defaultsMask & 1) != 0 ? -1 : code, (defaultsMask & 2) != 0 ? null : message, (defaultsMask & 4) != 0 ? null : errorResponseModel);
    }

    public WebServiceError() {
        // Mask 7 is 1 + 2 + 4, so every argument takes its default: code -1 and no error model.
        this(0, null, null, 7, null);
    }


}
