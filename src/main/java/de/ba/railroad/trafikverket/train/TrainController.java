/*
 * Builds and fills the screen for one train. showTrain inflates the layout into the given
 * container, asks TrainRequest for the train's announcements, and on each successful reply redraws
 * the metadata grid and one block per station. Announcements advertised today or later are listed
 * as the official timetable. Those from earlier days are kept to build a forecast, the crystal
 * ball, which shifts an earlier run's times by the offset between both runs minus the current
 * delay. The context, layout, id, filter flag and text color set by showTrain and createView are
 * state that refresh, the switch and the swipe gesture reuse, so showTrain must run first.
 */
package de.ba.railroad.trafikverket.train;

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
import de.ba.railroad.trafikverket.xml.announcement.DescriptionElement;
import de.ba.railroad.trafikverket.xml.announcement.RESPONSE;
import de.ba.railroad.trafikverket.xml.announcement.RESULT;
import de.ba.railroad.trafikverket.xml.announcement.TrainAnnouncement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TrainController {

    /**
     * Receives the location signature of a tapped station button; it must be set before any button
     * is tapped, because addStationButton calls it without a null check.
     */
    private Listener listener;

    public interface Listener {
        void stationSelected(String station);
    }

    /**
     * Container returned by the inflation in createView; all later lookups of the swipe layout,
     * grids and lists go through it.
     */
    private ViewGroup mainView;
    private Context context;
    /**
     * When true, announcements whose advertised time lies more than two hours in the past are
     * hidden; the layout switch turns this off while it is checked.
     */
    private boolean filter = true;
    private String id;
    /**
     * Primary text color of the current theme, read in showTrain and used for metadata rows, time
     * rows and the crystal ball.
     */
    private int textColor;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showTrain(ViewGroup mainView, String id) {
        this.context = mainView.getContext();
        this.id = id;

        // Query used for theme.
        int[] attribute = new int[] { android.R.attr.textColorPrimary };
        // Resolves textColorPrimary from the theme; if it cannot be resolved, 0 is used, which is
        // fully transparent.
        TypedArray array = this.context.getTheme().obtainStyledAttributes(attribute);
        this.textColor = array.getColor(0, 0 /* default value */);
        array.recycle();

        // createView has to run first, because it sets the mainView field that requestTrain uses
        // to find the swipe layout.
        createView(mainView);
        requestTrain(id);

        SwipeRefreshLayout swipeRefreshLayout = mainView.findViewById(R.id.swipe_container);
        // A swipe sends the same request again with the stored id.
        swipeRefreshLayout.setOnRefreshListener(() -> this.refresh());
    }

    private void refresh() {
        requestTrain(this.id);

    }

    /**
     * Each call builds a new TrainRequest. The spinner is switched on before sending and off in
     * both callbacks, so it also stops after a failed or unparsable reply.
     */
    private void requestTrain(String id) {
        TrainRequest trainRequest = new TrainRequest(this.context, id);
        trainRequest.setListener(new TrainRequest.Listener() {
            @Override
            public void trainReceived(RESPONSE response) {
                showAnnouncement(response, context);
                SwipeRefreshLayout swipeLayout = mainView.findViewById(R.id.swipe_container);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void errorReceived(VolleyError error) {
                SwipeRefreshLayout swipeLayout = mainView.findViewById(R.id.swipe_container);
                swipeLayout.setRefreshing(false);
            }
        });
        SwipeRefreshLayout swipeLayout = mainView.findViewById(R.id.swipe_container);
        swipeLayout.setRefreshing(true);
        trainRequest.requestTrain();
    }

    private void createView(ViewGroup mainView) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // Emptied first so that calling showTrain again does not stack a second layout in the
        // container.
        mainView.removeAllViews();

        // With a non-null root, inflate attaches the layout to mainView and returns mainView
        // itself, which is kept as the field below.
        View view = inflater.inflate(R.layout.activity_station, mainView);
        if (!(view instanceof ViewGroup)) {
            return;
        }

        SwitchCompat switchButton = view.findViewById(R.id.switchForActionBar);
        // The switch starts unchecked, matching filter being true; setChecked runs before the
        // listener is attached, so it triggers no reload.
        switchButton.setChecked(false);
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            filter = !isChecked;
            refresh();
        });

        ImageButton imageButton = view.findViewById(R.id.wwwButton);
        // Opens a web page for the current train id in the browser.
        imageButton.setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://trainphotos.example/trafikinfo/tag/?nr=" + id));
            v.getContext().startActivity(browserIntent);
        });

        this.mainView = (ViewGroup)view;
    }


    /**
     * Show announcements.
     * @param result Result.
     * @param context Context.
     */
    private void showAnnouncement(final RESPONSE result, Context context) {

        // The list is cleared on every reply, so a refresh replaces all station blocks rather than
        // adding to them.
        LinearLayout linearLayout = mainView.findViewById(R.id.linearLayout);
        linearLayout.removeAllViews();

        addMetaInformation(result, this.id);

        // Declared outside the RESULT loop, so when there are several RESULT elements, this list
        // and crystalBallValid carry over from one RESULT to the next.
        List<TrainAnnouncement> earlierAnnouncements = new ArrayList<>(); // Announcements advertised before today.
        Date now = Calendar.getInstance().getTime();
        boolean crystalBallValid = false;

        // Loop for all results.
        for (RESULT resultVector : result.getRESULT()) {

            // An empty RESULT only adds a placeholder text; the steps below still run for it.
            if (resultVector.getTrainAnnouncement().size() == 0) {
                TextView textView = new TextView(mainView.getContext());
                textView.setPadding(8, 0, 0, 0);
                textView.setText(R.string.no_train_info);
                linearLayout.addView(textView);
            }

            // lastStation groups consecutive announcements of one location under a single button,
            // and ends up holding the last location shown from today's data.
            String lastStation = "";
            String lastCrystalBallStation = "";
            // Today's advertised arrival and departure times keyed by location signature; a later
            // announcement for the same location and activity overwrites the earlier one.
            HashMap<String, Date> announcedArrivalMap = new HashMap<>();
            HashMap<String, Date> announcedDepatureMap = new HashMap<>();
            // Delay returned for the last displayed announcement; it stays Long.MIN_VALUE if none
            // was displayed.
            long delay = Long.MIN_VALUE;
            boolean officialDone = false;
            GridLayout trainGridLayout = new GridLayout(mainView.getContext());

            for (TrainAnnouncement trainAnnouncement: resultVector.getTrainAnnouncement()) {
                Date realTimeAtLocation = DateUtil.toDate(trainAnnouncement.getTimeAtLocation());
                Date advertisedTimeAtLocation = DateUtil.toDate(trainAnnouncement.getAdvertisedTimeAtLocation());

                // Keep announcements of earlier days apart.
                if (advertisedTimeAtLocation != null &&
                        DateUtil.isBeforeDay(advertisedTimeAtLocation, now)) {
                    // Such entries are never drawn as official rows and only feed the crystal ball
                    // below; an announcement without an advertised time goes to the else branch.
                    earlierAnnouncements.add(trainAnnouncement);
                } else {
                    // Store arrival and depature for crytal ball.
                    if (trainAnnouncement.getLocationSignature() != null &&
                            advertisedTimeAtLocation != null &&
                            TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE.equals(trainAnnouncement.getActivityType())) {
                        announcedDepatureMap.put(trainAnnouncement.getLocationSignature(), advertisedTimeAtLocation);
                    }
                    if (trainAnnouncement.getLocationSignature() != null &&
                            advertisedTimeAtLocation != null &&
                            TrainAnnouncement.ACTIVITY_TYPE_ARRIVAL.equals(trainAnnouncement.getActivityType())) {
                        announcedArrivalMap.put(trainAnnouncement.getLocationSignature(), advertisedTimeAtLocation);
                    }

                    // Filter old.
                    if (filter == false || advertisedTimeAtLocation == null || now.getTime() <= advertisedTimeAtLocation.getTime() + (3600 * 2000) /* Two hours */) {

                        // This block runs when filtering is off, the time is unknown, or now is at
                        // most 7,200,000 ms (two hours) after the advertised time. For example, an
                        // entry advertised at 10:00 is still shown at 12:00 but hidden at 12:01. A
                        // new button and grid start only when the location differs from the
                        // previous one shown.
                        if (lastStation.equals(trainAnnouncement.getLocationSignature()) == false) {
                            lastStation = trainAnnouncement.getLocationSignature();

                            if (officialDone == false) {
                                officialDone = true;
                                // The official-timetable header is added once per RESULT, just
                                // before its first shown station.
                                ViewUtil.addOfficiallyAdvertised(linearLayout, Color.BLACK);
                            }
                            LinearLayout linearLayoutStation = ViewUtil.createtLinearLayout(linearLayout);

                            addStationButton(trainAnnouncement, linearLayoutStation, Color.DKGRAY);
                            // Later announcements for the same location reuse this grid until the
                            // location changes.
                            trainGridLayout = ViewUtil.createGridLayout(linearLayoutStation);
                        }

                        // Each shown row overwrites delay, so the crystal ball uses the delay of
                        // the latest row.
                        delay = addStationText(trainGridLayout, trainAnnouncement, realTimeAtLocation, advertisedTimeAtLocation);
                    }
                }
            }

            // Find last station in the earlier announcements.
            int i = earlierAnnouncements.size() -2;
            // The search starts at size - 2, so the last earlier announcement is not tested. i
            // ends at the index of the match nearest the end, or at -1 if lastStation does not
            // occur.
            for (; i > -1; i--) {
                TrainAnnouncement trainAnnouncement = earlierAnnouncements.get(i);
                if (trainAnnouncement.getLocationSignature() != null && trainAnnouncement.getLocationSignature().equals(lastStation)) {
                    break;
                }
            }

            // Find the reference for crystal ball.
            long crystalBallOffset = 0;
            String crystalBallStation = null;
            Date crystalBallTime = null;
            // Runs only when a match was found, over indices 0 to size - 3. For each earlier entry
            // with a location and a time, the offset to today's time for the same location and
            // activity is taken, and the last one found wins. Example: a departure at 10:00 the
            // day before and today's at 10:05 give 86,700,000 ms.
            for (int y = 0; y < earlierAnnouncements.size()-2 && i > -1; y++) {
                TrainAnnouncement trainAnnouncement = earlierAnnouncements.get(y);

                // These are overwritten on every pass, so after the loop they hold the last
                // visited entry, not necessarily the one that set the offset.
                crystalBallStation = trainAnnouncement.getLocationSignature();
                crystalBallTime = DateUtil.toDate(trainAnnouncement.getAdvertisedTimeAtLocation());

                if (crystalBallStation != null && crystalBallTime != null) {
                    // Offset between today's and the earlier depature at this station.
                    if (TrainAnnouncement.ACTIVITY_TYPE_DEPARTURE.equals(trainAnnouncement.getActivityType())) {
                        Date depatureTime = announcedDepatureMap.get(crystalBallStation);
                        if (depatureTime != null) {
                            crystalBallOffset = depatureTime.getTime() - crystalBallTime.getTime();
                            crystalBallValid = true;
                        }
                    }
                    if (TrainAnnouncement.ACTIVITY_TYPE_ARRIVAL.equals(trainAnnouncement.getActivityType())) {
                        // Offset between today's and the earlier arrival at this station.
                        Date arrival = announcedArrivalMap.get(crystalBallStation);
                        if (arrival != null) {
                            crystalBallOffset = arrival.getTime() - crystalBallTime.getTime();
                            crystalBallValid = true;
                        }
                    }
                }
            }

            if (crystalBallValid) {
                // The delay in minutes is turned into milliseconds and subtracted; with the
                // 86,700,000 ms offset and a delay of 3, the value passed is 86,520,000.
                ViewUtil.addCrystallBall(linearLayout, crystalBallOffset - delay * 1000 * 60, crystalBallStation, crystalBallTime, this.textColor);
            }

            // Fallback when no current announcement had both a location and an advertised time:
            // the first earlier announcement is used with a fixed one-day offset and no delay.
            if (announcedArrivalMap.isEmpty() && announcedDepatureMap.isEmpty() && earlierAnnouncements.isEmpty() == false) {
                Iterator<TrainAnnouncement> it = earlierAnnouncements.iterator();
                if (it.hasNext() == true) {
                    TrainAnnouncement trainAnnouncement = it.next();
                    String lastStationName = trainAnnouncement.getLocationSignature();
                    Date lastTime = DateUtil.toDate(trainAnnouncement.getAdvertisedTimeAtLocation());
                    // 86,400,000 ms, so each earlier time is shown one day later.
                    crystalBallOffset = 1000 * 60 * 60 * 24; // 24 Hours
                    if (lastStationName != null && lastTime != null) {
                         ViewUtil.addCrystallBall(linearLayout, crystalBallOffset, lastStationName, lastTime, this.textColor);
                         crystalBallValid = true;
                    }
                    delay = 0;
                }
            }


            // Moves to the entry after the matched station; when no match was found, i goes from
            // -1 to 0, so the projection starts at the first earlier announcement.
            i++;
            // Projected rows are drawn only while crystalBallValid holds; they are grouped by
            // location like the official rows, but with crystal-ball colored buttons.
            for (; i > -1 && i < earlierAnnouncements.size() && crystalBallValid == true; i++) {
                TrainAnnouncement trainAnnouncement = earlierAnnouncements.get(i);
                if (lastCrystalBallStation.equals(trainAnnouncement.getLocationSignature()) == false) {
                    lastCrystalBallStation = trainAnnouncement.getLocationSignature();

                    LinearLayout linearLayoutStation = ViewUtil.createtLinearLayout(linearLayout);
                    addStationButton(trainAnnouncement, linearLayoutStation, ContextCompat.getColor(this.mainView.getContext(), R.color.colorCrystalBall));
                    trainGridLayout = ViewUtil.createGridLayout(linearLayoutStation);
                }
                Date advertisedTimeAtLocation = DateUtil.toDate(trainAnnouncement.getAdvertisedTimeAtLocation());
                if (advertisedTimeAtLocation != null) {
                    // Example: an advertised 10:30 on the earlier day, with an offset of
                    // 86,520,000 ms, becomes 10:32 today.
                    advertisedTimeAtLocation = new Date(advertisedTimeAtLocation.getTime() + crystalBallOffset - delay * 1000 * 60);

                }
                // A forecast has no real time, so only the shifted advertised time is passed.
                addStationText(trainGridLayout, trainAnnouncement, null, advertisedTimeAtLocation);
            }
        }
    }

    /**
     * Add meta information.
     * @param result Response.
     * @param id Id.
     */
    private void addMetaInformation(RESPONSE result, String id) {

        String trainType = null;
        String product = null;
        String operator = null;
        String composition = null;
        String information = null;
        String deviation = null;
        String service = null;
        String link = null;

        // For each field, the last non-null value across all announcements of all RESULTs wins;
        // since toString returns null for an empty list, an empty list leaves the previous value.
        for (RESULT resultVector : result.getRESULT()) {
            for (TrainAnnouncement trainAnnouncement: resultVector.getTrainAnnouncement()) {
                String data = this.toString(trainAnnouncement.getTrainComposition());
                if (data != null) {
                    composition = data;
                }

                data = this.toString(trainAnnouncement.getProductInformation());
                if (data != null) {
                    product = data;
                }

                data = this.toString(trainAnnouncement.getDeviation());
                if (data != null) {
                    deviation = data;
                }

                String dataString = trainAnnouncement.getInformationOwner();
                if (dataString != null) {
                    operator = dataString;
                }

                data = this.toString(trainAnnouncement.getOtherInformation());
                if (data != null) {
                    information = data;
                }

                data = this.toString(trainAnnouncement.getService());
                if (data != null) {
                    service = data;
                }

                data = this.toString(trainAnnouncement.getTypeOfTraffic());
                if (data != null) {
                    trainType = data;
                }

                dataString = trainAnnouncement.getWebLink();
                if (dataString != null) {
                    link = dataString;
                }
            }
        }

        GridLayout gridLayout = mainView.findViewById(R.id.top_grid);
        // Cleared first so that a refresh replaces the rows rather than repeating them.
        gridLayout.removeAllViews();

        ViewUtil.append(gridLayout, this.context.getString(R.string.id), id, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.type), trainType, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.product), product, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.owner), operator, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.composition), composition, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.information), information, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.deviation), deviation, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.service), service, this.textColor);

        ViewUtil.append(gridLayout, this.context.getString(R.string.link), link, this.textColor);
    }

    /**
     * Add a button with the location name.
     * @param trainAnnouncement Train,
     * @param linearLayout  Higher view,
     * @param color Text color.
     */
    private void addStationButton(TrainAnnouncement trainAnnouncement, LinearLayout linearLayout, int color) {

        final Button button = new Button(linearLayout.getContext());
        linearLayout.addView(button);
        button.setText(trainAnnouncement.getLocationSignature());
        button.setTextColor(color);
        button.setOnClickListener(view -> {
            listener.stationSelected(trainAnnouncement.getLocationSignature());
        });
    }

    /**
     * Add station data in a view.
     * @param gridLayout Layout.
     * @param trainAnnouncement Data.
     * @param realTimeAtLocation Real time.
     * @param advertisedTimeAtLocation Advertised time.
     * @return Arrival and depature delay in minutes.
     */
    private long addStationText(GridLayout gridLayout, TrainAnnouncement trainAnnouncement,  Date realTimeAtLocation,  Date advertisedTimeAtLocation) {

        // Describes the status
        String canceledText = null;
        // isCanceled returns a Boolean that may be null; null counts as not canceled, and the row
        // is then appended with a null text.
        if (trainAnnouncement.isCanceled() != null && trainAnnouncement.isCanceled().booleanValue()) {
            canceledText = context.getString(R.string.canceled);
        }
        ViewUtil.append(gridLayout, this.context.getString(R.string.status), canceledText, ContextCompat.getColor(this.context, R.color.colorLate));

        // Describes the status
        String deletedText = null;
        if (trainAnnouncement.isDeleted() != null && trainAnnouncement.isDeleted().booleanValue()) {
            deletedText = context.getString(R.string.deleted);
        }
        // Both status rows use the same label and the late color.
        ViewUtil.append(gridLayout, this.context.getString(R.string.status), deletedText, ContextCompat.getColor(this.context, R.color.colorLate));

        // Value for the time.
        return ViewUtil.addTime(gridLayout, realTimeAtLocation, advertisedTimeAtLocation,
                trainAnnouncement.getActivityType(), this.textColor);
    }

    /**
     * Convert a list of data to a string.
     * @param list List with strings.
     * @return Concatenated string.
     */
    public String toString(List<? extends DescriptionElement> list) {
        // A null or empty list gives null rather than an empty string, which lets
        // addMetaInformation keep an earlier value.
        if (list == null || list.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (DescriptionElement descriptionElement: list) {
            // The separator goes before every element except the first: descriptions A and B give
            // "A, B".
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(descriptionElement.getDescription());
        }
        return builder.toString();
    }

}
