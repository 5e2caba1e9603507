/*
 * Event handler that pulls the challenge value and the image URL out of the challenge page as
 * RecordSyncer.parseXml reports its elements. startElement marks when it is inside an input or img
 * element and takes the value attribute of the input named recaptcha_challenge_field. It also
 * joins any img src to the fixed API base; endElement clears the marks. parse drives one shared
 * instance, so its flags carry across calls, and it returns the instance's current ChallengeInfo,
 * which startDocument replaces.
 */
package biz.teldelor.captcha;

import biz.teldelor.parser.DocumentHandler;
import biz.teldelor.ui.RecordSyncer;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ChallengeParser implements DocumentHandler {
    private ChallengeInfo challenge;
    private boolean inInput = false;
    private boolean inImage = false;
    private boolean expectValue = false;
    private static ChallengeParser instance = new ChallengeParser();
    
    public final void startDocument(){
        System.out.println("  start document");
        challenge = new ChallengeInfo();
    }
    
    public final void endDocument(){
        System.out.println("  end document");
    }
    
    public final void startElement(String elem, Hashtable atts){
        System.out.println("    start elem: " + elem);
        if (elem.equals("input"))
            inInput = true;
        if (elem.equals("img"))
            inImage = true;
        Enumeration keys = atts.keys();
        while (keys.hasMoreElements()){
            String key = (String) keys.nextElement();
            String value = (String)atts.get(key);
            // The value is taken from the input whose name is "recaptcha_challenge_field". Hashtable
            // key order is unspecified, so it is looked up rather than awaited in the enumeration.
            if (inInput) {
                if (key.equals("name") && value.equals("recaptcha_challenge_field"))
                    expectValue = true;
                if (expectValue && atts.containsKey("value")) {
                    challenge.challengeField = (String) atts.get("value");
                    expectValue = false;
                    inInput = false;
                }
            }
            // Any src seen inside an img is taken, so if several images appear the last one wins.
            if (inImage && key.equals("src"))
                challenge.setSrc("https://www.google.com/recaptcha/api/" + value);
        }
    }
    
    public final void endElement(String elem){
        System.out.println("    end elem: " + elem);
        if (elem.equals("input"))
            inInput = false;
        if (elem.equals("img"))
            inImage = false;       
    }
    
    public final void characters(String text) {
        System.out.println("        text: " + text);
    }
        
    public static ChallengeInfo parse(DataInputStream in) {
        RecordSyncer.parseXml(instance, in);
        return instance.challenge;
    }
}
