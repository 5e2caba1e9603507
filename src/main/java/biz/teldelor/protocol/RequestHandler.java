/*
 * Base message handler whose handle method does nothing, so a plain instance ignores every
 * message.
 */
package biz.teldelor.protocol;

public class RequestHandler {
    public void handle(Message request) {
    }
    
    public RequestHandler(){
        
    }
}
