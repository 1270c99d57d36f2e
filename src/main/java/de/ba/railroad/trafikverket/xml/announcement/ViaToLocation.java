/*
 * Holds one ViaToLocation child of a TrainAnnouncement, filled by Simple XML through its annotated
 * fields, and joins a list of them into a comma-separated string of location names.
 */
package de.ba.railroad.trafikverket.xml.announcement;

import java.util.List;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the TrainAnnouncement xml element
 * 
 */

@Element
public class ViaToLocation {

    /**
     * Optional like Priority and Order, so a missing LocationName leaves this null.
     */
    @Element(name = "LocationName", required = false)
    private String locationName;
    
    @Element(name = "Priority", required = false)
    private Integer priority;
    
    @Element(name = "Order", required = false)
    private Integer order;


    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }


    /**
     * Boxed Integer, null when Priority is absent; check before unboxing.
     */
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
     * Returns null for a null or empty list; otherwise appends each name in list order with ", "
     * between them, so X then Y becomes "X, Y".
     */
    public static String toString(List<ViaToLocation> viaToLocations){
    	if(viaToLocations == null || viaToLocations.isEmpty())return null;
    	StringBuilder builder = new StringBuilder();
    	for(ViaToLocation viaToLocation : viaToLocations){
    		if(builder.length() > 0)builder.append(", ");
    		builder.append(viaToLocation.getLocationName());
    	}
    	
    	return builder.toString();
    }

}
