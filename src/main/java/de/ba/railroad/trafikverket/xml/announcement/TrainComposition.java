package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the TrainComposition xml element
 * 
 */

@Element
public class TrainComposition extends CodeDescription {
}
