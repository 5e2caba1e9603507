// Stand-in for the util.xml.core XML library, which no registry serves: only the members the library
// calls. It reads and writes one element with named text children.
package util.xml.core;

import java.util.ArrayList;
import java.util.List;

/** An element with named text children: built with put and written by toString, or parsed. */
public class XmlNode {
    private final String name;
    private final List<String[]> children = new ArrayList<String[]>();
    private String body = "";

    public XmlNode() {
        name = "root";
    }

    public XmlNode(String text) throws XmlException {
        String xml = text.trim();
        if (xml.startsWith("<?")) {
            xml = xml.substring(xml.indexOf("?>") + 2).trim();
        }
        int end = xml.indexOf('>');
        if (!xml.startsWith("<") || end < 2) {
            throw new XmlException("Not XML: no root element");
        }
        name = xml.substring(1, end).trim().split("[\\s/]")[0];
        if (xml.charAt(end - 1) != '/') {
            if (!xml.endsWith("</" + name + ">")) {
                throw new XmlException("Not XML: " + name + " is not closed");
            }
            body = xml.substring(end + 1, xml.length() - name.length() - 3);
        }
    }

    public void put(String key, String value) throws XmlException {
        if (key == null || !key.matches("[A-Za-z_][\\w.-]*")) {
            throw new XmlException("Bad element name: " + key);
        }
        children.add(new String[] {key, value == null ? "" : value});
    }

    /** The text of the first element of that name below this one, or "" when there is none. */
    public String getString(String childName) {
        int start = body.indexOf("<" + childName + ">");
        int end = body.indexOf("</" + childName + ">", start);
        if (start < 0 || end < 0) {
            return "";
        }
        return body.substring(start + childName.length() + 2, end).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    public String toString() {
        StringBuilder xml = new StringBuilder("<").append(name).append('>');
        for (String[] child : children) {
            xml.append('<').append(child[0]).append('>').append(child[1].replace("&", "&amp;")
                    .replace("<", "&lt;").replace(">", "&gt;")).append("</").append(child[0]).append('>');
        }
        return xml.append("</").append(name).append('>').toString();
    }
}
