// Stand-in for the util.xml.core XML library, which no registry serves: only the members the library
// calls. Parsing hands on to the JDK's DOM parser.
package util.xml.core;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** An element with named text children: built with put and written by toString, or parsed. */
public class XmlNode {
    private final String name;
    private final List<String[]> children = new ArrayList<String[]>();
    private Element element;

    public XmlNode() {
        name = "root";
    }

    public XmlNode(String text) throws XmlException {
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getDocumentElement();
        } catch (Exception e) {
            throw new XmlException("Not XML: " + e.getMessage());
        }
        name = element.getTagName();
    }

    public void put(String key, String value) throws XmlException {
        if (key == null || key.length() == 0) {
            throw new XmlException("Empty element name");
        }
        children.add(new String[] {key, value == null ? "" : value});
    }

    /** The text of the first element of that name below this one, or "" when there is none. */
    public String getString(String childName) {
        NodeList found = element == null ? null : element.getElementsByTagName(childName);
        return found == null || found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }

    public String toString() {
        StringBuilder xml = new StringBuilder("<").append(name).append('>');
        for (String[] child : children) {
            xml.append('<').append(child[0]).append('>').append(escape(child[1]))
                    .append("</").append(child[0]).append('>');
        }
        return xml.append("</").append(name).append('>').toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
