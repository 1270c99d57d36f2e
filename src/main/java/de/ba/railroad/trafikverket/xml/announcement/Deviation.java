package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the Deviation xml element
 * 
 */

@Element
public class Deviation extends CodeDescription {
}
