package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the OtherInformation xml element
 * 
 */

@Element
public class OtherInformation extends CodeDescription {
}
