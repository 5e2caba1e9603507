/*
 * Protocol message made of three integer codes, a timestamp and a property table, which
 * MessageSerializer turns into bytes and back.
 */
package biz.teldelor.protocol;

import java.util.Hashtable;

public final class Message {
    /**
     * Null until setProperties; the serializer then writes an "End" marker in place of a table.
     */
    private Hashtable properties;
    public int primaryCode;
    public int secondaryCode;
    public int tertiaryCode;
    private long timestamp;
    public Dispatcher dispatcher;
    
    public final long getTimestamp(){
        return timestamp;
    }
    
    public final void setTimestamp(long time) {
        timestamp = time;
    }
    
    public final void setProperties(Hashtable properties) {
        this.properties = properties;
    }
    
    public final Hashtable getProperties(){
        return this.properties;
    }
    
    public Message(RequestHandler handler, int primaryCode, int secondaryCode, int tertiaryCode){
        this.primaryCode = primaryCode;
        this.secondaryCode = secondaryCode;
        this.tertiaryCode = tertiaryCode;
    }
}
