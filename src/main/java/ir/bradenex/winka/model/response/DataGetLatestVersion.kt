/*
 * Maps the version and is_force JSON keys to a version number and an integer flag, which isForce
 * reads as a boolean.
 */
package ir.bradenex.winka.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataGetLatestVersion(
    @Expose
    @SerializedName("version")
    var version: Int,

    @Expose
    @SerializedName("is_force")
    var is_force: Int = 0
) {
    /**
     * Only exactly 1 counts as forced, so any other value, such as 0 or 2, returns false.
     */
    fun isForce(): Boolean {
        return is_force == 1
    }
}
