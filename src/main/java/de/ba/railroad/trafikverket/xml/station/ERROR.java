/*
 * Holds the optional MESSAGE and SOURCE children of an ERROR element, which Simple XML fills in
 * through the field annotations.
 */
package de.ba.railroad.trafikverket.xml.station;

import org.simpleframework.xml.Element;

@Element
public class ERROR {
	/**
	 * With required set to false, a missing child leaves its field null instead of failing the
	 * read.
	 */
	@Element(name = "MESSAGE", required=false)
	private String message;
	@Element(name = "SOURCE", required=false)
	private String source;

	public String getSOURCE() {
		return source;
	}

	public void setSOURCE(String value) {
		this.source = value;
	}

	public String getMESSAGE() {
		return message;
	}

	public void setMESSAGE(String value) {
		this.message = value;
	}
}
