/*
 * Parses a response XML string into a RESPONSE object tree with one Simple XML Persister held per
 * reader instance.
 */
package de.ba.railroad.trafikverket.xml.announcement;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLReader {
	
	private Serializer serializer;
	
	public XMLReader(){
		serializer  = new Persister();
	}
	
    public RESPONSE readRESPONSE(String xmlToParse) throws Exception{
    	return serializer.read(RESPONSE.class, xmlToParse);
    }

}
