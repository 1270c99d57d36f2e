package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

/**
 * Error element inside a RESULT; getter and setter names use upper case to match the XML names.
 */
@Element
public class ERROR {

    /**
     * Read as attributes of ERROR, not as child elements; both are optional, so either getter may
     * return null.
     */
    @Attribute(name = "MESSAGE", required = false)
    protected String message;

    @Attribute(name = "SOURCE", required = false)
    protected String source;


    /**
     * indicates which server processed the query
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSOURCE() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSOURCE(String value) {
        this.source = value;
    }


    /**
     * error message in plain text
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMESSAGE() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMESSAGE(String value) {
        this.message = value;
    }


}
