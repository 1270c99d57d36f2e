/*
 * Holds one ViaFromLocation child of a TrainAnnouncement, read by Simple XML straight into its
 * protected annotated fields, and offers a static helper that joins the names of several such
 * locations into one string.
 */
package de.ba.railroad.trafikverket.xml.announcement;

import java.util.List;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the TrainAnnouncement xml element
 * 
 */

@Element
public class ViaFromLocation {

    /**
     * All three elements are optional, so any of these fields can be null after parsing.
     */
    @Element(name = "LocationName", required = false)
    protected String locationName;
    
    @Element(name = "Priority", required = false)
    protected Integer priority;
    
    @Element(name = "Order", required = false)
    protected Integer order;


    /**
     * 3 letter code for location.
     * 
     * @return
     */
    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }


    /**
     * priority: 1 = major, 9 = extremely detailed
     * 
     * @return
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }


    /**
     * Null when Order is absent; the toString helper ignores this value and keeps list order.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    
    /**
     * Null or empty input returns null rather than ""; otherwise names are joined with ", " in
     * list order, so two entries named X and Y give "X, Y", and a missing name shows as "null".
     */
    public static String toString(List<ViaFromLocation> viaFromLocations){
    	if(viaFromLocations == null || viaFromLocations.isEmpty())return null;
    	StringBuilder builder = new StringBuilder();
    	for(ViaFromLocation viaFromLocation : viaFromLocations){
    		if(builder.length() > 0)builder.append(", ");
    		builder.append(viaFromLocation.getLocationName());
    	}
    	
    	return builder.toString();
    }

}
