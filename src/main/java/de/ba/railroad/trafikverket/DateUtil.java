package de.ba.railroad.trafikverket;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the API's ISO 8601 times and formats times for the boards and alerts.
 */
public class DateUtil {
    /**
     * Clock time shown on the station and train boards, for example "08:15".
     */
    public static final DateFormat TARGET_FORMAT = new SimpleDateFormat("HH:mm", Locale.ROOT);

    /**
     * Parses "2024-03-01T08:15:00.000+01:00", with or without milliseconds and offset; an offset
     * is written without its colon first so that the pattern letter Z reads it on every API
     * level. Null or unreadable text gives null.
     */
    public static Date toDate(final String iso) {
        if (iso == null) {
            return null;
        }
        String text = iso.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        if (text.matches(".*\\.\\d+.*")) {
            pattern += ".SSS";
        }
        if (text.matches(".*[+-]\\d{4}$")) {
            pattern += "Z";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.ROOT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the calendar day of date lies before the calendar day of reference.
     */
    public static boolean isBeforeDay(final Date date, final Date reference) {
        return dayOf(date) < dayOf(reference);
    }

    private static long dayOf(final Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time of day in the phone's 12 or 24 hour setting.
     */
    public static String formatTime(final Context context, final Date date) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }
}
