/*
 * Sends protocol messages through a MessageHandler transport and routes each reply back to the
 * request that produced it. Each outgoing message is stamped with a unique key drawn from the
 * current time, and is stored in pendingRequests under that key. onMessage deserializes a reply,
 * removes the entry matching the reply's timestamp, and then switches on primaryCode. start must
 * run before send, because start creates the transport that send writes to. The transport is built
 * with whatever display setDisplay stored before start.
 */
package biz.teldelor.protocol;

import java.util.Date;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;

import biz.teldelor.ui.MessageHandler;

public class ApiClient {
    private MessageHandler transport = null;
    private Hashtable pendingRequests = new Hashtable();
    private Message currentRequest = null;
    private Display display = null;

    /**
     * The key starts at the current time in milliseconds and goes up by one until it is free. For
     * example, if 1000 is taken and 1001 is free, the message is stored under 1001 and 1001 is
     * returned. Two sends in the same millisecond therefore get distinct keys, and the returned
     * number always equals the stored key.
     */
    private long registerPending(Message serviceArgs) {
      long serviceCounter = (new Date()).getTime();
      Long key = new Long(serviceCounter);
      while (pendingRequests.containsKey(key)) {
          key = new Long(++serviceCounter);
      }
      pendingRequests.put(key, serviceArgs);
      return serviceCounter;
    }

    private void sendConnectedCall() {
        Logger.log("API got Connected Call ");
        // The connect message goes through the same pending table as ordinary sends, so a code 1
        // reply carrying its stamp finds it and triggers onBound.
        long counter = this.registerPending(this.currentRequest);
        this.currentRequest.setTimestamp(counter);
        MessageSerializer ms = new MessageSerializer();
        byte[] obj = ms.serialize(this.currentRequest);
        transport.onMessage(obj);
    }

    public final void start(Message connectCall) {
        // Replacing the table drops the entries of any earlier session. Late replies to those
        // entries find nothing and skip the cases that need a matched request.
        pendingRequests = new Hashtable();
        this.currentRequest = connectCall;
        transport = new MessageHandler(this, display);
        sendConnectedCall();
    }

    public final void send(final Message msg) {
        this.currentRequest = msg;

        final long counter = registerPending(msg);
        msg.setTimestamp(counter);

        final MessageSerializer ms = new MessageSerializer();

        Logger.log("API sending message type: " + msg.primaryCode);
        final byte[] obj = ms.serialize(msg);
        transport.onMessage(obj);
    }

    public final void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * These two hooks are empty and, unlike the other public methods, not final, so a subclass can
     * override them.
     */
    public void onBound() {

    }

    public void onDisconnected() {

    }

    public final void onMessage(byte[] obj) {
        final MessageSerializer ms = new MessageSerializer();
        final Message returnedCall = ms.deserialize(obj);
        long timeStamp = returnedCall.getTimestamp();
        Logger.log("API received message type: " + returnedCall.primaryCode);

        Message serviceArgs = null;
        {
           // The entry is removed whether or not it was found, so each key answers at most one
           // reply. A second reply with the same stamp finds null.
           Long stampObject = new Long(timeStamp);
           Object pending = pendingRequests.get(stampObject);
           if (pending != null) {
              if (pending instanceof Message) {
                 serviceArgs = (Message) pending;
              }
           }
           pendingRequests.remove(stampObject);
        }
        // Code 1 calls onBound only when the stamp matched. Code 2 calls onDisconnected with no
        // match needed. Codes 5, 98 and 99 hand the reply to the handler of the matched request's
        // dispatcher. Any other code is dropped after the entry is removed.
        switch (returnedCall.primaryCode) {
        case 1:
            if (serviceArgs != null) {
                Logger.log("API BOUND TO CLEARCHARGE");
                onBound();
            }
            break;
        case 2:
            {
                Logger.log("Calling onServiceDisconnected");
                onDisconnected();
            }
            break;
        case 5:
            {
                if (serviceArgs != null) {
                    final Dispatcher props = serviceArgs.dispatcher;
                    final RequestHandler responseHandler = props.getHandler();
                    responseHandler.handle(returnedCall);
                }
            }
            break;
        case 98:
            {
                if (serviceArgs != null) {
                    final Dispatcher props = serviceArgs.dispatcher;
                    final RequestHandler responseHandler = props.getHandler();
                    responseHandler.handle(returnedCall);
                }
            }
            break;
        case 99:
            {
                if (serviceArgs != null) {
                    final Dispatcher props = serviceArgs.dispatcher;
                    final RequestHandler responseHandler = props.getHandler();
                    responseHandler.handle(returnedCall);
                }
            }
            break;
        }
    }
}
