package biz.teldelor.protocol;

public final class ResponseData {
    private String message = "";
    private String type = "";
    private KeyValue[] entries = new KeyValue[0];
    
    public final String getMessage() {
        return message;
    }

    public final void setMessage(String aMessage) {
        message = aMessage;
    }
    
    public final String getType() {
        return type;
    }

    public final void setType(String aType) {
        type = aType;
    }
    
    public final KeyValue[] getEntries() {
        return entries;
    }
    
    /**
     * Copies into a new array one slot larger on every call, so n additions cost O(n²) copies.
     * Insertion order is kept.
     */
    public final void addEntry(KeyValue entry) {
        KeyValue[] tmp = entries;
        entries = new KeyValue[tmp.length + 1];
        for (int i = 0; i < tmp.length; i++)
            entries[i] = tmp[i];
        entries[tmp.length] = entry;
    }
}
