/*
 * Holds one ToLocation child of a TrainAnnouncement, populated by Simple XML through its annotated
 * fields, and turns a list of them into a single comma-separated string of location names.
 */
package de.ba.railroad.trafikverket.xml.announcement;

import java.util.List;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the TrainAnnouncement xml element
 * 
 */

@Element
public class ToLocation {

    @Element(name = "LocationName", required = false)
    private String locationName;
    
    /**
     * Boxed and optional, so it is null when Priority is absent; unboxing it to int without a
     * check throws a NullPointerException.
     */
    @Element(name = "Priority", required = false)
    private Integer priority;
    
    @Element(name = "Order", required = false)
    private Integer order;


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


    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }


    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
    
    /**
     * A null or empty list gives null; for names X, Y, Z the loop yields "X, Y, Z", adding the
     * separator before every name except the first.
     */
    public static String toString(List<ToLocation> toLocations){
    	if(toLocations == null || toLocations.isEmpty())return null;
    	StringBuilder builder = new StringBuilder();
    	for(ToLocation toLocation : toLocations){
    		if(builder.length() > 0)builder.append(", ");
    		builder.append(toLocation.getLocationName());
    	}
    	
    	return builder.toString();
    }

}
