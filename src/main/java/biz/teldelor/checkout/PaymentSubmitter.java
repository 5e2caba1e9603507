/*
 * Sends one payment request: run copies the PaymentRequest fields, plus the given tpRef and type,
 * into an XmlNode and POSTs its text form to the url. Only the response code is read, and it is
 * just logged; failures are printed, and any opened connection is closed in the finally block.
 */
package biz.teldelor.checkout;

import biz.teldelor.protocol.PaymentRequest;
import util.xml.core.XmlException;
import util.xml.core.XmlNode;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PaymentSubmitter implements Runnable
{
	private PaymentRequest request = null;
	private String tpRef = "";
	
	private String url = ""; 
	private String type = ""; 
	
	/**
	 * Argument order is type, then url: type becomes the Type field and url the address posted to.
	 */
	public PaymentSubmitter(PaymentRequest request, String tpRef, String type, String url) {
		this.request = request;
		this.tpRef = tpRef;
		this.url = url;
		this.type = type;
	}
	
	
	public void run () {
		XmlNode req = new XmlNode();
        HttpConnection c = null;

        // If a put throws, the later fields are not added, but the partial node is still sent
        // below.
        try {
            req.put("AppId",request.getAppId());
            req.put("Amount", request.getAmount());
            req.put("Currency", request.getCurrency());
            req.put("SimOperator", request.getSimOperator());
            req.put("AppRef", request.getAppRef());
            req.put("AppUser", request.getReference());
            req.put("Description", request.getDescription());
            req.put("TPRef", tpRef);
            req.put("Type", type);
            req.put("Version", request.getVersion());
            
        } catch (XmlException ee) { ee.printStackTrace(); }
        
		System.out.println("Connecting : "+url);
	    DataOutputStream dos = null;
	    
	    try
	    {
	        c = (HttpConnection)Connector.open(url);
	        c.setRequestMethod(HttpConnection.POST);
	        c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
	        // Getting the output stream may flush the headers
	        dos = c.openDataOutputStream();
	        System.out.println("Writing "+req.toString());
	        // The text is encoded with the platform's default charset.
	        dos.write(req.toString().getBytes());
	        dos.close();
	        // getResponseCode waits for the server's reply; the body is never read.
	        int resp = c.getResponseCode();
	        System.out.println("Response code is"+resp);
	    }
	    catch (IOException ioe) { ioe.printStackTrace(); }
	    finally {
	        // c stays null if Connector.open failed, so only an opened connection is closed.
	        if (c != null) {
	            try { c.close(); } catch(IOException ioe) { ioe.printStackTrace(); }
	        }
	    }
	}
	
}
