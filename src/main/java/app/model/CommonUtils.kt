/*
 * Top-level UI helpers: parsing server timestamps, pixel conversion, the two-line label under a
 * message, visibility shortcuts that accept null, and a custom toast. formatMessageDate tries the
 * PersianDateUtils tests in order to pick the first line, then adds the date formatted by
 * PersianDateFormat. The toast's offset is computed with dpToPx.
 */
package app.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.model.persiandate.DateConverter
import app.model.persiandate.PersianDateUtils
import app.model.persiandate.format.PersianDateFormat
import ir.bradenex.winka.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
fun parseDate(date: String?): Date? {
    if (date.isNullOrEmpty()) {
        return null
    }
    // The 'Z' is quoted, so it is matched as literal text; the time is read as UTC, which it marks.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    // Without this, the text would be read in the device's time zone and every date would shift by
    // that zone's UTC offset.
    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    var eventDate: Date? = null
    // Text that does not match the pattern yields null, the same result as null or empty input.
    try {
        eventDate = simpleDateFormat.parse(date)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return eventDate
}

fun dpToPx(context: Context, dp: Int): Int {
    val resources = context.resources
    // The result is truncated toward zero. For example, 10 dp at density 2.625 gives 26.25, so 26
    // px.
    return (dp * resources.displayMetrics.density).toInt()
}

fun formatMessageDate(context: Context, date: Long): String {
    val calendar = Calendar.getInstance()
    // Calendar.getInstance uses the device's default zone, so the today and yesterday tests count
    // local days.
    calendar.timeInMillis = date
    // Today and yesterday are tested before the special-day check, so a holiday falling today is
    // labelled as today.
    return when {
        // All three labelled cases share the second line: the date formatted with the
        // beauty_date_time pattern.
        PersianDateUtils.isToday(calendar) -> context.getString(R.string.today) + "\n" + PersianDateFormat.create(
            context.getString(R.string.beauty_date_time), Locale.getDefault()
        ).format(Date(date))
        PersianDateUtils.isYesterday(calendar) -> context.getString(R.string.yesterday) + "\n" + PersianDateFormat.create(
            context.getString(R.string.beauty_date_time), Locale.getDefault()
        ).format(Date(date))
        // The 1 allows a Friday at most seven days before or after today.
        PersianDateUtils.isSpecialDay(calendar, 1) -> context.getString(R.string.holidays) + "\n" + PersianDateFormat.create(
            context.getString(R.string.beauty_date_time), Locale.getDefault()
        ).format(Date(date))
        else -> {
            // With sameYearOnly true, only dates in the current Persian year get the full weekday,
            // day, month and year line.
            if (PersianDateUtils.isPersianDateAllowed(context, calendar, true)) {
                DateConverter.civilToPersian(context, calendar).fullDate() + "\n" + PersianDateFormat.create(
                    context.getString(R.string.beauty_date_time), Locale.getDefault()
                ).format(Date(date))
            }
            else{
                // Dates before 2010 that fail the check above produce an empty string.
                if(calendar[Calendar.YEAR] < 2010){
                    ""
                }
                else {
                    // Other dates from 2010 on show only the numeric year/month/day form, with no
                    // second line.
                    DateConverter.civilToPersian(context, calendar).shortDate()
                }

            }
        }
    }
}

/**
 * A null receiver is a no-op, so optional views can be passed without checks.
 */
fun View?.hide() {
    this?.visibility = View.GONE
}

fun hideAll(vararg views: View?) {
    views.forEach {
        // Null entries are skipped, so one call can mix present and absent views.
        it?.hide()
    }
}

/**
 * As with hide, a null receiver does nothing.
 */
fun View?.show() {
    this?.visibility = View.VISIBLE
}


fun showToast(message: String?, context: Context) {
    // Null or empty messages show no toast at all.
    if (message.isNullOrEmpty()) {
        return
    }

    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // If inflation or the lookup of the text view yields null, nothing is shown.
    val layout = inflater.inflate(R.layout.custom_toast, null) ?: return
    val text = layout.findViewById<TextView>(R.id.text) ?: return
    text.text = message

    with(Toast(context)) {
        duration = Toast.LENGTH_LONG
        // The negative offset raises the toast 150 dp above the vertical centre.
        setGravity(
            Gravity.CENTER_VERTICAL, 0, -dpToPx(context, 150)
        )
        view = layout
        show()
    }
}

fun logDebug(data: Any?, string: String) {
    // Logging is turned off.
}
