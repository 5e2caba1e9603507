/*
 * Receives connection events for the client that BillingSession's constructor starts. Binding
 * gives the session a Dispatcher over this client and sets the bound flag that its request methods
 * check. Disconnection clears both and reports completion to the controller.
 */
package biz.teldelor.billing;

import biz.teldelor.protocol.ApiClient;
import biz.teldelor.protocol.Dispatcher;
import biz.teldelor.protocol.Logger;

final class ServiceConnectionHandler extends ApiClient
{
  private final BillingSession session;

  ServiceConnectionHandler(BillingSession newOwner)
  {
    this.session = newOwner;
  }


  /**
  * Occurs when the service is bound.
  *
  */
  public final void onBound()
  {
    Logger.log("API class ServiceConnection onServiceConnected called ");
    BillingSession.setService(this.session, new Dispatcher(this));
    BillingSession.setBound(this.session, true);
  }


  /**
  * Occurs when the service is disconnected.
  *
  */
  public final void onDisconnected()
  {
    Logger.log("API class ServiceConnection onServiceDeisconnected called ");
  	BillingSession.setService(this.session, null);
  	BillingSession.setBound(this.session,false);
    this.session.controller.onComplete();
  }
}
