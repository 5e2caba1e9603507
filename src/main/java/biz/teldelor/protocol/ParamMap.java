/*
 * Wraps a Hashtable of named parameters; Hashtable rejects a null name or value with a
 * NullPointerException.
 */
package biz.teldelor.protocol;

import java.util.Hashtable;

public final class ParamMap {
    private Hashtable params = new Hashtable();
    
    public final void put(String name, Object value) {
        params.put(name, value);
    }
    
    public final Hashtable getParams() {
        return params;
    }
}
