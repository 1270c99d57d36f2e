package de.ba.railroad.trafikverket.xml.station;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Reads {@link RESPONSE} objects from XML and converts them to Java.
 *
 */
public class XMLReader {
	private Serializer serializer;

	/** Creates a new reader. */
	public XMLReader() {
		super();
		// One Persister is created per reader and reused for every read call.
		this.serializer = new Persister();
	}

	/**
	 * Reads a {@link RESPONSE} from XML.
	 * 
	 * @param src String containing a valid XML.
	 * @return Result as a Java object.
	 * @throws Exception will be thrown if anything goes wrong
	 */
	public RESPONSE readRESPONSE(final String src) throws Exception {
		// A strict read throws when the XML holds an element not mapped in these classes, or when
		// the text is malformed.
		return this.serializer.read(RESPONSE.class, src);
	}

}
