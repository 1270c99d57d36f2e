package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * The Code and Description elements shared by Booking, Deviation, OtherInformation,
 * ProductInformation, Service, TrainComposition and TypeOfTraffic.
 */
public abstract class CodeDescription implements DescriptionElement {

    @Element(name = "Code", required = false)
    private String code;

    @Element(name = "Description", required = false)
    private String description;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
