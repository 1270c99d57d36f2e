/*
 * Wraps a result's optional LASTMODIFIED element, using the LASTMODIFIED type from the
 * announcement package.
 */
package de.ba.railroad.trafikverket.xml.station;

import de.ba.railroad.trafikverket.xml.announcement.LASTMODIFIED;

import org.simpleframework.xml.Element;

@Element
public class INFO {

	@Element(name = "LASTMODIFIED", required=false)
	private LASTMODIFIED lastmodified;

	public LASTMODIFIED getLASTMODIFIED() {
		return lastmodified;
	}

	public void setLASTMODIFIED(LASTMODIFIED value) {
		this.lastmodified = value;
	}

}
