/*
 * Gson model of one card with id, title, price, reward, status, hint and is_selected, all held as
 * Int except title; every field has a default, so the class can be built with no arguments.
 */
package ir.bradenex.winka.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewCard(
    @SerializedName("id") @Expose var id: Int = 0,
    @SerializedName("title") @Expose var title: String? = null,
    @SerializedName("price") @Expose var price: Int = 0,
    @SerializedName("reward") @Expose var reward: Int = 0,
    @SerializedName("status") @Expose var status: Int = 0,
    @SerializedName("hint") @Expose var hint: Int = 0,
    @SerializedName("is_selected") @Expose var is_selected: Int = 0,
)
