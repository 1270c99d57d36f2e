package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the TypeOfTraffic xml element
 * 
 */

@Element
public class TypeOfTraffic extends CodeDescription {
}
