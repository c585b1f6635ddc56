/*
 * Gson model of a latest-version reply: a status, an optional message, and a non-null
 * DataGetLatestVersion payload under the "data" key.
 */
package ir.bradenex.winka.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetLatestVersionResponse(
    @Expose @SerializedName("status")var status: String?,
    @Expose @SerializedName("message")var message: String? = null,
    @SerializedName("data") @Expose var data: DataGetLatestVersion
)
