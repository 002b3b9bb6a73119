/*
 * Prepares an HTML fragment for a WebView: every img is forced to full width with automatic
 * height, then the document is loaded with JavaScript and network images enabled in a
 * single-column layout.
 */
package com.renranor.houserropertyshop.utils;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlUtils {

    /**
     * 图片自适应屏幕宽度
     */
    private static String formatHtml(String htmlStr) {
        // 创建Document对象
        Document doc = Jsoup.parse(htmlStr);
        for (Iterator iterator = doc.getElementsByTag("img").iterator(); iterator.hasNext();) {
            Element img = (Element) iterator.next();
            img.attr("width", "100%").attr("height", "auto");
        }
        Log.i("INFO", doc.toString());
        return doc.toString();
    }

    public static void loadHtml(WebView webView, String htmlStr) {
        // Mixed-content mode only exists from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With a null base URL, relative image and link paths have nothing to resolve against, so
        // images need absolute URLs.
        webView.loadDataWithBaseURL(null, formatHtml(htmlStr), "text/html;charset=utf-8", "utf-8", null);
    }

}
