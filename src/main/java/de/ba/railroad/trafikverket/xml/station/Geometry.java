/*
 * Maps the SWEREF99TM and WGS84 children of a Geometry element to plain strings that Simple XML
 * sets on the fields; an absent child stays null.
 */
package de.ba.railroad.trafikverket.xml.station;

import org.simpleframework.xml.Element;

@Element
public class Geometry {
	@Element(name = "SWEREF99TM", required=false)
	private String sweref99TM;
	@Element(name = "WGS84", required=false)
	private String wgs84;

	public String getSWEREF99TM() {
		return sweref99TM;
	}

	public void setSWEREF99TM(String value) {
		this.sweref99TM = value;
	}

	public String getWGS84() {
		return wgs84;
	}

	public void setWGS84(String value) {
		this.wgs84 = value;
	}
}
