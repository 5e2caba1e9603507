package biz.teldelor.parser;

import biz.teldelor.protocol.KeyValue;
import biz.teldelor.protocol.Country;
import biz.teldelor.ui.RecordSyncer;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps each country to a Country with its name and code; each network becomes a KeyValue of name
 * to code.
 */
public final class CountryParser implements DocumentHandler {

    /**
     * Represents current parsed network.
     */
    private KeyValue currentNetwork;
    /**
     * Indicates whether the parser is within "network" tag or not
     */
    private boolean inNetwork;

    public CountryParser() {
        super();
        inNetwork = false;
    }
    /**
     * Stores reference to parser object.
     */
    private static CountryParser instance = new CountryParser();
    /**
     * Stores list of parsed countries.
     */
    private Country[] countries;
    /**
     * Represents current parsed country.
     */
    private Country currentCountry;

    public void startDocument() {
        System.out.println("  start document");
    }

    public void endDocument() {
        System.out.println("  end document");
    }

    public void startElement(final String name, Hashtable attributes) {
        // start a new country when "country" tag encountered
        System.out.println("    start elem: " + name);
        if (name.equals("country")) {
            currentCountry = new Country();
        }
        // start a new network when "network" tag encountered
        if (name.equals("network")) {
            currentNetwork = new KeyValue();
            inNetwork = true;
        }
        // attributes go to the network inside a "network" tag, otherwise to the country
        Enumeration enumeration = attributes.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            String value = (String) attributes.get(key);
            // inNetwork is already set for the "network" tag itself, so that tag's own attributes
            // go to the network.
            if (inNetwork) {
                if (key.equals("name")) {
                    currentNetwork.setKey(value);
                }
                if (key.equals("code")) {
                    currentNetwork.setValue(value);
                }
            } else {
                if (key.equals("name")) {
                    // Attributes on any tag before the first "country" reach a null currentCountry
                    // here.
                    currentCountry.setName(value);
                }
                if (key.equals("code")) {
                    currentCountry.setCode(value);
                }
            }
        }
    }

    public void endElement(String name) {
        // append current country to the list
        if (name.equals("country")) {
            Country[] tmp = countries;
            // Grows by one per country, so three countries copy 0+1+2 = 3 earlier entries.
            countries = new Country[tmp.length + 1];
            for (int i = 0; i < tmp.length; i++) {
                countries[i] = tmp[i];
            }
            countries[tmp.length] = currentCountry;
        }
        // add current network to country
        if (name.equals("network")) {
            // A "network" must sit inside a "country"; otherwise it joins the previous country, or
            // a null one.
            currentCountry.addEntry(currentNetwork);
            // Cleared so later attributes outside a network go back to the country.
            inNetwork = false;
        }
    }

    public void characters(String text) {
        System.out.println("        text: " + text);
    }

    /**
     * Parses list of countries and stores them.
     *
     * @param stream stream with country list
     *
     * @return list of countries
     */
    public static Country[] parse(final DataInputStream stream) {
        // Reset before every parse; endElement reads its length, so it must not be null.
        instance.countries = new Country[0];
        RecordSyncer.parseXml(instance, stream);
        return instance.countries;
    }
}
