/*
 * Tests the rules in the shared helpers: how DateUtil reads API times and compares days, how
 * ViewUtil.addTime writes a board row and rates the delay, and which toast ViewUtil.showError
 * picks for each Volley error. It also checks, through the running app, that an announcement reply
 * the parser rejects gives the board and the train search each their own error toast.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import de.ba.railroad.trafikverket.xml.announcement.TrainAnnouncement;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    @Test
    public void apiTimesAreReadAndDaysCompared() {
        // 08:15 at +01:00 is 07:15 UTC; toDate turns the offset into +0100 and adds .SSS and Z to
        // the pattern, so both spellings give the same instant.
        Date withOffset = DateUtil.toDate("2024-03-01T08:15:00.000+01:00");
        assertEquals(1709277300000L, withOffset.getTime());
        assertEquals(1709277300000L, DateUtil.toDate("2024-03-01T07:15:00Z").getTime());
        assertNull(DateUtil.toDate(null));
        // Days are compared as year * 1000 + day of year: midnight today is not before noon, 23:00
        // yesterday is, and tomorrow is not.
        Date noon = Date.from(now.withHour(12).toInstant());
        assertFalse(DateUtil.isBeforeDay(Date.from(now.withHour(0).toInstant()), noon));
        assertTrue(DateUtil.isBeforeDay(Date.from(now.minusDays(1).withHour(23).toInstant()), noon));
        assertFalse(DateUtil.isBeforeDay(Date.from(now.plusDays(1).toInstant()), noon));
    }

    @Test
    public void addTimeShowsTheDelayInWholeMinutesInItsColour() {
        Context context = RuntimeEnvironment.getApplication();
        GridLayout grid = new GridLayout(context);
        Date planned = Date.from(now.toInstant());
        int inTime = ContextCompat.getColor(context, R.color.colorInTime);
        int late = ContextCompat.getColor(context, R.color.colorLate);
        // The return value is the planned time minus the actual time in whole minutes, so 7
        // minutes late gives -7 and 3 minutes early gives 3; 90 seconds late is cut to -1.
        assertEquals(-7, ViewUtil.addTime(grid, new Date(planned.getTime() + 7 * 60000), planned, TrainAnnouncement.ACTIVITY_TYPE_ARRIVAL, Color.BLUE));
        assertEquals(-1, ViewUtil.addTime(grid, new Date(planned.getTime() + 90000), planned, "Passage", Color.BLUE));
        assertEquals(3, ViewUtil.addTime(grid, new Date(planned.getTime() - 3 * 60000), planned, TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE, Color.BLUE));
        assertEquals(0, ViewUtil.addTime(grid, planned, planned, TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE, Color.BLUE));
        // A missing actual time gives 0 and a row with the planned time in the passed colour; with
        // no planned time no row is added, as the five rows below show.
        assertEquals(0, ViewUtil.addTime(grid, null, planned, TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE, Color.BLUE));
        assertEquals(0, ViewUtil.addTime(grid, null, null, TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE, Color.BLUE));
        assertEquals(List.of(context.getString(R.string.arrival), time(7) + " +7", "Passage", time(1) + " +1",
                context.getString(R.string.departure), time(-3) + " -3", context.getString(R.string.departure), time(0),
                context.getString(R.string.departure), time(0)), texts(grid));
        // Each row is a type followed by a time, so the time of row n is child 2n + 1; the late
        // rows, the on-time rows and the row without an actual time each get their own colour, the
        // last one the passed blue.
        int[] colors = {late, late, inTime, inTime, Color.BLUE};
        for (int row = 0; row < colors.length; row++) {
            assertEquals(colors[row], ((TextView) grid.getChildAt(2 * row + 1)).getCurrentTextColor());
        }
    }

    @Test
    public void eachNetworkErrorKindHasItsToast() {
        Context context = RuntimeEnvironment.getApplication();
        // The map pairs one error of each Volley kind with the string it must show.
        Map<VolleyError, Integer> errors = Map.of(new TimeoutError(), R.string.error_time_out,
                new NoConnectionError(), R.string.error_connection, new AuthFailureError(), R.string.error_authentication,
                new ServerError(), R.string.error_server, new com.android.volley.NetworkError(), R.string.error_network,
                new ParseError(), R.string.error_parse);
        errors.forEach((error, text) -> {
            ViewUtil.showError(error, context);
            assertEquals(context.getString(text), lastToast());
        });
        byte[] body = "<RESPONSE><RESULT><ERROR/></RESULT></RESPONSE>".getBytes(StandardCharsets.UTF_8);
        // A server reply with a body shows that body, and a plain error shows its message.
        ViewUtil.showError(new ServerError(new NetworkResponse(400, body, false, 0, List.of())), context);
        assertEquals("<RESPONSE><RESULT><ERROR/></RESULT></RESPONSE>", lastToast());
        ViewUtil.showError(new VolleyError("broken"), context);
        assertEquals("broken", lastToast());
    }

    @Test
    public void aReplyThatFailsToParseShowsItsToast() throws Exception {
        stations(station("Cst", "Stockholm C", "POINT (18.0582 59.3302)", ""));
        // The announcement carries a ViaToLocation whose Priority is text, which the reply parser
        // rejects, as the expected toasts show.
        announcements(announcement("101", "Cst", "Avgang", 10, null, "<ViaToLocation><Priority>high</Priority></ViaToLocation>"));
        MapsActivity activity = startApp();
        waitFor(() -> map(activity).getMarkers().size() == 2);

        // The station board and the train search each report the failure with their own message.
        typeAndDone(activity, R.id.editTextStation, "Cst");
        waitFor(() -> activity.getString(R.string.error_parse_stations).equals(lastToast()));
        typeAndDone(activity, R.id.editTextZug, "101");
        waitFor(() -> activity.getString(R.string.error_parsing_train_announcements).equals(lastToast()));
    }
}
