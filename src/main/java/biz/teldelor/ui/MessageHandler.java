package biz.teldelor.ui;

import biz.teldelor.billing.BillingMethods;
import biz.teldelor.billing.BillingResult;
import biz.teldelor.protocol.ApiClient;
import biz.teldelor.protocol.Logger;
import biz.teldelor.protocol.Message;
import biz.teldelor.protocol.MessageSerializer;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

// Route protocol messages between the UI and transport layers
public final class MessageHandler implements PaymentListener {
    // Display used by the local UI session
    private Display display;

    // Transport client that receives serialized outgoing messages
    private ApiClient transport = null;

    // Message currently being handled by the local UI session
    private Message currentMessage = null;

    // Store the display and transport dependencies
    public MessageHandler(ApiClient client, Display display) {
        this.display = display;

        this.transport = client;
    }

    // Return the display owned by this handler
    public final Display getDisplay() {
        return display;
    }

    // Handle an incoming serialized protocol message
    public final void onMessage(byte[] bytes) {
        // Every incoming message replaces currentMessage, so only the latest one is kept.
        Message message = new MessageSerializer().deserialize(bytes);
        currentMessage = message;
        Logger.log("PayVendor received message type: " +
                             message.primaryCode);

        // Codes 1 and 2 are sent straight back unchanged. Code 5 opens the payment methods screen,
        // and codes 98 and 99 pass their properties to a RecordSyncer. Other codes are ignored.
        switch (message.primaryCode) {
        // Forward these messages straight back through the transport
        case 1:
            send(message);

            return;

        case 2:
            send(message);

            return;

        case 5: {
            Hashtable props = currentMessage.getProperties();
            Logger.log("Creating Payment Methods Screen");

            PaymentMethodCanvas screen = new PaymentMethodCanvas(this,
                                                                 currentMessage.getTimestamp(),
                                                                 props,
                                                                 display);
            Logger.log("Going to display payment screen");
            display.setCurrent(screen);

            break;
        }

        case 98: {
            Hashtable props = currentMessage.getProperties();
            new RecordSyncer(this, props, currentMessage.getTimestamp()).upload();

            return;
        }

        case 99: {
            Hashtable props = currentMessage.getProperties();
            new RecordSyncer(this, props, currentMessage.getTimestamp()).collectMethods();

            return;
        }

        default:
            break;
        }
    }

    // Send a protocol message through the transport client
    private void send(Message msg) {
        Logger.log("PayVendor sending message type: " +
                             msg.primaryCode);

        MessageSerializer ser = new MessageSerializer();
        // Each message is serialized fresh and handed to the transport.
        transport.onMessage(ser.serialize(msg));
    }

    // Send local billing data back to the host
    public final void onBillingMethods(BillingMethods methods, long timestamp) {
        Hashtable props = methods.serialize(new Hashtable());
        // The reply uses code 99 and carries the timestamp it was given.
        Message response = new Message(null, 99,
                                       0, 0);
        response.setTimestamp(timestamp);
        response.setProperties(props);

        send(response);
    }

    // Send the billing transaction result back to the host
    public final void sendTransaction(BillingResult result, long timestamp) {
        Hashtable props = new Hashtable();

        props.put("AMOUNT", result.amount);
        props.put("APP_ID", result.appId);
        props.put("APP_REF", result.appRef);
        props.put("CURRENCY", result.currency);
        props.put("MESSAGE", result.message);
        props.put("OPERATION", result.operation);
        props.put("TRUSTPAYREF", result.teldeLorRef);
        props.put("TEST", result.isTest);
        props.put("SUCCESS", BillingResult.toBoolean(result.success));

        // The transaction result goes out under code 5, the same code that opens the payment
        // screen.
        Message response = new Message(null,
                                       5, 0, 0);

        response.setTimestamp(timestamp);
        response.setProperties(props);

        send(response);
    }

    // Forward the result to the active payment screen or send it to the host
    public final void reload(boolean result, long timestamp) {
        // While the payment screen is showing, the result only reloads that screen and nothing is
        // sent. Otherwise the host gets code 98 with a "success" property.
        Displayable screen = display.getCurrent();

        if (screen instanceof PaymentMethodCanvas) {
            ((PaymentMethodCanvas) screen).reload(true, timestamp);
        } else {
            Message response = new Message(null,
                                           98, 0, 0);
            response.setTimestamp(timestamp);

            Hashtable props = new Hashtable();
            props.put("success", new Boolean(result));

            response.setProperties(props);
            send(response);
        }
    }
}
