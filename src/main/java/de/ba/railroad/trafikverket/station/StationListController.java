/*
 * Supplies the parsed station list to a Listener. It prefers a copy cached as "stations.xml" in
 * the app cache directory and downloads the list only when that copy cannot be read or parsed. A
 * download is written to the cache and read back through readCachedStations, so fresh and cached
 * lists reach the listener by the same path. The context passed to requestStations must be an
 * Activity, since request callbacks are moved onto its UI thread.
 */
package de.ba.railroad.trafikverket.station;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import de.ba.railroad.trafikverket.R;
import de.ba.railroad.trafikverket.ViewUtil;
import de.ba.railroad.trafikverket.xml.station.RESPONSE;
import de.ba.railroad.trafikverket.xml.station.XMLReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StationListController {
    public interface Listener {
        void stationsReceived(RESPONSE response);
    }
    private Context context;
    private Listener listener;

    public void setListener(final Listener listener) {
        this.listener = listener;
    }
    /**
     * Stored first because every cache and parse helper reads it.
     */
    public void requestStations(final Context context) {
        this.context = context;
        // A readable cache wins, so the list is fetched again only when reading or parsing the
        // cache fails, for example when the file is missing or empty.
        if(readCachedStations()){
            return;
        }
        StationListRequest request = new StationListRequest(context);
        request.setListener(new StationListRequest.Listener() {
            @Override
            public void stationListReceived(final String xml) {
                ((Activity)context).runOnUiThread(
                        () -> {
                            // The list reaches the listener only through this reread, and the
                            // toast appears even when the reread fails.
                            cacheStations(xml);
                            readCachedStations();
                            Toast.makeText(context, R.string.stations_fetched, Toast.LENGTH_LONG)
                                    .show();
                        }
                );
            }

            @Override
            public void errorReceived(final VolleyError error) {
                ((Activity)context).runOnUiThread(
                        () -> {
                            ViewUtil.showError(error, context);
                        }
                );
            }
        });
        request.requestStations();
    }

    /**
     * Returns false when parsing throws, and also when the listener throws, since its call sits
     * inside the try. With no listener set, the list is parsed and dropped, yet true is returned.
     */
    private boolean readStationsFromXML(final String stations){
        XMLReader reader = new XMLReader();
        try {
            RESPONSE response = reader.readRESPONSE(stations);
            if(listener != null) {
                listener.stationsReceived(response);
            }
        } catch (Exception e){
            // A parse failure is reported here, and readCachedStations returns false.
            Log.e(context.getString(R.string.error_parsing_stations), e.getMessage(), e);
            Toast.makeText(context, R.string.error_fetching_stations, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void cacheStations(final String xml){
        File cacheFile = new File(context.getCacheDir(), "stations.xml");
        try (FileOutputStream stream = new FileOutputStream(cacheFile)) {
            // OutputStreamWriter uses the platform default charset, the same one InputStreamReader
            // uses when reading back. Closing the writer flushes its buffer into the file.
            OutputStreamWriter out = new OutputStreamWriter(stream);
            out.append(xml);
            out.close();
            stream.flush();
            stream.close();
        } catch (IOException e){
            Log.e(context.getString(R.string.error_writing_cache), e.getMessage(), e);
        }
    }

    private boolean readCachedStations(){
        try {
            File cacheFile = new File(context.getCacheDir(), "stations.xml");
            FileInputStream stream = new FileInputStream(cacheFile);
            StringBuilder xml = new StringBuilder();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(stream));
            boolean eof = false;
            while (!eof){
                // readLine drops line terminators, so the rebuilt text has no line breaks; a null
                // line marks the end of the file.
                String line = in.readLine();
                eof = null == line;
                if(line != null) {
                    xml.append(line);
                }
            }
            in.close();
            stream.close();
            return readStationsFromXML(xml.toString());
        }
        catch (Throwable e){
            Log.d(context.getString(R.string.error_reading_cache), e.getMessage());
            return false;
        }
    }
}
