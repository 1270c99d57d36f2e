/*
 * Sends one POST to the traffic information API, with an XML body read from a fixed raw resource
 * query, and hands the reply text to the registered listener without parsing it. The caller builds
 * the object with a context, may set a listener, then calls requestStations. The reply or the
 * Volley error arrives later through the callbacks, and without a listener both are dropped.
 */
package de.ba.railroad.trafikverket.station;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.ba.railroad.trafikverket.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StationListRequest {

    /**
     * Receives either the raw XML reply text or the Volley error of a request.
     */
    public interface Listener {
        public void stationListReceived(String stationList);
        public void errorReceived(VolleyError error);
    }

    private Listener listener;
    /**
     * Used both to open the raw query resource and to create the request queue, so it must stay
     * valid until the request finishes.
     */
    private Context context;

    public StationListRequest(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void requestStations() {
        String url = "https://api.trafikinfo.trafikverket.se/v1.3/data.xml";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    if (listener != null) {
                        listener.stationListReceived(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        listener.errorReceived(error);
                    }
                }
        ){
            @Override
            public byte[] getBody()  {
                try (InputStream stream = context.getResources().openRawResource(R.raw.station_query)) {
                    String query = IOUtils.toString(stream);
                    query = query.replaceAll("\n","");
                    query = query.replaceAll("\r","");
                    return query.getBytes();
                } catch (IOException e) {
                    Log.e(context.getString(R.string.error_stattions), e.getMessage(), e);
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
        // Each call builds and starts a new queue, which stops once its one request has finished.
        queue.addRequestFinishedListener(request -> queue.stop());
        queue.add(stringRequest);

    }
}
