package biz.teldelor.ui.model;

import biz.teldelor.billing.BillingMethod;

// A site of the price point server: its name, its anchor (version), its stored text and methods
public final class SiteEntry {
    private String name = "";
    private String anchor = "";
    // The site's text as stored in RMS and read back by SiteParser.parseSite
    private String key = "";
    private BillingMethod[] methods = new BillingMethod[0];

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAnchor() {
        return anchor;
    }

    public final void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final BillingMethod[] getMethods() {
        return methods;
    }

    public final void setMethods(BillingMethod[] methods) {
        this.methods = methods;
    }
}
