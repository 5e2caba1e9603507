package biz.teldelor.parser;

import java.util.Hashtable;

/**
 * Receives the events produced while parsing an XML document.
 */
public interface DocumentHandler {

    /**
     * Attribute names map to values; CountryParser casts both keys and values to String.
     */
    public void startElement(String name, Hashtable attributes);

    public void endElement(String name);

    public void startDocument();

    public void endDocument();

    public void characters(String text);
}
