// Stand-in for the org.json.me API of Java ME, which no registry serves; it hands on to org.json.
package org.json.me;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }
}
