/*
 * Renders one station's board into a given parent. It shows the station id, name and note at the
 * top, then lists each train from the station's announcements as a button with timing and route
 * text. showStation must run first, since it sets the context, view, station id and theme text
 * color that the other methods read. Swipe-to-refresh and the switch both rerun requestStation,
 * and the switch also toggles the two-hour filter. Trains advertised on earlier days reappear as
 * guesses shifted by one day. Tapping a train button reports its ident to the Listener.
 */
package de.ba.railroad.trafikverket.station;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import de.ba.railroad.trafikverket.DateUtil;
import de.ba.railroad.trafikverket.R;
import de.ba.railroad.trafikverket.ViewUtil;
import de.ba.railroad.trafikverket.xml.announcement.FromLocation;
import de.ba.railroad.trafikverket.xml.announcement.RESPONSE;
import de.ba.railroad.trafikverket.xml.announcement.RESULT;
import de.ba.railroad.trafikverket.xml.announcement.ToLocation;
import de.ba.railroad.trafikverket.xml.announcement.TrainAnnouncement;
import de.ba.railroad.trafikverket.xml.announcement.ViaFromLocation;
import de.ba.railroad.trafikverket.xml.announcement.ViaToLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationController {
    /**
     * Receives the advertised ident of a tapped train button.
     */
    public interface Listener {
        void trainSelected(String trainIdent);
    }
    private Listener listener;
    private Context context;
    private ViewGroup mainView;
    /**
     * When true, trains more than two hours past their advertised time are hidden. The switch
     * being checked sets it to false.
     */
    private boolean filter = true;
    private int textColor;
    /**
     * Station id kept for refresh and for the web button.
     */
    private String id;

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void showStation(
            final ViewGroup parent,
            final String stationId,
            final String stationName,
            final String stationNote){
        this.context = parent.getContext();
        this.mainView = parent;
        this.id = stationId;
        // textColorPrimary is resolved from the theme, falling back to 0 when the attribute is
        // missing. The TypedArray is recycled after reading.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {
                android.R.attr.textColorPrimary });
        textColor = a.getColor(0, 0);
        a.recycle();
        // createView must come before showInfo and requestStation, which look up views of the
        // inflated layout.
        createView(parent);
        showInfo(stationNote, stationId, stationName);
        requestStation(stationId, mainView);
        ((SwipeRefreshLayout)mainView.findViewById(R.id.swipe_container)).setOnRefreshListener(
                () -> {
                    refresh();
                });
    }

    private void showInfo(
            final String stationNote,
            final String id,
            final String name){
        GridLayout gridLayout = mainView.findViewById(R.id.top_grid);
        gridLayout.removeAllViews();
        // With both id and name null no header row is added; a single missing part shows as an
        // empty string.
        if(id != null || name != null) {
            ViewUtil.append(gridLayout, id == null ? "" : id, name == null ? "" : name, textColor);
        }
        if(stationNote != null) {
            ViewUtil.append(gridLayout, "", stationNote, textColor);
        }
    }

    private void requestStation(
            final String stationId,
            final ViewGroup mainView){
        StationRequest stationRequest = new StationRequest(
                mainView.getContext(), stationId);
        // Both outcomes stop the refresh indicator, but only a success redraws the list, so on
        // error the previous rows stay.
        stationRequest.setListener(new StationRequest.Listener() {
            @Override
            public void stationReceived(final RESPONSE response) {
                showAnnouncement(response, mainView.getContext());
                ((SwipeRefreshLayout)mainView.findViewById(R.id.swipe_container)).setRefreshing(false);
            }

            @Override
            public void errorReceived(final VolleyError error) {
                ((SwipeRefreshLayout)mainView.findViewById(R.id.swipe_container)).setRefreshing(false);
            }
        });
        ((SwipeRefreshLayout)mainView.findViewById(R.id.swipe_container)).setRefreshing(true);
        stationRequest.requestStation();
    }

    private void createView(
            final ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        // Clearing first keeps repeated showStation calls from stacking layouts in the parent.
        parent.removeAllViews();
        // With a non-null root, inflate attaches the layout to parent and returns parent itself,
        // so view and mainView both refer to parent.
        View view = inflater.inflate(R.layout.activity_station, parent);
        if(!(view instanceof ViewGroup)){
            return;
        }
        // The switch is reset before its listener is attached, so the reset does not trigger a
        // refresh.
        view.<SwitchCompat>findViewById(R.id.switchForActionBar).setChecked(false);
        view.<SwitchCompat>findViewById(R.id.switchForActionBar).setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    filter = ! isChecked;
                    refresh();
                }
        );
        ImageButton wwwButton = view.findViewById(R.id.wwwButton);
        // The handler reads id when clicked, so it opens the page of the station currently shown.
        wwwButton.setOnClickListener(view2 -> {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://railphoto.example/trafikinfo/tpl/?tpl=" + id));
                view2.getContext().startActivity(intent);
        });
        mainView = (ViewGroup) view;
    }

    private void refresh(){
        requestStation(this.id, mainView);
    }

    private void showAnnouncement(final RESPONSE response, final Context context){
        LinearLayout parent = mainView.findViewById(R.id.linearLayout);
        parent.removeAllViews();
        // Set once per call, so the officially advertised header appears only once even across
        // several results.
        boolean officiallyAnounced = false;
        for(RESULT result : response.getRESULT()) {
            if(result.getTrainAnnouncement().size() == 0){
                TextView textView = new TextView(this.context);
                textView.setPadding(8, 8, 8, 8);
                textView.setText(R.string.no_trains);
                parent.addView(textView);
            }
            // announced collects the ident of every train from today, including those hidden by
            // the two-hour filter, so the second pass does not guess them again.
            Map<String, TrainAnnouncement> announced = new HashMap<>();
            List<TrainAnnouncement> back24 = new ArrayList<>();
            Date now = Calendar.getInstance().getTime();
            for (TrainAnnouncement trainAnnouncement : result.getTrainAnnouncement()) {
                Date time = DateUtil.toDate(trainAnnouncement.getTimeAtLocation());
                Date official = DateUtil.toDate(trainAnnouncement.getAdvertisedTimeAtLocation());
                // Advertised on an earlier day, so it is held back for the guess pass below
                // instead of being listed.
                if(official != null && DateUtil.isBeforeDay(official, now)){
                    back24.add(trainAnnouncement);
                    continue;
                }
                announced.put(trainAnnouncement.getAdvertisedTrainIdent(), trainAnnouncement);
                // 2 * 60 * 60 * 1000 is 7,200,000 ms. Example: with an advertised time of 10:00
                // and now 12:01, now exceeds 12:00, so the row is hidden while the filter is on.
                if(filter && official != null && now.getTime() > official.getTime() + 2 * 60 * 60 * 1000){

                    continue;
                }
                if (!officiallyAnounced) {
                    ViewUtil.addOfficiallyAdvertised(parent, textColor);
                    officiallyAnounced = true;
                }
                LinearLayout linearLayout = ViewUtil.createtLinearLayout(parent);
                addTrainButton(trainAnnouncement, linearLayout, Color.DKGRAY);
                GridLayout gridLayout = ViewUtil.createGridLayout(linearLayout);
                addTrainText(trainAnnouncement, gridLayout, time, official);
                String canceled = null;
                // isCanceled returns a Boolean that may be null; checking for null first avoids an
                // unboxing NullPointerException.
                if(trainAnnouncement.isCanceled() != null && trainAnnouncement.isCanceled()) {
                    canceled = this.context.getString(R.string.canceled);
                }
                ViewUtil.append(gridLayout, "", canceled,
                        ContextCompat.getColor(this.context, R.color.colorLate));
                String deleted = null;
                if(trainAnnouncement.isDeleted() != null && trainAnnouncement.isDeleted()) {
                    deleted = this.context.getString(R.string.deleted);
                }
                ViewUtil.append(gridLayout, "", deleted,
                        ContextCompat.getColor(this.context, R.color.colorLate));
            }
            // Declared inside the result loop, so the guess header appears once per result.
            boolean crystalBall = false;
            for(TrainAnnouncement trainAnnouncement : back24){
                // A train already seen today is not guessed.
                if(announced.containsKey(trainAnnouncement.getAdvertisedTrainIdent())){
                    continue;
                }
                Date date24h = DateUtil.toDate(trainAnnouncement.getAdvertisedTimeAtLocation());
                if(date24h == null){
                    continue;
                }
                // Adds 86,400,000 ms, one day. Example: advertised yesterday at 09:30 becomes
                // today at 09:30 and is listed. Advertised two days ago becomes yesterday, and the
                // check below skips it.
                date24h = new Date(date24h.getTime() + 24 * 60 * 60 * 1000);
                if(DateUtil.isBeforeDay(date24h, new Date())) {
                    continue;
                }
                if(!crystalBall){
                    TextView textView = new TextView(context);
                    parent.addView(textView);
                    textView.setPadding(8,8,8,8);
                    textView.setText(R.string.crytall_ball_station);
                    textView.setTextColor(Color.BLACK);
                    crystalBall = true;
                }
                LinearLayout linearLayout = ViewUtil.createtLinearLayout(parent);
                addTrainButton(trainAnnouncement, linearLayout,
                        ContextCompat.getColor(context, R.color.colorCrystalBall));
                GridLayout gridLayout = ViewUtil.createGridLayout(linearLayout);
                // No actual time is passed, since the shifted time is only a guess.
                addTrainText(trainAnnouncement, gridLayout, null, date24h);
            }
        }
    }

    /**
     * Adds the time row, then one route row of the form "from, via -> viaTo, to" with empty parts
     * left out. Example: from A, via B, no viaTo and to C give "A, B -> C".
     */
    private void addTrainText(
            final TrainAnnouncement trainAnnouncement,
            final GridLayout gridLayout,
            final Date actual,
            final Date advertised){
        ViewUtil.addTime(gridLayout, actual, advertised, trainAnnouncement.getActivityType(), textColor);
        String from = FromLocation.toString(trainAnnouncement.getFromLocation());
        String route = "";
        if (from != null && !from.isEmpty()) {
            route += from;
        }
        String via = ViaFromLocation.toString(trainAnnouncement.getViaFromLocation());
        if (via != null && !via.isEmpty()) {
            if (!route.isEmpty()) {
                route += ", ";
            }
            route += via;
        }
        route += " -> ";
        String viaTo = ViaToLocation.toString(trainAnnouncement.getViaToLocation());
        if (viaTo != null && !viaTo.isEmpty()) {
            route += viaTo;
        }
        String to = ToLocation.toString(trainAnnouncement.getToLocation());
        if (to != null && !to.isEmpty()) {
            if (viaTo != null && !viaTo.isEmpty()) {
                route += ", ";
            }
            route += to;
        }
        // Without this check a train with no locations would show a bare " -> ".
        if((from != null && from.length() > 0) ||
                (to != null && to.length() > 0) ||
                (via != null && via.length() > 0) ||
                (viaTo != null && viaTo.length() > 0)) {
            ViewUtil.append(gridLayout, "", route, textColor);
        }
    }

    private void addTrainButton(
            final TrainAnnouncement trainAnnouncement,
            final LinearLayout linearLayout,
            final int color){
        Button button = new Button(linearLayout.getContext());
        linearLayout.addView(button);
        button.setText(trainAnnouncement.getAdvertisedTrainIdent());
        button.setTextColor(color);
        // listener is read at click time, so setListener may be called after the rows are drawn.
        button.setOnClickListener(view -> {
            if(listener == null){
                return;
            }
            listener.trainSelected(trainAnnouncement.getAdvertisedTrainIdent());
        });
    }
}
