/*
 * Root of a parsed station reply, holding the RESULT elements that sit directly under it.
 */
package de.ba.railroad.trafikverket.xml.station;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root()
public class RESPONSE {
	@ElementList(inline = true, entry = "RESULT", required=false)
	private List<RESULT> result;

	/**
	 * 
	 * @return gets a list of results
	 */
	public List<RESULT> getRESULT() {
		// Creates an empty list on first access, so a reply without RESULT entries gives an empty
		// list, not null.
		if (result == null) {
			result = new ArrayList<>();
		}
		return this.result;
	}
}
