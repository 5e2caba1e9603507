/*
 * Guesses the handset maker from microedition.platform, then tries the generic IMSI properties and
 * after them the maker's own keys until one gives a usable value. Each check treats null, the text
 * "null" and the empty string as not found. The first five characters of the IMSI are returned,
 * with RecordSyncer's stored code as a fallback when the caller allows it.
 */
package biz.teldelor.protocol;

import biz.teldelor.ui.RecordSyncer;

public final class DeviceInfo {
    /**
     * Returns the first five characters of an IMSI read from vendor-specific system properties. If
     * none is found and useStoredMccMnc is true, RecordSyncer.getMccmnc is used instead; otherwise
     * the result is empty.
     */
    public static String getImsi(boolean useStoredMccMnc) {
        int deviceType = 0;//0 = nokia, 1 = Sonyericsson, 2=motorola, 3 = samsung, 4 = siemmens ...
        // The checks run in order and all apply, so the last matching name decides; a platform
        // naming none keeps 0 and goes through the first group's keys.
        String platform = System.getProperty("microedition.platform");
        if (platform.toLowerCase().indexOf("nokia")>=0) deviceType = 0;
        if (platform.toLowerCase().indexOf("sony")>=0) deviceType = 1;
        if (platform.toLowerCase().indexOf("eric")>=0) deviceType = 1;
        if (platform.toLowerCase().indexOf("moto")>=0) deviceType = 2;
        if (platform.toLowerCase().indexOf("samsung")>=0) deviceType = 3;
        if (platform.toLowerCase().indexOf("siemens")>=0) deviceType = 4;
        String imsi;
        try {
            imsi  = System.getProperty("IMSI");
            // Generic keys come first; the maker-specific keys are tried only if both are unset.
            if (imsi ==null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("phone.imsi");
        if (deviceType ==0) {
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("com.nokia.mid.mobinfo.IMSI");
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("com.nokia.mid.imsi");
            }
            else if (deviceType ==1) {
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("com.sonyericsson.imsi");
            }
            else if (deviceType ==2) {
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("IMSI");
            }
            else if (deviceType ==3) {
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("com.samsung.imei");
            }
            else if (deviceType ==4) {
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("com.siemens.imei");
            }
            else {
                if (imsi == null || imsi.equals("null") || imsi.equals("")) imsi = System.getProperty("imsi");
            }
        } catch (Exception r) {
            return r.getMessage();
        }
            
        String mccMnc = "";
        // substring(0, 5) needs at least five characters. The placeholders "null" and "" count as
        // absent here too.
        if (imsi != null && !imsi.equals("null") && !imsi.equals("")) 
            mccMnc = imsi.substring(0, 5);
        else if (useStoredMccMnc) {
            mccMnc = RecordSyncer.getMccmnc();
        }
        return mccMnc;
    }
}
