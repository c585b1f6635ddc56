/*
 * Describes one event between a host team and a guest team as read from JSON. It holds the event
 * id, start and end times kept as unparsed strings, and for each team a title, image, league id
 * and color string. It ends with a list of NewCard items.
 */
package ir.bradenex.winka.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName ties a property to its snake_case JSON key, and Expose marks it for Gson
 * when Gson skips fields without that annotation. The numeric ids default to 0 and the strings
 * default to null. Items has no default, so any direct constructor call must pass the list.
 */
data class EventItemResponse(@Expose
                        @SerializedName("event_id")
                        var event_id: Int = 0,
                             @Expose
                        @SerializedName("event_start")
                        var event_start: String? = null,
                             @Expose
                        @SerializedName("event_end")
                        var event_end: String? = null,
                             @Expose
                        @SerializedName("team_host_title")
                        var team_host_title: String? = null,
                             @Expose
                        @SerializedName("team_host_image")
                        var team_host_image: String? = null,
                             @Expose
                        @SerializedName("team_host_league_id")
                        var team_host_league_id: Int = 0,
                             @Expose
                        @SerializedName("team_host_color")
                        var team_host_color: String? = null,
                             @Expose
                        @SerializedName("team_guest_title")
                        var team_guest_title: String? = null,
                             @Expose
                        @SerializedName("team_guest_image")
                        var team_guest_image: String? = null,
                             @Expose
                        @SerializedName("team_guest_league_id")
                        var team_guest_league_id: Int = 0,
                             @Expose
                        @SerializedName("team_guest_color")
                        var team_guest_color: String? = null,
                             @Expose
                        @SerializedName("items")
                        var items: List<NewCard>
)
