/*
 * One RESULT entry of a station reply, with an optional ERROR, id and INFO plus any number of
 * TrainStation elements.
 */
package de.ba.railroad.trafikverket.xml.station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element
public class RESULT {
	@Element(name = "ERROR", required=false)
	private ERROR error;
	@Element(name = "id", required=false)
	protected String id;
	@Element(name = "INFO", required=false)
	protected INFO info;

	/**
	 * Because the list is inline, TrainStation elements sit directly under RESULT with no wrapping
	 * element.
	 */
	@ElementList(inline = true, entry="TrainStation", required=false)
	private List<TrainStation> trainStation;

	public ERROR getERROR() {
		return error;
	}

	public void setERROR(ERROR value) {
		this.error = value;
	}

	public INFO getINFO() {
		return info;
	}

	public void setINFO(INFO value) {
		this.info = value;
	}

	public List<TrainStation> getTrainStation() {
		// Creates the list on first use, so callers can loop without a null check; the field
		// itself is returned, so changes to it show in this object.
		if (trainStation == null) {
			trainStation = new ArrayList<>();
		}
		return this.trainStation;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}
}
