package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the Service xml element
 * 
 */

@Element
public class Service extends CodeDescription {
}
