// Stand-in for the WMA (JSR 120) API, which no registry serves: only the members the library calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/** A connection that creates and sends messages. */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
