package biz.teldelor.checkout;

import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.protocol.Logger;
import biz.teldelor.ui.model.Details;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {

    private final TransactionForm form;
    private String payload;
    
    private SmsSender(final TransactionForm form)
    {
        this.form = form;
    }

    public final void setPayload(final String payload)
    {
        this.payload = payload;
    }

    private String recipient;
    
    public final void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * Runs on a worker thread, so recipient and payload must already be set, since both go
     * straight into the URL and the message.
     */
    public final void run()
    {
        LocalizedStrings.getInstance().getSendingSms();
        String returnValue;
        MessageConnection smsconn = null;
        Details details = new Details();
        details.setName("");
        // Now send using WMA
        try {
            Logger.log("Sending sms to : sms://"+recipient);
            Logger.log("Message : "+payload);

            smsconn = (MessageConnection) Connector.open("sms://" + recipient);
            Message message = smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
            ((TextMessage)message).setPayloadText(payload);
            smsconn.send(message);
            smsconn.close();
            // Don't return any special status.
        } catch(ConnectionNotFoundException cnfe) {
            // Each failure becomes an ERROR detail with a fixed message, while the exception text
            // goes only to the log.
            returnValue = "Error: No service";
            details.setName("ERROR");
            details.setValue(returnValue);
            Logger.log(returnValue+" "+cnfe.getMessage());
        } catch(IllegalArgumentException iae) {
            returnValue = "Error in arguments";
            details.setName("ERROR");
            details.setValue(returnValue);
            Logger.log(returnValue+" "+iae.getMessage());            
        } catch(InterruptedIOException iioe) {
            returnValue = "Error: Radio problem";
            details.setName("ERROR");
            details.setValue(returnValue);
            Logger.log(returnValue+" "+iioe.getMessage());            
        } catch(IOException ioe) {
            returnValue = "I/O Error";
            details.setName("ERROR");
            details.setValue(returnValue);
            Logger.log(returnValue+" "+ioe.getMessage());            
        } catch(java.lang.NullPointerException npe) {
            returnValue = "Error Null";
            details.setName("ERROR");
            details.setValue(returnValue);
            Logger.log(returnValue+" "+npe.getMessage());            
        } catch(SecurityException se) {
            returnValue = "Error: Not Allowed";
            details.setName("ERROR");
            details.setValue(returnValue);
            Logger.log(returnValue+" "+se.getMessage());            
        }
        // Reached on every path, so the form always gets a result; an empty name tells
        // handleResult the send succeeded.
        form.handleResult(details);
    }

    /**
     * Package constructor used by TransactionForm; it passes the form on to the private
     * constructor.
     */
    SmsSender(TransactionForm form, byte unused)
    {
        this(form);
    }
}
