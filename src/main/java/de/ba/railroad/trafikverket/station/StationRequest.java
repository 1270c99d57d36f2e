/*
 * Fetches the announcements for one location. The $ID$ placeholder in a raw XML query template is
 * replaced with the given id, the query is posted to the v2 endpoint, and XMLReader parses the XML
 * reply into a RESPONSE before it reaches the listener. Network errors are shown through
 * ViewUtil.showError and parse failures through a toast; in both cases the listener's
 * errorReceived is called if a listener is set. setListener must come before requestStation for
 * the result to be delivered.
 */
package de.ba.railroad.trafikverket.station;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.ba.railroad.trafikverket.R;
import de.ba.railroad.trafikverket.ViewUtil;
import de.ba.railroad.trafikverket.xml.announcement.RESPONSE;
import de.ba.railroad.trafikverket.xml.announcement.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StationRequest {

    public interface Listener {
        void stationReceived(RESPONSE response);
        void errorReceived(VolleyError error);
    }

    private Listener listener;
    private Context context;
    /**
     * Value put in place of $ID$ in the query template; it is only read when Volley builds the
     * body.
     */
    private String id;

    public StationRequest(Context context, String id) {
        this.id = id;
        this.context= context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void requestStation() {
        String url = "https://api.trafikinfo.trafikverket.se/v2/data.xml";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    // A new reader is made for each reply; any exception from reading, not only an
                    // XML error, lands in the catch below.
                    XMLReader reader = new XMLReader();
                    try {
                        RESPONSE resultList = reader.readRESPONSE(response);
                        // A reply that fails to parse is logged and shown as a toast; the listener
                        // then gets a ParseError.
                        if (listener != null) {
                            listener.stationReceived(resultList);
                        }
                    } catch (Exception e) {
                        Log.e("Error parsing stations", e.getMessage(), e);
                        Toast.makeText(context, R.string.error_parse_stations, Toast.LENGTH_LONG).show();
                        if (listener != null) {
                            listener.errorReceived(new ParseError(e));
                        }
                    }
                },
                error -> {
                    ViewUtil.showError(error, context);

                    if (listener != null) {
                        listener.errorReceived(error);
                    }
                }
        ){
            @Override
            public byte[] getBody()  {
                // Without a context the raw resource cannot be opened, so null is returned as the
                // body.
                if (context == null) {
                    return null;
                }
                try (InputStream stream = context.getResources().openRawResource(R.raw.location_announcement_query_v2)) {
                    String query = IOUtils.toString(stream);
                    query = query.replaceAll("\n","");
                    query = query.replaceAll("\r","");
                    // Unlike the replaceAll calls above, replace treats $ID$ literally, so the
                    // dollar signs need no escaping, and every occurrence is replaced.
                    query = query.replace("$ID$", id);
                    return query.getBytes();
                } catch (IOException e) {
                    Log.e(context.getString(R.string.error_getting_trains), e.getMessage(), e);
                }
                return null;
            }

            @Override
            public String getBodyContentType() {
                return "text/xml; charset=utf-8";
            }
        };

        // Add the request to the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this.context);
        // The queue's threads are stopped once its one request has finished.
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);

    }
}
