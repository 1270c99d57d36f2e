/*
 * Static helpers that build the train and station detail views. They add rows and text views to a
 * given grid or group, show actual times against planned ones colored on time or late, and report
 * Volley request errors as toasts. addTime writes through append, and both rely on a two-column
 * grid such as createGridLayout makes, so each key and value pair fills one row.
 */
package de.ba.railroad.trafikverket;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import de.ba.railroad.trafikverket.xml.announcement.TrainAnnouncement;

import java.util.Date;

public class ViewUtil {
    /**
     * Creates a horizontal row, attaches it to parent and returns it for the caller to fill.
     */
    public static LinearLayout createtLinearLayout (ViewGroup parent) {
        LinearLayout ll = new LinearLayout(parent.getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(ll);
        return ll;
    }
    public static void append(GridLayout grid, final String key, final String val, int color) {
        // A null value adds nothing, so callers can pass optional fields without checking them
        // first.
        if (val==null) {
            return;
        }
        TextView text1 = new TextView(grid.getContext());
        text1.setPadding(16, 4, 8, 4);
        grid.addView(text1);
        text1.setText(key);
        text1.setTextColor(color);
        TextView text2 = new TextView(grid.getContext());
        text2.setPadding(8, 4, 8, 4);
        grid.addView(text2);
        text2.setText(val);
        text2.setTextColor(color);
    }

    public static GridLayout createGridLayout(ViewGroup parent) {
        GridLayout grid = new GridLayout(parent.getContext());
        // Two columns let append put each key in the left cell and its value in the right.
        grid.setColumnCount(2);
        parent.addView(grid);
        return grid;
    }

    public static void showError(VolleyError e, Context context) {
        // A response body from the server takes priority over the error type; it is decoded with
        // the platform default charset.
        if(e.networkResponse != null && e.networkResponse.data != null){
            Toast.makeText(context, new String(e.networkResponse.data), Toast.LENGTH_LONG).show();
        } else if (e instanceof TimeoutError) {
            Toast.makeText(context, R.string.error_time_out, Toast.LENGTH_LONG).show();
        } else if (e instanceof NoConnectionError) {
            Toast.makeText(context, R.string.error_connection, Toast.LENGTH_LONG).show();
        } else if (e instanceof AuthFailureError) {
            Toast.makeText(context, R.string.error_authentication, Toast.LENGTH_LONG).show();
        } else if (e instanceof ServerError) {
            Toast.makeText(context, R.string.error_server, Toast.LENGTH_LONG).show();
        } else if (e instanceof NetworkError) {
            Toast.makeText(context, R.string.error_network, Toast.LENGTH_LONG).show();
        } else if (e instanceof ParseError) {
            Toast.makeText(context, R.string.error_parse, Toast.LENGTH_LONG).show();
        } else {
           if (e.getMessage()!=null) {
               Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
           }
           else {
               Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
           }
        }

    }
    public static long addTime(GridLayout grid, Date date, Date plannedDate, String switchKey, int defaultColor) {
        // Turns the announcement activity type into a localized label; any other key is shown as
        // given.
        if (TrainAnnouncement.ACTIVITY_TYPE_ARRIVAL.equals(switchKey)) {
            switchKey = grid.getContext().getString(R.string.arrival);
        }
        else if (TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE.equals(switchKey)) {
            switchKey = grid.getContext().getString(R.string.departure);
        }
        long diff = 0L;
        if (date!=null) {
            String arriStr = DateUtil.TARGET_FORMAT.format(date);
            if (plannedDate!=null) {
                int color = ContextCompat.getColor(grid.getContext(), R.color.colorInTime);
                // Only an actual time after the planned one is colored late; equal or earlier
                // times keep the in-time color.
                if (date.after(plannedDate)) {
                    color = ContextCompat.getColor(grid.getContext(),R.color.colorLate);
                }
                // Minutes early are planned minus actual, truncated toward zero. Planned 10:00 and
                // actual 10:05 give -300000 ms, which is -5 minutes, shown as " +5"; 90 seconds
                // late gives -1.
                diff = plannedDate.getTime() - date.getTime();
                diff = diff/1000/60;
                if (diff> 0) {
                    arriStr += " -"+diff;
                }
                else if (diff < 0) {
                    arriStr += " +"+(-diff);
                }
                append(grid, switchKey,arriStr, color);
            }
            else {
                append(grid, switchKey, arriStr, defaultColor);
            }
        }
        else if (plannedDate!=null) {
            append(grid, switchKey, DateUtil.TARGET_FORMAT.format(plannedDate), defaultColor);
        }
        // The result stays zero unless both dates are present.
        return diff;
    }

    public static void addCrystallBall(ViewGroup grid, long minutes, String switchKey, Date plannedDate, int color) {
        TextView text = new TextView(grid.getContext());
        grid.addView(text);
        text.setPadding(8, 8, 8, 8);
        // The minutes argument is divided as milliseconds into whole minutes before it fills the
        // crystal_ball format along with the label and the planned time.
        text.setText(String.format(grid.getContext().getString(R.string.crystal_ball),
                switchKey,
                DateUtil.TARGET_FORMAT.format(plannedDate),
                minutes/1000/60));
        text.setTextColor(color);
    }
    public static void addOfficiallyAdvertised(ViewGroup grid, int color) {
        TextView text = new TextView(grid.getContext());
        grid.addView(text);
        text.setPadding(8, 8, 8, 8);
        text.setText(grid.getContext().getString(R.string.officially_advertised_times));
        text.setTextColor(color);
    }
}
