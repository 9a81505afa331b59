package com.example.mask_talk.base;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The page's JavaScript hands its HTML out to the app through this object ("HTMLOUT").
 */
public class HtmlOutInterface {
    private String html;

    public HtmlOutInterface(Activity activity) {
    }

    @JavascriptInterface
    public void processHTML(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }
}
