/*
 * Drives the station board through the UI against announcement data whose times are minutes from
 * now, so -1350 lies 22.5 hours back. Typing a signature opens the card with a header, today's
 * trains and yesterday's trains projected forward. The first test then widens the time window with
 * the switch, fires a refresh and follows the web button. The second test covers an unknown
 * signature and a station without trains.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class StationBoardTest extends AppTest {

    @Test
    public void aTypedSignatureOpensTheBoardWithTodaysAndProjectedTrains() throws Exception {
        stations(station("Cst", "Stockholm C", "POINT (18.0582 59.3302)", "<LocationInformationText>Hall&lt;br&gt;Open</LocationInformationText>"));
        announcements(
                announcement("101", "Cst", "Avgang", -1470, -1470, ""),
                announcement("104", "Cst", "Avgang", -1350, -1349, "<ToLocation><LocationName>G</LocationName></ToLocation>"),
                announcement("103", "Cst", "Avgang", -180, -180, ""),
                announcement("101", "Cst", "Avgang", -30, -23, "<FromLocation><LocationName>Sod</LocationName></FromLocation>"
                        + "<ViaToLocation><LocationName>Arnc</LocationName></ViaToLocation><ToLocation><LocationName>U</LocationName></ToLocation>"),
                announcement("102", "Cst", "Ankomst", 60, null, "<Canceled>true</Canceled>"));
        MapsActivity activity = startApp();
        // One station gives two markers; StationListTest likewise gets three markers for two
        // stations, so the map holds one marker more than the stations.
        waitFor(() -> map(activity).getMarkers().size() == 2);

        // The lowercase "cst" still finds Cst, and that station's marker gets the info window.
        typeAndDone(activity, R.id.editTextStation, "cst");
        ViewGroup card = activity.findViewById(R.id.cardView);
        assertEquals(View.VISIBLE, card.getVisibility());
        waitFor(() -> texts(card.findViewById(R.id.linearLayout)).contains("102"));
        assertEquals("Cst", map(activity).getInfoWindowMarker().getTitle());
        List<String> header = texts(card.findViewById(R.id.top_grid));
        // The escaped br in LocationInformationText comes out as a line break, and an empty cell
        // sits before it.
        assertEquals(List.of("Cst", "Stockholm C", "", "Hall\nOpen"), header);
        List<String> board = texts(card.findViewById(R.id.linearLayout));
        assertTrue(board.contains(activity.getString(R.string.officially_advertised_times)));
        // Train 103 left 180 minutes ago and lies outside the board's default window; the switch
        // further down brings it in.
        assertFalse(board.contains("103"));
        // Advertised at -30 and reported at -23, so the delay shown is +7, drawn in the late
        // colour.
        TextView late = textView(card, time(-23) + " +7");
        assertEquals(ContextCompat.getColor(activity, R.color.colorLate), late.getCurrentTextColor());
        // FromLocation, ViaToLocation and ToLocation are joined as "from -> via, to".
        assertTrue(board.contains("Sod -> Arnc, U"));
        assertTrue(board.contains(activity.getString(R.string.canceled)));
        // Yesterday's 104 is not seen today, so it is projected; yesterday's 101 is not.
        int crystal = board.indexOf(activity.getString(R.string.crytall_ball_station));
        // Among the texts after the crystal-ball heading only the train numbers are all digits,
        // and 104 must be the only one.
        assertEquals(List.of("104"), board.subList(crystal, board.size()).stream().filter(t -> t.matches("\\d+")).toList());
        assertEquals(ContextCompat.getColor(activity, R.color.colorCrystalBall), textView(card, "104").getCurrentTextColor());

        card.<SwitchCompat>findViewById(R.id.switchForActionBar).setChecked(true);
        waitFor(() -> texts(card.findViewById(R.id.linearLayout)).contains("103"));

        // A pull on the board ends in the layout's refresh listener.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        int requests = api.requests().size();
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(card.findViewById(R.id.swipe_container))).onRefresh();
        // Exactly one new request must go out, and 103 must still be on the redrawn board, so the
        // widened window survives the refresh.
        waitFor(() -> api.requests().size() == requests + 1 && textView(card, "103") != null);

        card.findViewById(R.id.wwwButton).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web address carries the signature as its last query value.
        assertTrue(web.getDataString().endsWith("=Cst"));
        waitForQueuesToStop();
    }

    @Test
    public void anUnknownSignatureToastsAndAStationWithoutTrainsSaysSo() throws Exception {
        stations(station("U", "Uppsala C", "POINT (17.6455 59.8582)", ""));
        MapsActivity activity = startApp();
        waitFor(() -> map(activity).getMarkers().size() == 2);

        typeAndDone(activity, R.id.editTextStation, "Xyz");
        // The not-found text is formatted with the signature exactly as typed.
        assertEquals(String.format(activity.getString(R.string.station_not_found), "Xyz"), lastToast());

        typeAndDone(activity, R.id.editTextStation, "U");
        ViewGroup list = activity.findViewById(R.id.linearLayout);
        waitFor(() -> list.getChildCount() > 0);
        // No announcements are given for U, so the board holds only the no-trains line.
        assertEquals(List.of(activity.getString(R.string.no_trains)), texts(list));
    }
}
