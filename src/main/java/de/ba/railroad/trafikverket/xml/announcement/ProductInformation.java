package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Element;

/**
 * class wrapper for processing the ProductInformation xml element
 * 
 */

@Element
public class ProductInformation extends CodeDescription {
}
