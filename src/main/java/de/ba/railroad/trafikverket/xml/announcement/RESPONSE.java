package de.ba.railroad.trafikverket.xml.announcement;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root element wrapper
 * 
 */

@Root
public class RESPONSE {

    /**
     * RESULT elements sit directly under the root with no wrapping element; when none appear the
     * field stays null.
     */
    @ElementList(entry = "RESULT", inline = true, required = false)
    private List<RESULT> result;


    /**
     * Gets the value of the result property.
     * 
     *         * {@link RESULT }
     */
    public List<RESULT> getRESULT() {
        // Never returns null; the live list is returned.
        if (result == null) {
            result = new ArrayList<RESULT>();
        }
        return this.result;
    }

}
