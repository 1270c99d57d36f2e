package de.ba.railroad.trafikverket.xml.station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class TrainStation {
	/**
	 * The Boolean fields are boxed, so an absent element stays null rather than false.
	 */
	@Element(name = "Advertised", required=false)
	private Boolean advertised;
	@Element(name = "AdvertisedLocationName", required=false)
	private String advertisedLocationName;
	@Element(name = "AdvertisedShortLocationName", required=false)
	private String advertisedShortLocationName;
	@Element(name = "CountryCode", required=false)
	private String countryCode;
	/**
	 * The list is inline, so each repeated CountyNo element directly under TrainStation becomes
	 * one entry.
	 */
	@ElementList(inline = true, entry="CountyNo", required=false)
	private List<Integer> countyNo;
	@Element(name = "Deleted", required=false)
	private Boolean deleted;
	@Element(name = "Geometry", required=false)
	private Geometry geometry;
	@Element(name = "LocationInformationText", required=false)
	private String locationInformationText;
	@Element(name = "LocationSignature", required=false)
	private String locationSignature;
	/**
	 * This is stored as the raw text and is not parsed into a date here.
	 */
	@Element(name = "ModifiedTime", required=false)
	private String modifiedTime;

	/**
	 * The list is inline, so each repeated PlatformLine element becomes one string entry.
	 */
	@ElementList(inline = true, entry="PlatformLine", required=false)
	private List<String> platformLine;
	@Element(name = "Prognosticated", required=false)
	private Boolean prognosticated;

	/**
	 * Gets the value of the advertised property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAdvertised() {
		// This can be null when the element was absent, and unboxing it in a condition would throw
		// NullPointerException.
		return advertised;
	}

	/**
	 * Sets the value of the advertised property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setAdvertised(Boolean value) {
		this.advertised = value;
	}

	/**
	 * Gets the value of the advertisedLocationName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAdvertisedLocationName() {
		return advertisedLocationName;
	}

	/**
	 * Sets the value of the advertisedLocationName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setAdvertisedLocationName(String value) {
		this.advertisedLocationName = value;
	}

	/**
	 * Gets the value of the advertisedShortLocationName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAdvertisedShortLocationName() {
		return advertisedShortLocationName;
	}

	/**
	 * Sets the value of the advertisedShortLocationName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setAdvertisedShortLocationName(String value) {
		this.advertisedShortLocationName = value;
	}

	/**
	 * Gets the value of the countryCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Sets the value of the countryCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCountryCode(String value) {
		this.countryCode = value;
	}

	/**
	 * Gets the value of the countyNo property.
	 * 
	 * @return a list of all county numbers
	 */
	public List<Integer> getCountyNo() {
		// The list has no setter, so callers fill or change the values through this list. It never
		// returns null.
		if (countyNo == null) {
			countyNo = new ArrayList<Integer>();
		}
		return this.countyNo;
	}

	/**
	 * Gets the value of the deleted property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDeleted() {
		// This is null when Deleted was not sent, so compare against Boolean.TRUE rather than
		// unboxing.
		return deleted;
	}

	/**
	 * Sets the value of the deleted property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setDeleted(Boolean value) {
		this.deleted = value;
	}

	/**
	 * Gets the value of the geometry property.
	 * 
	 * @return possible object is {@link Geometry }
	 * 
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * Sets the value of the geometry property.
	 * 
	 * @param value allowed object is {@link Geometry }
	 * 
	 */
	public void setGeometry(Geometry value) {
		this.geometry = value;
	}

	/**
	 * Gets the value of the locationInformationText property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocationInformationText() {
		return locationInformationText;
	}

	/**
	 * Sets the value of the locationInformationText property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLocationInformationText(String value) {
		this.locationInformationText = value;
	}

	/**
	 * Gets the value of the locationSignature property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocationSignature() {
		return locationSignature;
	}

	/**
	 * Sets the value of the locationSignature property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLocationSignature(String value) {
		this.locationSignature = value;
	}

	/**
	 * Gets the value of the modifiedTime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getModifiedTime() {
		return modifiedTime;
	}

	/**
	 * Sets the value of the modifiedTime property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setModifiedTime(String value) {
		this.modifiedTime = value;
	}

	/**
	 * Gets the value of the platformLine property.
	 * 
	 * @return a list of all platform lines
	 * 
	 */
	public List<String> getPlatformLine() {
		// The list is created lazily like getCountyNo, so callers get an empty list rather than
		// null when no PlatformLine was present.
		if (platformLine == null) {
			this.platformLine = new ArrayList<>();
		}
		return this.platformLine;
	}

	/**
	 * Gets the value of the prognosticated property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isPrognosticated() {
		// This is null when the element was absent, so check for null before unboxing.
		return prognosticated;
	}

	/**
	 * Sets the value of the prognosticated property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setPrognosticated(Boolean value) {
		this.prognosticated = value;
	}
}
