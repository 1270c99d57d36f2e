/*
 * Contract for values that expose a code together with a textual description.
 */
package de.ba.railroad.trafikverket.xml.announcement;

public interface DescriptionElement {
    public String getCode() ;
    public String getDescription();
}
