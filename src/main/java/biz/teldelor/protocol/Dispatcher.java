/*
 * Forwards messages to an ApiClient; dispatch works only on an instance built with the ApiClient
 * constructor, since the other constructor leaves sender null.
 */
package biz.teldelor.protocol;

public final class Dispatcher {
    private RequestHandler handler = null;
    private ApiClient sender = null;
    
    public Dispatcher(RequestHandler theHandler){
        handler = theHandler;
    }
    
    public Dispatcher(ApiClient theHandler){
        sender = theHandler;
    }
        
    public final void dispatch(Message message){
        sender.send(message);
    }
    
    public final RequestHandler getHandler(){
        return handler;
    }

}
