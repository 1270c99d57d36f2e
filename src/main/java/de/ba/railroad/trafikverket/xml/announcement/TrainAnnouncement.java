/*
 * Maps one TrainAnnouncement element into Java fields through Simple XML annotations, with every
 * element optional so absent tags leave fields null. Scalar values stay as raw element text or a
 * boxed Boolean or Integer; nothing here parses the time strings or checks codes. Repeated child
 * elements are gathered into inline lists whose getters create an empty list on first call and
 * then return that same mutable list. The location lists can be passed to the static toString
 * helpers of FromLocation, ToLocation, ViaFromLocation and ViaToLocation to get comma-separated
 * names.
 */
package de.ba.railroad.trafikverket.xml.announcement;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * class wrapper for processing the TrainAnnouncement xml element Available with the following tags: [ Advertised, ActivityId, ActivityType, FromLocation, ViaFromLocation, ToLocation,
 * ViaToLocation, AdvertisedTimeAtLocation, AdvertisedTrainIdent, EstimatedTimeAtLocation, EstimatedTimeIsPreliminary, Canceled, WebLink, ToLocation, FromLocation, ViaFromLocation,
 * ViaToLocation, InformationOwner, OtherInformation, ProductInformation, TrackAtLocation, TypeOfTraffic, DeviatedViaFromLocation, DeviatedViaToLocation,
 * DeviatedScheduledDepartureDateTime, DeviatedFromOperationalTrainNumber, DeviatedToOperationalTrainNumber, LocationSignature, ScheduledDepartureDateTime, Booking, Service,
 * TrainComposition, Deleted, ExternalTechnicalTrainIdent, Operator, AdvertisedTrainIdent, TechnicalDateTime, TechnicalTrainIdent, TrainName, EndProductInOperation,
 * EstimatedTimeAtLocationIsValid, EstimatedTimeAtLocationGlobalFlag, LocalFlag, PlannedEstimatedTimeAtLocation, PlannedEstimatedTimeAtLocationIsValid , TimeAtLocation ]
 */

@Element
public class TrainAnnouncement {

    /**
     * Simple XML fills these annotated fields directly by reflection, so parsing does not go
     * through the setters and a field without a setter, such as operator, is still populated.
     */
    @Element(name = "ActivityId", required = false)
    private String activityId;

    @Element(name = "ActivityType", required = false)
    private String activityType;

    /**
     * Boxed so a missing Advertised tag is distinguishable from false; isAdvertised returns null
     * in that case.
     */
    @Element(name = "Advertised", required = false)
    private Boolean advertised;

    /**
     * The two ActivityType texts the class names; no code here compares activityType with them,
     * and calling equals on the constant, as in
     * ACTIVITY_TYPE_DEPARTURE.equals(a.getActivityType()), avoids a NullPointerException when
     * activityType is null.
     */
    public static String ACTIVITY_TYPE_ARRIVAL = "Ankomst";
    public static String ACTIVITY_TYPE_DEPARTURE = "Avgang";

    /**
     * Kept as the raw element text; converting it to a date-time type is left to callers.
     */
    @Element(name = "AdvertisedTimeAtLocation", required = false)
    private String advertisedTimeAtLocation;

    @Element(name = "AdvertisedTrainIdent", required = false)
    private String advertisedTrainIdent;

    /**
     * inline = true means each Booking element sits directly inside TrainAnnouncement with no
     * wrapping list element, and each occurrence becomes one entry in document order.
     */
    @ElementList(entry = "Booking", inline = true, required = false)
    private List<Booking> booking;

    /**
     * Boxed like advertised: null when Canceled is absent.
     */
    @Element(name = "Canceled", required = false)
    private Boolean canceled;

    @Element(name = "Deleted", required = false)
    private Boolean deleted;

    @ElementList(entry = "Deviation", inline = true, required = false)
    private List<Deviation> deviation;

    @Element(name = "EstimatedTimeAtLocation", required = false)
    private String estimatedTimeAtLocation;

    @Element(name = "EstimatedTimeIsPreliminary", required = false)
    private Boolean estimatedTimeIsPreliminary;

    /**
     * List order follows the document, which fixes the order of names in FromLocation.toString
     * output.
     */
    @ElementList(entry = "FromLocation", inline = true, required = false)
    private List<FromLocation> fromLocation;

    @Element(name = "InformationOwner", required = false)
    private String informationOwner;

    @Element(name = "LocationSignature", required = false)
    private String locationSignature;

    @Element(name = "MobileWebLink", required = false)
    private String mobileWebLink;

    @Element(name = "ModifiedTime", required = false)
    private String modifiedTime;

    /**
     * Unboxing a missing NewEquipment to int would throw a NullPointerException, so check for null
     * first.
     */
    @Element(name = "NewEquipment", required = false)
    private Integer newEquipment;

    @ElementList(entry = "OtherInformation", inline = true, required = false)
    private List<OtherInformation> otherInformation;

    @Element(name = "PlannedEstimatedTimeAtLocation", required = false)
    private String plannedEstimatedTimeAtLocation;

    @Element(name = "PlannedEstimatedTimeAtLocationIsValid", required = false)
    private Boolean plannedEstimatedTimeAtLocationIsValid;

    @ElementList(entry = "ProductInformation", inline = true, required = false)
    private List<ProductInformation> productInformation;

    @Element(name = "ScheduledDepartureDateTime", required = false)
    private String scheduledDepartureDateTime;

    @ElementList(entry = "Service", inline = true, required = false)
    private List<Service> service;

    @Element(name = "TechnicalTrainIdent", required = false)
    private String technicalTrainIdent;

    @Element(name = "TimeAtLocation", required = false)
    private String timeAtLocation;

    @ElementList(entry = "ToLocation", inline = true, required = false)
    private List<ToLocation> toLocation;

    @Element(name = "TrackAtLocation", required = false)
    private String trackAtLocation;

    @ElementList(entry = "TrainComposition", inline = true, required = false)
    private List<TrainComposition> trainComposition;

    @ElementList(entry = "TypeOfTraffic", inline = true, required = false)
    private List<TypeOfTraffic> typeOfTraffic;


    @ElementList(entry = "ViaFromLocation", inline = true, required = false)
    private List<ViaFromLocation> viaFromLocation;


    @ElementList(entry = "ViaToLocation", inline = true, required = false)
    private List<ViaToLocation> viaToLocation;

    /**
     * Stored as text; no URL parsing or validation happens here.
     */
    @Element(name = "WebLink", required = false)
    private String webLink;

    @Element(name = "WebLinkName", required = false)
    private String webLinkName;

    /**
     * operator, timeAtLocationWithSeconds, technicalDateTime and trainOwner have getters but no
     * setters, so within this class only parsing sets them.
     */
    @Element(name = "Operator", required = false)
    private String operator;

    @Element(name = "TimeAtLocationWithSeconds", required = false)
    private String timeAtLocationWithSeconds;

    @Element(name = "TechnicalDateTime", required = false)
    private String technicalDateTime;

    @Element(name = "TrainOwner", required = false)
    private String trainOwner;

    /**
     * activity id
     * 
     * @return
     */
    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }


    /**
     * indicates whether it is a departure or an arrival
     * 
     * @return
     */
    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    
    /**
     * Returns the Boolean as parsed: TRUE, FALSE or null when the tag was missing, so a condition
     * such as if (a.isAdvertised()) throws on null.
     */
    public Boolean isAdvertised() {
        return advertised;
    }

    public void setAdvertised(Boolean advertised) {
        this.advertised = advertised;
    }


    /**
     * ISO 8601
     *
     * @return
     */
    public String getAdvertisedTimeAtLocation() {
        return advertisedTimeAtLocation;
    }

    public void setAdvertisedTimeAtLocation(String advertisedTimeAtLocation) {
        this.advertisedTimeAtLocation = advertisedTimeAtLocation;
    }

    
    /**
     * train number?
     * 
     * @return
     */
    public String getAdvertisedTrainIdent() {
        return advertisedTrainIdent;
    }

    public void setAdvertisedTrainIdent(String advertisedTrainIdent) {
        this.advertisedTrainIdent = advertisedTrainIdent;
    }


    /**
     * this is an elementList
     * 
     * @return
     */
    public List<Booking> getBooking() {
        // Lazy creation means this getter never returns null; the returned list is the field
        // itself, so adding to it changes this announcement.
        if (booking == null) {
            booking = new ArrayList<Booking>();
        }
        return this.booking;
    }


    public Boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(Boolean canceled) {
        this.canceled = canceled;
    }


    public Boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }


    /**
     * Same lazy pattern as getBooking: an absent Deviation list yields an empty list, not null.
     */
    public List<Deviation> getDeviation() {
        if (deviation == null) {
            deviation = new ArrayList<Deviation>();
        }
        return this.deviation;
    }

    
    /**
     * ISO 8601
     * 
     * @return
     */
    public String getEstimatedTimeAtLocation() {
        return estimatedTimeAtLocation;
    }

    public void setEstimatedTimeAtLocation(String estimatedTimeAtLocation) {
        this.estimatedTimeAtLocation = estimatedTimeAtLocation;
    }

    
    /**
     * Null when EstimatedTimeIsPreliminary was not sent; decide how to treat that before unboxing.
     */
    public Boolean isEstimatedTimeIsPreliminary() {
        return estimatedTimeIsPreliminary;
    }

    public void setEstimatedTimeIsPreliminary(Boolean estimatedTimeIsPreliminary) {
        this.estimatedTimeIsPreliminary = estimatedTimeIsPreliminary;
    }


    /**
     * Can be passed directly to FromLocation.toString; because this list is never null, that
     * helper returns null only when it is empty.
     */
    public List<FromLocation> getFromLocation() {
        if (fromLocation == null) {
            fromLocation = new ArrayList<FromLocation>();
        }
        return this.fromLocation;
    }


    /**
     * string type
     * 
     * @return
     */
    public String getInformationOwner() {
        return informationOwner;
    }

    public void setInformationOwner(String informationOwner) {
        this.informationOwner = informationOwner;
    }


    /**
     * three letter code?
     * 
     * @return
     */
    public String getLocationSignature() {
        return locationSignature;
    }

    public void setLocationSignature(String locationSignature) {
        this.locationSignature = locationSignature;
    }


    public String getMobileWebLink() {
        return mobileWebLink;
    }

    public void setMobileWebLink(String mobileWebLink) {
        this.mobileWebLink = mobileWebLink;
    }


    /**
     * ISO 8601
     * 
     * @return
     */
    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }


    /**
     * integer type
     * 
     * @return
     */
    public Integer getNewEquipment() {
        return newEquipment;
    }

    public void setNewEquipment(Integer newEquipment) {
        this.newEquipment = newEquipment;
    }


    /**
     * Never null; an announcement without OtherInformation gives an empty list.
     */
    public List<OtherInformation> getOtherInformation() {
        if (otherInformation == null) {
            otherInformation = new ArrayList<OtherInformation>();
        }
        return this.otherInformation;
    }



    /**
     * ISO 8601
     * 
     * @return
     */
    public String getPlannedEstimatedTimeAtLocation() {
        return plannedEstimatedTimeAtLocation;
    }

    public void setPlannedEstimatedTimeAtLocation(String plannedEstimatedTimeAtLocation) {
        this.plannedEstimatedTimeAtLocation = plannedEstimatedTimeAtLocation;
    }

    
    /**
     * Like the other Boolean getters, null when PlannedEstimatedTimeAtLocationIsValid was not
     * sent.
     */
    public Boolean isPlannedEstimatedTimeAtLocationIsValid() {
        return plannedEstimatedTimeAtLocationIsValid;
    }

    public void setPlannedEstimatedTimeAtLocationIsValid(Boolean plannedEstimatedTimeAtLocationIsValid) {
        this.plannedEstimatedTimeAtLocationIsValid = plannedEstimatedTimeAtLocationIsValid;
    }


    /**
     * Created on demand, so calling this on an announcement without ProductInformation leaves an
     * empty list in the field.
     */
    public List<ProductInformation> getProductInformation() {
        if (productInformation == null) {
            productInformation = new ArrayList<ProductInformation>();
        }
        return this.productInformation;
    }


    /**
     * ISO 8601
     * 
     * @return
     */
    public String getScheduledDepartureDateTime() {
        return scheduledDepartureDateTime;
    }

    public void setScheduledDepartureDateTime(String scheduledDepartureDateTime) {
        this.scheduledDepartureDateTime = scheduledDepartureDateTime;
    }


    /**
     * elementList
     * 
     * @return
     */
    public List<Service> getService() {
        if (service == null) {
            service = new ArrayList<Service>();
        }
        return this.service;
    }

    public String getTechnicalTrainIdent() {
        return technicalTrainIdent;
    }

    public void setTechnicalTrainIdent(String technicalTrainIdent) {
        this.technicalTrainIdent = technicalTrainIdent;
    }


    /**
     * ISO 8601
     * 
     * @return
     */
    public String getTimeAtLocation() {
        return timeAtLocation;
    }

    public void setTimeAtLocation(String timeAtLocation) {
        this.timeAtLocation = timeAtLocation;
    }


    /**
     * Never null; pass to ToLocation.toString for a comma-separated name string, which comes back
     * null when there were no ToLocation elements.
     */
    public List<ToLocation> getToLocation() {
        if (toLocation == null) {
            toLocation = new ArrayList<ToLocation>();
        }
        return this.toLocation;
    }


    public String getTrackAtLocation() {
        return trackAtLocation;
    }

    public void setTrackAtLocation(String trackAtLocation) {
        this.trackAtLocation = trackAtLocation;
    }


    /**
     * Gets the value of the trainComposition property.
     * 
     *         * {@link TrainComposition }
     */
    public List<TrainComposition> getTrainComposition() {
        // Returns the live list, so clearing it here clears this announcement's composition
        // entries.
        if (trainComposition == null) {
            trainComposition = new ArrayList<TrainComposition>();
        }
        return this.trainComposition;
    }


    public List<TypeOfTraffic> getTypeOfTraffic() {
        if (typeOfTraffic == null) {
            typeOfTraffic = new ArrayList<TypeOfTraffic>();
        }
        return this.typeOfTraffic;
    }

    /**
     * The only setter for a list field; setting null is allowed because the next getTypeOfTraffic
     * call creates a new empty list.
     */
    public void setTypeOfTraffic(List<TypeOfTraffic> typeOfTraffic) {
        this.typeOfTraffic = typeOfTraffic;
    }


    /**
     * Entries keep document order, so ViaFromLocation.toString lists names in the sequence they
     * were received.
     */
    public List<ViaFromLocation> getViaFromLocation() {
        if (viaFromLocation == null) {
            viaFromLocation = new ArrayList<ViaFromLocation>();
        }
        return this.viaFromLocation;
    }


    /**
     * Never null; an empty list here makes ViaToLocation.toString return null.
     */
    public List<ViaToLocation> getViaToLocation() {
        if (viaToLocation == null) {
            viaToLocation = new ArrayList<ViaToLocation>();
        }
        return this.viaToLocation;
    }


    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }


    public String getWebLinkName() {
        return webLinkName;
    }

    public void setWebLinkName(String webLinkName) {
        this.webLinkName = webLinkName;
    }


    /**
     * only available in the case of arrivals
     * 
     * @return
     */
    public String getOperator() {
        return operator;
    }
    
    /**
     * Raw text like the other time fields; there is no setter, so its value comes only from
     * parsing.
     */
    public String getTimeAtLocationWithSeconds() {
		return timeAtLocationWithSeconds;
	}

    /**
     * date time in ISO8601 format and time zone
     * 
     * @return
     */
	public String getTechnicalDateTime() {
		return technicalDateTime;
	}

	/**
	 * Getter only; null when TrainOwner is missing from the element.
	 */
	public String getTrainOwner() {
		return trainOwner;
	}

}
