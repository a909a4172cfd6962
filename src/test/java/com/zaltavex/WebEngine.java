/*
 * Routes each loadUrl call. A javascript: URL is posted to the main looper, while a page URL is
 * fetched on a background thread and its HTML is posted back to open. open builds a fresh Rhino
 * scope in page, and run and setTimeout callbacks later use that scope, so a script has an effect
 * only once some page has opened.
 */
package com.zaltavex;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's part in web pages, which Robolectric's WebView does not load: an http(s) URL is
 * fetched, its scripts run in Rhino (with window, document.getElementById, setTimeout on the main
 * looper and the app's JavaScript interfaces), then the WebViewClient hears onPageFinished; a
 * "javascript:" URL runs in the loaded page, percent-decoded as WebView does.
 */
@Implements(WebView.class)
public class WebEngine extends ShadowWebView {
    /**
     * Non-greedy with DOTALL, so each inline body is captured even across lines; tag attributes,
     * src included, are skipped.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);
    /**
     * window aliases the global scope, so window.Android finds a bound interface; getElementById
     * creates and caches an element with an empty style on first lookup.
     */
    private static final String DOM = "var window = this; var document = { all: {}, getElementById: function (id) {"
            + " return this.all[id] || (this.all[id] = { id: id, style: {} }); } };";
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Bound into each page when it opens; an interface added later is seen only after the next
     * load.
     */
    private final Map<String, Object> interfaces = new HashMap<>();
    /**
     * Null until the first open finishes, and replaced on every load.
     */
    private ScriptableObject page;
    @RealObject private WebView view;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            // Dropping 11 characters removes "javascript:", and "+" is escaped first so that it is
            // not decoded as a space: "a%20+%201" gives "a + 1".
            String script = URLDecoder.decode(url.substring(11).replace("+", "%2B"), StandardCharsets.UTF_8);
            main.post(() -> run(script));
            return;
        }
        super.loadUrl(url);
        new Thread(() -> {
            String html = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // The body is read as UTF-8 whatever charset the response declares.
                    html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                // A failed fetch still opens the page, with empty HTML, so onPageFinished fires.
                System.out.println("WebEngine: " + url + ": " + e);
            }
            String loaded = html;
            main.post(() -> open(url, loaded));
        }).start();
    }

    private void open(String url, String html) {
        js(cx -> {
            page = cx.initStandardObjects();
            cx.evaluateString(page, DOM, "dom", 1, null);
            ScriptableObject.putProperty(page, "setTimeout", new BaseFunction() {
                @Override
                public Object call(Context c, Scriptable scope, Scriptable thisObj, Object[] args) {
                    Function f = (Function) args[0];
                    long delay = args.length > 1 ? (long) Context.toNumber(args[1]) : 0;
                    // The page field is read when the timer fires, so a page loaded in between
                    // receives the callback.
                    main.postDelayed(() -> js(later -> f.call(later, page, page, new Object[0])), delay);
                    return null;
                }
            });
            // Rhino wraps each object so that scripts can call its public methods by name.
            interfaces.forEach((name, object) -> ScriptableObject.putProperty(page, name, Context.javaToJS(object, page)));
            Matcher script = SCRIPT.matcher(html);
            while (script.find()) {
                // A throwing script stops the later scripts and skips onPageFinished.
                cx.evaluateString(page, script.group(1), url, 1, null);
            }
        });
        if (getWebViewClient() != null) {
            getWebViewClient().onPageFinished(view, url);
        }
    }

    private void run(String script) {
        // A script that arrives before any page has opened is dropped.
        if (page != null) {
            js(cx -> cx.evaluateString(page, script, "javascript:", 1, null));
        }
    }

    private static void js(Consumer<Context> work) {
        Context cx = Context.enter();
        try {
            // Runs scripts in Rhino's interpreter instead of compiling them to Java classes.
            cx.setOptimizationLevel(-1);
            work.accept(cx);
        } finally {
            // Exit runs in finally, so a failing script does not leave the Context entered on this
            // thread.
            Context.exit();
        }
    }
}
