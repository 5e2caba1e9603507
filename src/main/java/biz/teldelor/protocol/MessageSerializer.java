/*
 * Converts a Message to and from a byte array in DataOutputStream form. The layout is three ints
 * and a long timestamp, then either the tag "Hashtable" followed by one record per property until
 * the data ends, or the tag "End" when the message has no table. Each record is the key, a type
 * tag ("String", "Boolean", "Vector" or "Request") and the value in that type's layout. serialize
 * and deserialize must keep these layouts, and the PaymentRequest field order, in step. Both
 * methods print I/O errors and return null instead of throwing.
 */
package biz.teldelor.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MessageSerializer {

    /**
     * Reads a count and that many UTF strings; an element equal to "Vector" marks a nested vector
     * whose count and elements follow in place. The caller has already consumed the outer "Vector"
     * tag.
     */
    private Vector readVector(DataInputStream in) throws IOException {
        Vector vector = new Vector();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            Object value = in.readUTF();
            if (((String)value).equals("Vector"))
                 value = readVector(in);
            vector.addElement(value);
        }
        return vector;
    }

    /**
     * Properties are read until available() reports no bytes left, so the table must be the last
     * thing in the array. An "End" tag yields a message with an empty table, not a null one.
     */
    public final Message deserialize(byte[] byteArray){
        Message message = null;
        try {
            Hashtable properties = new Hashtable();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(byteArray));
            int primaryCode = in.readInt();
            int secondaryCode = in.readInt();
            int tertiaryCode = in.readInt();
            long timestamp = in.readLong();
            String text = in.readUTF();
            Object value = null;
            if (text.equals("Hashtable")){
                while (in.available() > 0) {
                   String key = in.readUTF();
                   String type = in.readUTF();
                   if (type.equals("String")) {
                       text = in.readUTF();
                       properties.put(key, text);
                   }
                   if (type.equals("Boolean")) {
                       boolean bool = in.readBoolean();
                       // Stored as the shared Boolean constants rather than new objects.
                       properties.put(key, (bool ? Boolean.TRUE : Boolean.FALSE));
                   }
                   // The "Vector" type tag is the same tag writeVector writes, so readVector
                   // starts at the count.
                   if (type.equals("Vector"))
                       properties.put(key, readVector(in));
                   if (type.equals("Request")){
                       // Field order here must match the write order in serialize.
                       PaymentRequest request = new PaymentRequest();
                       request.amount = in.readUTF();
                       request.appId = in.readUTF();
                       request.appRef = in.readUTF();
                       request.reference = in.readUTF();
                       request.currency = in.readUTF();
                       request.graphicsSize = in.readUTF();
                       request.operation = in.readUTF();
                       request.operators = in.readUTF();
                       request.simOperator = in.readUTF();
                       request.description = in.readUTF();
                       request.version = in.readUTF();
                       request.test = in.readBoolean();
                       properties.put(key, request);
                   }
                }
            }
            message = new Message(null, primaryCode, secondaryCode, tertiaryCode);
            message.setProperties(properties);
            message.setTimestamp(timestamp);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return message;
    }

    /**
     * Writes the "Vector" tag, the element count, then the elements. Only String and nested Vector
     * elements are written, and only they are counted.
     */
    private void writeVector(Object value, DataOutputStream out) throws IOException {
        out.writeUTF("Vector");
        Vector v = (Vector) value;
        int count = 0;
        for (int i = 0; i < v.size(); i++)
            if (v.elementAt(i) instanceof String || v.elementAt(i) instanceof Vector)
                count++;
        out.writeInt(count);
        
        Enumeration enumeration = v.elements();
        while (enumeration.hasMoreElements()) {
            Object item = enumeration.nextElement();
            if (item instanceof String)
                out.writeUTF((String)item);
            else if (item instanceof Vector) {
               writeVector(item, out);
            }
        }
    }

    /**
     * Property order follows the Hashtable's enumeration, which is unspecified, so equal messages
     * may serialize to different bytes. For example, codes 1, 2 and 3 with one property "a" = "x"
     * take 20 header bytes and 11 for the "Hashtable" tag. They then take 3, 8 and 3 for the key,
     * the "String" tag and the value, which is 45 bytes in all.
     */
    public final byte[] serialize(Message message) {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream (baos);
        try {
            out.writeInt(message.primaryCode);
            out.writeInt(message.secondaryCode);
            out.writeInt(message.tertiaryCode);
            out.writeLong(message.getTimestamp());
            Hashtable properties = message.getProperties();
            if (properties != null){
                out.writeUTF("Hashtable");
                Enumeration enumeration = properties.keys();
                while (enumeration.hasMoreElements()) {
                    String key = (String) enumeration.nextElement();
                    Object value = properties.get(key);
                    // A value of any other type is left out, key and all.
                    if (!(value instanceof String || value instanceof Boolean || value instanceof Vector || value instanceof PaymentRequest))
                        continue;
                    out.writeUTF(key);
                    if (value instanceof String){
                        out.writeUTF("String");
                        out.writeUTF((String) value);
                    }
                    if (value instanceof Boolean){
                        out.writeUTF("Boolean");
                        out.writeBoolean((Boolean) value);
                    }
                    // writeVector writes the "Vector" tag itself, and that tag serves as the
                    // record's type tag.
                    if (value instanceof Vector)
                        writeVector(value, out);
                    if (value instanceof PaymentRequest){
                        out.writeUTF("Request");
                        PaymentRequest request = (PaymentRequest) value;
                        out.writeUTF(request.amount);
                        out.writeUTF(request.appId);
                        out.writeUTF(request.appRef);
                        out.writeUTF(request.reference);
                        out.writeUTF(request.currency);
                        out.writeUTF(request.graphicsSize);
                        out.writeUTF(request.operation);
                        out.writeUTF(request.operators);
                        out.writeUTF(request.simOperator);
                        out.writeUTF(request.description);
                        out.writeUTF(request.version);
                        out.writeBoolean(request.test);
                    }
                }
            } else {
                out.writeUTF("End");
            }
            // Taken before the streams are closed; on an IOException result stays null.
            result = baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                out.close();
                baos.close();
            } catch (IOException ex1) {
                ex1.printStackTrace();
                Logger.log("Srialize error " + ex1.getMessage());
            }
        }
        return result;
    }
}
