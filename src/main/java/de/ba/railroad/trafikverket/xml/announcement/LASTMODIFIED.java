package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * time of last modification
 * 
 */

@Element
public class LASTMODIFIED {

    /**
     * The element name is lowercase datetime, unlike the uppercase wrappers; the value is kept as
     * raw text and never parsed.
     */
    @Element(name = "datetime", required = false)
    protected String datetime;


    /**
     * Gets the value of the datetime property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDatetime() {
        return datetime;
    }

    /**
     * Sets the value of the datetime property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDatetime(String value) {
        this.datetime = value;
    }

}
