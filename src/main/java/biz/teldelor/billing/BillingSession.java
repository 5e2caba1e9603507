package biz.teldelor.billing;

import biz.teldelor.protocol.ApiClient;
import biz.teldelor.protocol.DeviceInfo;
import biz.teldelor.protocol.Dispatcher;
import biz.teldelor.protocol.LocalizedStrings;
import biz.teldelor.protocol.Logger;
import biz.teldelor.protocol.Message;
import biz.teldelor.protocol.ParamMap;
import biz.teldelor.protocol.PaymentRequest;
import biz.teldelor.ui.RecordSyncer;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
* BillingSession encapsulates a session for managing billing.
* BillingController uses this to communicate with the service.
*/

public final class BillingSession
{
  /**
   * The parent calling function - set for callbacks.
   */
  protected BillingController controller;

  /**
   * The app ID.
   */
  private String appId;

  /**
   * Set by ServiceConnectionHandler. While it is false, requests return false and nothing is
   * dispatched.
   */
  private boolean bound;

  private String simOperator = "";
  
  public static String version = "V1.2";

  private ApiClient serviceBinder;

  private boolean initialized = false;

  private MIDlet midlet = null;

  /**
   * Replies are routed through ResponseHandler. This dispatcher is attached to every outgoing
   * message.
   */
  private Dispatcher messenger = new Dispatcher(new ResponseHandler(this));

  /**
   * Null until the service is bound and again after a disconnect, so dispatchRequest needs a bound
   * session.
   */
  private Dispatcher service = null;

  private String amount = "";

  private String operators = "";

  public String operation = "";

  private String description = "";

  private String reference = "";

  private String currency = "";

  private String appRef = "";

  private PaymentRequest billRequest = null;

  /**
   * Constructor for the TeldeLor API Session.
   *
   * @param theAppId App identifier
   */
  public BillingSession(BillingController controller,String theAppId,MIDlet payMain)
  {
    this.serviceBinder = new ServiceConnectionHandler(this);
    this.midlet = payMain;
    serviceBinder.setDisplay(Display.getDisplay(midlet));
    this.controller = controller;
    this.appId = theAppId;
    Logger.log("API calling Binding Service ");
    // message type 1 binds the service
    Message startMessage = new Message(null,1,this.hashCode(),0);
    serviceBinder.start(startMessage);
  }



  /**
   * Retrieves the billing methods.
   * Calls the service to retrieve the billing methods
   */

  public final boolean requestMethods()
  {
  // Set before resolving the operator, because both resolveSimOperator and dispatchRequest branch
  // on it.
  this.operation = "BILLING_METHODS";
  boolean result = false;
    if(bound)
    {
      result = true;
      resolveSimOperator();
    }
    return result;
  }

    /**
   * Updates the billing methods.
   * Calls the service to update the billing methods
   */

  public final boolean requestUpdate()
  {
  this.operation = "UPDATE_BILLING_METHODS";
  boolean result = false;
    if(bound)
    {
      result = true;
      resolveSimOperator();
    }
    return result;
  }

  /**
   * Submits a bill for payment.
   * @param amount Amount to be charged
   * @param currency Currency to be used for the charge
   * @param operators Operators that may bill, as "[a;b]" or "*"
   * @param reference Human-friendly reference for the item
   * @param description Detailed description of the item
   * @param appRef Application reference
   */
  public final boolean requestBill(String amount, String currency, String operators, String reference, String description, String appRef)
  {
    this.operation = "BILL";
    this.amount = amount;
    this.operators = operators;
    this.description = description;
    this.reference = reference;
    this.currency = currency;
    this.appRef = appRef;
    boolean result = false;
    if(bound)
    {
      result = true;
      resolveSimOperator();
    }
    return result;
  }

  /**
   * Built from a bill request whose operation is the request kind, as dispatchRequest does with
   * "BILL".
   */
  private ParamMap buildMethodsRequest()
  {
    ParamMap billingParams = new ParamMap();
    this.billRequest = this.buildBillRequest();

    billRequest.setOperation("BILLING_METHODS");

    billingParams.put("request",this.billRequest);

    return billingParams;
  }

  private PaymentRequest buildBillRequest()
  {
    PaymentRequest request = new PaymentRequest();
    request.setVersion(version);
    request.setAppId(this.appId);

    request.setAppRef(this.appRef);
    request.setGraphicsSize("NONE");
    request.setTest(false);
    request.setSimOperator(simOperator);
    
    Display device = Display.getDisplay(midlet);
    // Width plus height of the current displayable, which must not be null. For example, 240x320
    // gives 560, which is "LOW". Sums of 800 and up give HIGH, 600–799 MEDIUM, 300–599 LOW, and
    // under 300 LOWLOW.
    int size = device.getCurrent().getWidth()+device.getCurrent().getHeight();
    
    String itemSize = "HIGH";
    if(size < 800)
     itemSize = "MEDIUM";
    if(size < 600)
     itemSize = "LOW";
    if(size < 300)
     itemSize = "LOWLOW";
    
    request.setGraphicsSize(itemSize);
    
    return request;
  }

  /**
   * Lookup order: the saved operator, then the IMSI from DeviceInfo, then a manual
   * choice. For a bill, the form's choice comes back through onOperatorSelected. Other requests
   * get a status 2 PricePoints at once.
   */
  private void resolveSimOperator()
  {
  	this.simOperator = LocalizedStrings.getInstance().getSimOperator();
    if(this.simOperator.equals(""))
    {
      DeviceInfo info = new DeviceInfo();
      simOperator = info.getImsi(true);
      RecordSyncer sync = new RecordSyncer();
      if(simOperator.equals(""))
      {
        sync.setMccmncSim(false);
        if(operation=="BILL")
        {
          NetworkSelectForm operatorForm = new NetworkSelectForm(LocalizedStrings.getInstance().getSelect(),this.controller);
          Display current = Display.getDisplay(midlet);
          current.setCurrent(operatorForm);
        }
        else
        {
          PricePoints points = new PricePoints();
          points.status = 2;
          this.controller.onPricePoints(points);
        }
      }
      else
      {
        sync.setMccmncSim(true);
			  // Saving the SIM operator lets later requests skip the IMSI read.
			  LocalizedStrings.getInstance().setSimOperator(simOperator);
        this.dispatchRequest(simOperator);
      }
    }
    else
    {
      this.dispatchRequest(simOperator);
    }
  }



  /**
   * Force shows the operator form.
   */
  public final void showOperatorForm()
  {
    NetworkSelectForm operatorForm = new NetworkSelectForm(LocalizedStrings.getInstance().getSelect(),this.controller);
    Display current = Display.getDisplay(midlet);
    current.setCurrent(operatorForm);

    RecordSyncer sync = new RecordSyncer();
    sync.setMccmncSim(false);
 }

  /**
   * The message type follows the operation: 5 for a bill, 99 for methods, 98 for an update.
   * ResponseHandler switches on the same numbers.
   */
  public final void dispatchRequest(String operator)
  {
    this.simOperator = operator;
    if(this.operation.equals("BILL"))
    {
//populate the appropriate data fields.
      ParamMap billingParams = new ParamMap();
      this.billRequest = this.buildBillRequest();

      billRequest.setOperation("BILL");

      billRequest.setAmount(this.amount);
      billRequest.setCurrency(this.currency);
      billRequest.setOperators(this.operators);
      billRequest.setReference(this.reference);
      billRequest.setDescription(this.description);

      billingParams.put("request",this.billRequest);

      Hashtable billingData = billingParams.getParams();

      Message payMessage = new Message(null,5,this.hashCode(), 0);
      payMessage.setProperties(billingData);
      payMessage.dispatcher = this.messenger;

      service.dispatch(payMessage);

    }
    if(this.operation.equals("BILLING_METHODS"))
    {
      Hashtable methodData = buildMethodsRequest().getParams();
      Message methodMessage = new Message(null,99,this.hashCode(), 0);
      methodMessage.setProperties(methodData);
      methodMessage.dispatcher = this.messenger;
      service.dispatch(methodMessage);
      // onComplete fires right after sending, before any reply. ResponseHandler calls it again
      // when the 99 reply arrives.
      controller.onComplete();
    }
    if(this.operation.equals("UPDATE_BILLING_METHODS"))
    {
      Hashtable methodData = buildMethodsRequest().getParams();
      Message methodMessage = new Message(null,98,this.hashCode(), 0);
      methodMessage.setProperties(methodData);
      methodMessage.dispatcher = this.messenger;
      service.dispatch(methodMessage);
      controller.onComplete();
    }
  }

  /**
   * Flattens every band of every method into one list, tagging each with its method's operator.
   * Methods with null priceBands are skipped.
   */
  static PricePoints buildPricePoints(BillingMethods methods)
  {
    System.out.println("Methods are :"+methods.toString());
    PricePoints results = new PricePoints();
    BillingMethod[] allMethods = methods.methods;
    PriceBand[] allBands = null;

    for(int loop=0;loop<methods.methods.length;loop++)
    {
      allBands = allMethods[loop].priceBands;

      if(allBands!=null)
      {
        for(int bandloop=0;bandloop<allBands.length;bandloop++)
        {
          results.addPricePoint(allBands[bandloop], methods.methods[loop].operator);
        }
      }
    }
    return results;
  }



  /**
   * Allows the service connection class to bind the service
   *
   */

  static Dispatcher setService(BillingSession session,Dispatcher theService)
  {
    // Static package-level setters let ServiceConnectionHandler update private session fields.
    session.service = theService;
    return theService;
  }



  /**
   * Indicator for service status.
   *
   */

  static boolean setBound(BillingSession session,boolean theBound)
  {
    session.bound = theBound;
    return theBound;
  }
}
