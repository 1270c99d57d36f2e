/*
 * Fetches the announcements of one train. The train id replaces $ID$ in the raw query template
 * train_announcement_query_v2, the query is posted to the v2 endpoint, and the XML reply is parsed
 * into a RESPONSE for the listener. Unlike the station requests, this class calls the listener
 * without a null check, so setListener must be called before requestTrain. Each call creates its
 * own request queue, which is stopped after its one request finishes.
 */
package de.ba.railroad.trafikverket.train;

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

public class TrainRequest {
    public interface Listener {
        void trainReceived(RESPONSE response);
        void errorReceived(VolleyError error);
    }

    private final Context context;
    private final String id;
    /**
     * Not final, unlike context and id, because it is set after construction through setListener.
     */
    private Listener listener;

    public TrainRequest(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void requestTrain() {
        String url = "https://api.trafikinfo.trafikverket.se/v2/data.xml";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    XMLReader reader = new XMLReader();
                    try {
                        RESPONSE resultList = reader.readRESPONSE(response);
                        // An exception thrown inside trainReceived is caught below as well, so it
                        // is reported to the same listener as a ParseError.
                        listener.trainReceived(resultList);
                    } catch (Exception e) {
                        // After a parse failure the listener gets a ParseError.
                        Toast.makeText(this.context, R.string.error_parsing_train_announcements, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        listener.errorReceived(new ParseError(e));

                    }
                },
                error -> {
                    ViewUtil.showError(error, context);
                    this.listener.errorReceived(error);
                }
        ){
            @Override
            public byte[] getBody()  {
                try (InputStream stream = context.getResources().openRawResource(R.raw.train_announcement_query_v2)) {
                    String query = IOUtils.toString(stream);
                    query = query.replaceAll("\n","");
                    query = query.replaceAll("\r","");
                    // A null id becomes an empty string, since String.replace throws on a null
                    // replacement.
                    query = query.replace("$ID$", id != null ? id : "");
                    // No charset is named here; Android's default charset is UTF-8, which matches
                    // the declared content type.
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
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
