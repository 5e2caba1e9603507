/*
 * Fetches a transaction status: run sends a GET to the url, reads an HTTP 200 body into a string,
 * parses it as XML and maps errCode, errDescription and statusCode into a Details, which it passes
 * to the form's handleResult. A non-200 reply, an IOException or an XmlException replaces those
 * values with an error Details.
 */
package biz.teldelor.checkout;

import biz.teldelor.ui.model.Details;
import util.xml.core.XmlException;
import util.xml.core.XmlNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class StatusFetcher implements Runnable
{
	/**
	 * Static, so every StatusFetcher reads into this same 512-byte array.
	 */
	private static byte[] buffer = new byte[512];
	private TransactionForm listener = null;
	private String url = "";
	
	public StatusFetcher(String url, TransactionForm form)
	{
		listener = form;
		this.url = url;
	}
	
	public void run () {
		System.out.println("Connecting : "+url);
	    HttpConnection c = null;
	    InputStream is = null;
	    StringBuffer responseText = new StringBuffer();
	    boolean success = true;
	    try
	    {
	        c = (HttpConnection)Connector.open(url);
	        c.setRequestMethod(HttpConnection.GET);
	        // Built from the MIDP system properties: platform, then profiles and configuration in
	        // parentheses.
	        String userAgent = System.getProperty("microedition.platform") + " ( J2ME " +
	        						System.getProperty("microedition.profiles") + "," +
	        						System.getProperty("microedition.configuration") + ")";
	        c.setRequestProperty("User-Agent",userAgent);

	        
	        int resp = c.getResponseCode();
	        if (resp == HttpConnection.HTTP_OK){
	            is = c.openInputStream();
	            ByteArrayOutputStream bo = new ByteArrayOutputStream();
	            int n = 0;
	            // read returns -1 at end of stream; each pass copies only the n bytes just read.
	            while ((n = is.read(buffer)) != -1) {
	            	bo.write(buffer, 0, n);
	            }
	            
	            responseText.append(new String(bo.toByteArray()));
	            System.out.println("Got back: "+responseText.toString());
	        }
	        else {
	        	success = false;
	        }
	    }
	    catch (IOException ioe) { success = false; ioe.printStackTrace(); }
	    finally {
	        if (is != null) { try { is.close(); } catch (IOException ioe) { ioe.printStackTrace(); }}
	        if (c != null) { try { c.close(); } catch (IOException ioe) { ioe.printStackTrace(); }}
	    }
	    Details details = new Details();
	    try {
		    // Runs even after a failed request: the text is then empty, and since success is
		    // already false the values set here are overwritten below.
		    XmlNode resp = new XmlNode(responseText.toString());
		    details.setName(resp.getString("errCode"));
		    details.setValue(resp.getString("errDescription"));
		    resp.getString("transactionId");
		    details.setType(resp.getString("statusCode"));
	    }
	    catch (XmlException ee) { success = false;ee.printStackTrace(); }
	    if (success == false) {
	    	details.setName("ERROR");
	    	details.setValue("Network error");
	    	details.setType("Error");
	    }
	    listener.handleResult(details);
	}
}
