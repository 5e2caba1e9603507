/*
 * Performs one HTTP request on its own thread and hands the whole body back to the
 * CaptchaController as a string. run opens the URL with the given method and headers and reads the
 * body only on a 200 reply. It closes the stream and the connection, then calls handleResponse,
 * with the text and true, or with an empty string and false on any other status or exception.
 */
package biz.teldelor.captcha;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class CaptchaFetcher implements Runnable {
    /**
     * Chunks of up to 512 bytes are gathered in a ByteArrayOutputStream, so the body's total
     * length need not be known in advance.
     */
    private static byte[] buffer = new byte[512];
    private String url = "";
    private String method = "";
    private CaptchaController callback = null;
    
    public CaptchaFetcher(CaptchaController theCallback, String theUrl, String methodName){
        this.url = theUrl;
        this.callback = theCallback;
        this.method = methodName;
    }
   
    public final void run(){
        String response = "";
        boolean success = true;
        InputStream in = null;
        HttpConnection httpConn = null;
        try{
            httpConn = (HttpConnection) Connector.open(url);
            httpConn.setRequestMethod(method);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Content-Language", "en-US");
            // Describes the device from its MIDP platform, profile and configuration system
            // properties.
            httpConn.setRequestProperty("User-Agent", System.getProperty("microedition.platform") + " ( J2ME " + System.getProperty("microedition.profiles")  + "," + System.getProperty("microedition.configuration") +")");
            // Any status other than 200, redirects included, leaves the response empty and marks
            // failure.
            if (httpConn.getResponseCode() == HttpConnection.HTTP_OK) {
                in = httpConn.openInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int nRead = 0;
                while ((nRead = in.read(buffer)) != -1) 
                    byteArrayOutputStream.write(buffer, 0, nRead);
                // ISO-8859-1 maps each byte to one character, so image bytes come through whole.
                response = new String(byteArrayOutputStream.toByteArray(), "ISO-8859-1");
            } else
                success = false;
        } catch(Exception ex) {
            ex.printStackTrace();
            success = false;
        } finally {
            if (in != null){
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpConn != null){
                try {
                    httpConn.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Called after the finally block, so the connection is already closed when the controller
        // acts on the result.
        callback.handleResponse(response, success);
    }
}
