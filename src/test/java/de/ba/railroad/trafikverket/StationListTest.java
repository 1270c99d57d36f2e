/*
 * Checks how the station list reaches the map. The first start fetches the TrainStation objects,
 * writes them to stations.xml in the cache folder and shows them. Later starts read that cache
 * without a request, and an empty cache is fetched again. The second test covers a server that
 * does not answer and a cache that is not complete XML.
 */
package de.ba.railroad.trafikverket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StationListTest extends AppTest {

    @Test
    public void fetchesCachesAndShowsTheStationsThenReadsTheCache() throws Exception {
        stations(station("Cst", "Stockholm C", "POINT (18.0582 59.3302)", "<LocationInformationText>Hall&lt;br&gt;Open</LocationInformationText>"),
                station("U", "Uppsala C", "POINT (17.6455 59.8582)", "<Deleted>false</Deleted>"),
                station("Old", "Gone", "POINT (17.0 59.0)", "<Deleted>true</Deleted>"));
        MapsActivity activity = startApp();
        GoogleMap map = map(activity);
        // Three markers for the two stations not marked Deleted; Old is left out.
        waitFor(() -> map.getMarkers().size() == 3);
        assertEquals(1, api.requests().size());
        assertTrue(api.requests().get(0).contains("objecttype=\"TrainStation\""));
        assertEquals(activity.getString(R.string.stations_fetched), lastToast());
        assertTrue(new File(activity.getCacheDir(), "stations.xml").exists());
        Marker stockholm = map.getMarkers().stream().filter(m -> "Cst".equals(m.getTitle())).findFirst().get();
        assertEquals("Stockholm C", stockholm.getSnippet());
        // The marker position comes from the POINT text, which lists longitude first and latitude
        // second.
        assertEquals(59.3302, stockholm.getPosition().latitude, 1e-9);
        assertEquals(18.0582, stockholm.getPosition().longitude, 1e-9);
        assertTrue(map.getMarkers().stream().noneMatch(m -> "Old".equals(m.getTitle())));

        // There is no wait here: the cached list is on the map once the activity has started, and
        // the request count stays at one.
        MapsActivity second = startApp();
        assertEquals(3, map(second).getMarkers().size());
        assertEquals(1, api.requests().size());

        // An empty cache, as a failed write leaves it, is fetched again.
        Files.writeString(new File(activity.getCacheDir(), "stations.xml").toPath(), "");
        MapsActivity third = startApp();
        waitFor(() -> map(third).getMarkers().size() == 3);
        assertEquals(2, api.requests().size());
    }

    @Test
    public void aFailedFetchShowsItsErrorAndAnUnreadableCacheItsOwn() throws Exception {
        // With the server stopped the fetch fails, which must end in the connection-error toast.
        api.stop();
        MapsActivity activity = startApp();
        waitFor(() -> lastToast() != null);
        assertEquals(activity.getString(R.string.error_connection), lastToast());

        Files.writeString(new File(activity.getCacheDir(), "stations.xml").toPath(), "<RESPONSE><RESULT>");
        startApp();
        // showedToast looks at every toast shown, not only the last one.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_fetching_stations)));
    }
}
