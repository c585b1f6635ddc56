/*
 * Holds one event as mapped by Gson from the JSON keys named in each field, pairing a host and a
 * guest team with their title, image, league id and color, plus start and end texts and two
 * totals. convertStartTime parses the start text as a UTC instant and passes its milliseconds to
 * formatMessageDate, which needs a Context to build the display text.
 */
package ir.bradenex.winka.model.response

import android.annotation.SuppressLint
import android.content.Context
import app.model.formatMessageDate
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * sum_rewards and count_items have no defaults, so building this class in code requires passing
 * both.
 */
data class EventResponse(
    @SerializedName("event_id") @Expose var event_id: Int = 0,
    @SerializedName("event_start") @Expose var event_start: String? = null,
    @SerializedName("event_end") @Expose var event_end: String? = null,
    @SerializedName("team_host_title") @Expose var team_host_title: String? = null,
    @SerializedName("team_host_image") @Expose var team_host_image: String? = null,
    @SerializedName("team_host_league_id") @Expose var team_host_league_id: Int = 0,
    @SerializedName("team_host_color") @Expose var team_host_color: String? = null,
    @SerializedName("team_guest_title") @Expose var team_guest_title: String? = null,
    @SerializedName("team_guest_image") @Expose var team_guest_image: String? = null,
    @SerializedName("team_guest_league_id") @Expose var team_guest_league_id: Int = 0,
    @SerializedName("team_guest_color") @Expose var team_guest_color: String? = null,
    @SerializedName("sum_rewards") @Expose var sum_rewards: Int,
    @SerializedName("count_items") @Expose var count_items: Int
) {

    @SuppressLint("SimpleDateFormat")
    fun convertStartTime(context: Context): String {
        // A null or empty event_start returns an empty string without parsing.
        if (event_start.isNullOrEmpty()) {
            return ""
        }

        // 'Z' is matched as a literal; the text is read as UTC, which it marks.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // With UTC set before parsing, a text ending in T10:00:00.000Z yields the instant of 10:00
        // UTC whatever the device zone is.
        format.timeZone = TimeZone.getTimeZone("UTC")
        var date: Date? = null
        val time: Long

        try {
            // The elvis fallback only satisfies the nullable type, since the check above already
            // returned on null.
            date = format.parse(event_start ?: "")
        } catch (e: ParseException) {
            // On a parse failure the trace is printed and date stays null.
            e.printStackTrace()
        }

        // A null date falls back to 0L, so unparseable text is formatted as epoch zero instead of
        // raising an error.
        time = date?.time ?: 0L
        // A null result from formatMessageDate becomes an empty string.
        return formatMessageDate(context, time) ?: ""
    }
}
