// Stand-in for the util.xml.core XML library, which no registry serves: only the members the library calls.
package util.xml.core;

public class XmlException extends Exception {
    public XmlException(String message) {
        super(message);
    }
}
