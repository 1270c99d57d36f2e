package de.ba.railroad.trafikverket.xml.announcement;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * RESULT of query result
 * 
 */

@Element
public class RESULT {

    /**
     * ERROR, announcements and INFO are each optional and may appear together; an empty
     * announcement list alone does not mean there was no error.
     */
    @Element(name = "ERROR", required = false)
    private ERROR error;

    /**
     * Inline: TrainAnnouncement elements sit directly under RESULT.
     */
    @ElementList(entry = "TrainAnnouncement", inline = true, required = false)
    private List<TrainAnnouncement> trainAnnouncement;

    @Element(name = "INFO", required = false)
    private INFO info;

    /**
     * The element name is lowercase id.
     */
    @Element(name = "id", required = false)
    protected String id;


    /**
     * Gets the value of the error property.
     * 
     * @return possible object is {@link ERROR }
     * 
     */
    public ERROR getERROR() {
        return error;
    }

    /**
     * Sets the value of the error property.
     * 
     * @param value allowed object is {@link ERROR }
     * 
     */
    public void setERROR(ERROR value) {
        this.error = value;
    }

    /**
     * Gets the value of the information property.
     * 
     * @return possible object is {@link INFO }
     * 
     */
    public INFO getINFO() {
        return info;
    }

    /**
     * Sets the value of the information property.
     * 
     * @param value allowed object is {@link INFO }
     * 
     */
    public void setINFO(INFO value) {
        this.info = value;
    }

    /**
     * Gets the value of the trainAnnouncement property.
     * 
     *         * {@link TrainAnnouncement }
     */
    public List<TrainAnnouncement> getTrainAnnouncement() {
        // Never returns null; the live list is returned, so changes made by callers stay in this
        // result.
        if (trainAnnouncement == null) {
            trainAnnouncement = new ArrayList<TrainAnnouncement>();
        }
        return this.trainAnnouncement;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
