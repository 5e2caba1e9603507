/*
 * Posts a request body to an HTTPS price point service and hands the reply to a RecordSyncer. The
 * constructor builds the URL from the application, operator and graphics values plus the SIM value
 * from RecordSyncer.getMccmncSim. run opens the connection, posts the body, reads the whole
 * response when the status is 200, closes each stream and the connection, then calls saveAnchors
 * with the text and a success flag.
 */
package biz.teldelor.ui;

import biz.teldelor.protocol.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches the price points from the server, meant to run on its own thread<br>
 */
public final class PricePointFetcher implements Runnable {

    private String url = "";
    private String body = "";
    private RecordSyncer callback = null;
    /**
     * Reused read buffer; each read copies up to 512 bytes into the collected output.
     */
    private byte[] buffer = new byte[512];

    /**
     * Builds the price point request url.
     *
     * @param body     request body to post
     * @param callback receiver of the response
     */
    public PricePointFetcher(String application,
                             String operator,
                             String graphics,
                             String body,
                             RecordSyncer callback) {
        this.callback = callback;
        this.body = body;
        String isSim = RecordSyncer.getMccmncSim();

        this.url = "https://my.paymentsite.example/PricePointProcessor/GetPricepoints?application=" + application + "&operator=" + operator + "&graphics=" + graphics + "&issim=" + isSim;

    }

    /**
     * Posts the body and hands the response to the callback.
     *
     * @see java.lang.Runnable#run()
     */
    public void run() {
        Logger.log("*****************************");
        Logger.log("Connecting to " + this.url);
        Logger.log("Sending " + this.body);
        // ok stays true only if the status is 200 and no open, read or close throws; data stays
        // empty unless a 200 response was read.
        boolean ok = true;
        String data = "";


        OutputStream os = null;
        InputStream is = null;
        HttpConnection conn = null;
        try {
            conn = (HttpConnection) Connector.open(this.url);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent",
                    new StringBuffer().append(System.getProperty("microedition.platform")).append(" ( J2ME ").append(System.getProperty("microedition.profiles")).append(",").append(System.getProperty("microedition.configuration")).append(")").toString());
            conn.setRequestProperty("Transfer-Encoding", "chunked");
            os = conn.openOutputStream();
            // getBytes encodes the body with the platform default encoding.
            os.write(this.body.getBytes());
            os.flush();
            // Check HTTP response code
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openInputStream();
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                int i = 0;
                // Reads until end of stream, so the whole response is held in memory before
                // decoding.
                while ((i = is.read(this.buffer)) != -1) {
                    content.write(this.buffer, 0, i);
                }
                data = new String(content.toByteArray());
            } else {
                ok = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            // Each close is tried separately, and a failing close also marks the fetch as failed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }

            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
        }
        // The callback runs on the thread that runs this method, getting an empty string when
        // nothing was read.
        this.callback.saveAnchors(data, ok);
    }
}
