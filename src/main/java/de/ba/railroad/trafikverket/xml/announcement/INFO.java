package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the INFO xml element
 * 
 */

@Element
public class INFO {

    /**
     * Optional; null when no LASTMODIFIED element appears, so check it before reading the
     * datetime.
     */
    @Element(name = "LASTMODIFIED", required = false)
    protected LASTMODIFIED lastmodified;


    /**
     * Gets the value of the lastmodified property.
     * 
     * @return possible object is {@link LASTMODIFIED }
     * 
     */
    public LASTMODIFIED getLASTMODIFIED() {
        return lastmodified;
    }

    /**
     * Sets the value of the lastmodified property.
     * 
     * @param value allowed object is {@link LASTMODIFIED }
     * 
     */
    public void setLASTMODIFIED(LASTMODIFIED value) {
        this.lastmodified = value;
    }

}
