package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the Booking xml element
 * 
 */

@Element
public class Booking extends CodeDescription {
}
