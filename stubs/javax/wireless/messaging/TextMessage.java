// Stand-in for the WMA (JSR 120) API, which no registry serves: only the members the library calls.
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
