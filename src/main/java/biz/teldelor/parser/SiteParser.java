package biz.teldelor.parser;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

import biz.teldelor.billing.BillingMethod;
import biz.teldelor.billing.PriceBand;
import biz.teldelor.billing.SmsPrice;
import biz.teldelor.ui.PaymentInfo;
import biz.teldelor.ui.model.SiteEntry;

/**
 * Reads the price point server's JSON.
 *
 * <p>parseSites reads the server's answer, the sites whose anchor changed:
 * <pre>
 * {"sites":[{"name":"shop","anchor":"2026-12-01","key":{ site }}, ...]}
 * </pre>
 * name names the RMS store, anchor is the site's version and key is the site itself, whose text
 * RecordSyncer stores and later hands to parseSite:
 * <pre>
 * {"methods":[{"id":"1","name":"Shop","type":"HTTP","label":"Card","operator":"65501",
 *   "code":"CC","definitions":"&lt;methods&gt;...&lt;/methods&gt;",
 *   "selectedImage":"base64 PNG","unselectedImage":"base64 PNG",
 *   "bands":[{"id":"b1","label":"Rand","description":"","price":"1.00","currency":"ZAR",
 *     "operation":"BILL","enabled":true,"min":"1.00","max":"100.00","step":"0.50",
 *     "payment":{"currency":"ZAR","value":"5.00","valueNett":"4.39","operatorCode":"65501",
 *                "msisdn":"31234","keyword":"PAY"},
 *     "sms":{"amount":"5.00","shortcode":"31234","keyword":"PAY"}}]}]}
 * </pre>
 * name, anchor and key of a site, id and operator of a method, and currency, min, max and step
 * of a band are required; payment and sms are optional; every other member defaults to "" (enabled
 * to true). definitions is the XML that checkout.MethodParser reads.
 */
public final class SiteParser {

    public static SiteEntry[] parseSites(String text) throws ParseException {
        try {
            JSONArray sites = new JSONObject(text).getJSONArray("sites");
            SiteEntry[] entries = new SiteEntry[sites.length()];
            for (int i = 0; i < entries.length; i++) {
                JSONObject site = sites.getJSONObject(i);
                entries[i] = new SiteEntry();
                entries[i].setName(site.getString("name"));
                entries[i].setAnchor(site.getString("anchor"));
                entries[i].setKey(site.getJSONObject("key").toString());
            }
            return entries;
        } catch (JSONException e) {
            throw new ParseException("Bad sites: " + e.getMessage());
        }
    }

    public static SiteEntry parseSite(String text) throws ParseException {
        try {
            JSONArray methods = new JSONObject(text).getJSONArray("methods");
            BillingMethod[] result = new BillingMethod[methods.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = parseMethod(methods.getJSONObject(i));
            }
            SiteEntry site = new SiteEntry();
            site.setKey(text);
            site.setMethods(result);
            return site;
        } catch (JSONException e) {
            throw new ParseException("Bad site: " + e.getMessage());
        }
    }

    private static BillingMethod parseMethod(JSONObject json) throws JSONException {
        BillingMethod method = new BillingMethod();
        method.id = json.getString("id");
        method.operator = json.getString("operator");
        method.name = json.optString("name");
        method.type = json.optString("type");
        method.label = json.optString("label");
        method.methodCode = json.optString("code");
        method.methodDefinitions = json.optString("definitions");
        method.selectedImage = json.optString("selectedImage");
        method.unselectedImage = json.optString("unselectedImage");
        JSONArray bands = json.getJSONArray("bands");
        method.priceBands = new PriceBand[bands.length()];
        for (int i = 0; i < bands.length(); i++) {
            method.priceBands[i] = parseBand(bands.getJSONObject(i));
        }
        return method;
    }

    private static PriceBand parseBand(JSONObject json) throws JSONException {
        PriceBand band = new PriceBand();
        band.currency = json.getString("currency");
        band.min = json.getString("min");
        band.max = json.getString("max");
        band.step = json.getString("step");
        band.id = json.optString("id");
        band.label = json.optString("label");
        band.description = json.optString("description");
        band.price = json.optString("price");
        band.operation = json.optString("operation");
        band.enabled = json.optBoolean("enabled", true);
        if (json.has("payment")) {
            JSONObject payment = json.getJSONObject("payment");
            band.paymentInfo = new PaymentInfo();
            band.paymentInfo.currency = payment.optString("currency");
            band.paymentInfo.value = payment.optString("value");
            band.paymentInfo.valueNett = payment.optString("valueNett");
            band.paymentInfo.operatorCode = payment.optString("operatorCode");
            band.paymentInfo.msisdn = payment.optString("msisdn");
            band.paymentInfo.keyword = payment.optString("keyword");
        }
        if (json.has("sms")) {
            JSONObject sms = json.getJSONObject("sms");
            band.smsPrice = new SmsPrice();
            band.smsPrice.amount = sms.getString("amount");
            band.smsPrice.shortcode = sms.getString("shortcode");
            band.smsPrice.keyword = sms.optString("keyword");
        }
        return band;
    }
}
