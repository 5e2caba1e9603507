// Stand-in for a phone's SMS radio, a device the emulator does not have. MicroEmulator's Connector
// opens "sms://..." with this class; it sends nothing, but records each text message it is given.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

import standin.Records;

public class Connection implements MessageConnection, ConnectionImplementation {
    private String recipient = "";

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        Connection connection = new Connection();
        connection.recipient = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Unsupported message type: " + type);
        }
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (recipient.length() == 0) {
            throw new IllegalArgumentException("No recipient");
        }
        Records.record("sms", "to=" + recipient + " text=" + ((Text) msg).text);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String text = "";

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
