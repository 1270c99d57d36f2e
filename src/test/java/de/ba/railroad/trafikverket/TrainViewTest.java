/*
 * Follows a train through the UI. Typing a number fills the card with the train's details from its
 * announcement fields and its stops from today's announcements. The remaining stops of yesterday's
 * run are projected a day later, carrying today's delay. Station and train buttons on the two
 * boards lead to each other, and a number without announcements shows a single line.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TrainViewTest extends AppTest {
    /**
     * Only today's three 101 announcements carry these fields, and the header lists them in its
     * own order, not the XML's.
     */
    private static final String META = "<Deviation><Code>D1</Code><Description>Replacement bus</Description></Deviation>"
            + "<InformationOwner>SJ</InformationOwner>"
            + "<OtherInformation><Code>O1</Code><Description>Quiet coach</Description></OtherInformation>"
            + "<ProductInformation><Code>P1</Code><Description>Regional</Description></ProductInformation>"
            + "<Service><Code>S1</Code><Description>Bistro</Description></Service>"
            + "<TrainComposition><Code>C1</Code><Description>Coach 1 first</Description></TrainComposition>"
            + "<TypeOfTraffic><Code>T1</Code><Description>Train</Description></TypeOfTraffic>"
            + "<WebLink>http://trains.example/101</WebLink>";

    private void trainsAndStations() throws Exception {
        stations(station("Cst", "Stockholm C", "POINT (18.0582 59.3302)", ""),
                station("Sod", "Sodertalje", "POINT (17.62 59.19)", ""));
        // Yesterday's 101 ran Cst, Sod, U, G. Today's 101 has reached Sod 2 and then 5 minutes
        // late, and 104 is due to leave Sod in 10 minutes with no reported time.
        announcements(
                announcement("101", "Cst", "Avgang", -1590, -1590, ""),
                announcement("101", "Sod", "Ankomst", -1500, -1500, ""),
                announcement("101", "Sod", "Avgang", -1498, -1498, ""),
                announcement("101", "U", "Ankomst", -1410, -1410, ""),
                announcement("101", "U", "Avgang", -1408, -1408, ""),
                announcement("101", "G", "Ankomst", -1320, -1320, ""),
                announcement("101", "Cst", "Avgang", -150, -148, META),
                announcement("101", "Sod", "Ankomst", -60, -55, META),
                announcement("101", "Sod", "Avgang", -58, -53, META),
                announcement("104", "Sod", "Avgang", 10, null, ""));
    }

    @Test
    public void aTypedNumberShowsTheTrainWithItsStopsAndTheCrystalBall() throws Exception {
        trainsAndStations();
        MapsActivity activity = startApp();
        typeAndDone(activity, R.id.editTextZug, "101");
        ViewGroup card = activity.findViewById(R.id.cardView);
        waitFor(() -> texts(card.findViewById(R.id.linearLayout)).contains("Sod"));

        assertEquals(List.of(activity.getString(R.string.id), "101", activity.getString(R.string.type), "Train",
                activity.getString(R.string.product), "Regional", activity.getString(R.string.owner), "SJ",
                activity.getString(R.string.composition), "Coach 1 first", activity.getString(R.string.information), "Quiet coach",
                activity.getString(R.string.deviation), "Replacement bus", activity.getString(R.string.service), "Bistro",
                activity.getString(R.string.link), "http://trains.example/101"), texts(card.findViewById(R.id.top_grid)));
        List<String> stops = texts(card.findViewById(R.id.linearLayout));
        // Cst lies over two hours back; both Sod announcements share one station button.
        assertFalse(stops.contains("Cst"));
        assertEquals(1, Collections.frequency(stops, "Sod"));
        // At Sod the arrival is advertised at -60 and reported at -55, and the departure is
        // advertised at -58 and reported at -53, so each is +5.
        assertTrue(stops.contains(time(-55) + " +5"));
        assertTrue(stops.contains(time(-53) + " +5"));
        // Yesterday's run goes on to U and G: projected 24 hours later and 5 minutes late.
        assertTrue(stops.contains(String.format(activity.getString(R.string.crystal_ball), "U", time(-1410), 1445L)));
        assertEquals(ContextCompat.getColor(activity, R.color.colorCrystalBall), textView(card, "G").getCurrentTextColor());
        int projected = stops.indexOf("U");
        // Only the stops after Sod are projected, each time shifted by 1445 minutes: U -1410 gives
        // 35, U -1408 gives 37 and G -1320 gives 125. G has no departure in the data.
        assertEquals(List.of("U", activity.getString(R.string.arrival), time(35), activity.getString(R.string.departure),
                time(37), "G", activity.getString(R.string.arrival), time(125)), stops.subList(projected, stops.size()));

        card.<SwitchCompat>findViewById(R.id.switchForActionBar).setChecked(true);
        // The widened window reaches back to Cst at -150.
        waitFor(() -> texts(card.findViewById(R.id.linearLayout)).contains("Cst"));
        waitForQueuesToStop();
    }

    @Test
    public void trainAndStationButtonsLeadToEachOther() throws Exception {
        trainsAndStations();
        MapsActivity activity = startApp();
        // Three markers stand for the two stations plus the extra one.
        waitFor(() -> map(activity).getMarkers().size() == 3);
        ViewGroup card = activity.findViewById(R.id.cardView);

        typeAndDone(activity, R.id.editTextStation, "Sod");
        waitFor(() -> textView(card, "104") != null);
        textView(card, "101").performClick();
        waitFor(() -> texts(card.findViewById(R.id.top_grid)).contains("Regional"));
        // Index 0 holds the id label, so index 1 is the train number.
        assertEquals("101", texts(card.findViewById(R.id.top_grid)).get(1));

        textView(card, "Sod").performClick();
        waitFor(() -> textView(card, "104") != null);
        // Sod has no information text, so its header has only two cells, unlike Cst's four in
        // StationBoardTest.
        assertEquals(List.of("Sod", "Sodertalje"), texts(card.findViewById(R.id.top_grid)));
    }

    @Test
    public void aTrainWithoutAnnouncementsSaysSo() throws Exception {
        MapsActivity activity = startApp();
        // This test sets up no announcements, so 999 finds none.
        typeAndDone(activity, R.id.editTextZug, "999");
        ViewGroup list = activity.findViewById(R.id.linearLayout);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(List.of(activity.getString(R.string.no_train_info)), texts(list));
    }
}
