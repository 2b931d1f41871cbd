/*
 * A WebViewClient that forwards page start, page finish and load errors to the
 * WebViewClientInterface given at construction. It also logs how long each page took and maps a
 * URL's file extension to a MIME type. onPageStarted records the start time that onPageFinished
 * subtracts, so the logged time only means something when a start comes before the finish.
 */
package cyroro.cyroro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

public class WebViewClientImpl extends WebViewClient {


    private Activity activity = null;
    private UrlCache urlCache = null;
    private long lStartTime = 0;
    /**
     * Receives every start, finish and error event without a null check, so it must not be null.
     */
    private WebViewClientInterface webViewClientInterface;

    private final List<String> filesInAssets = Arrays.asList("howler.core.min.js", "interact.min.js", "socket.io.min.js", "tw.min.js", "vue.min.js", "game-sprite.min.js", "pieces.png", "loading.gif");

    public WebViewClientImpl(Activity activity, WebViewClientInterface webViewClientInterface) {
    	this.activity = activity;
        this.urlCache = new UrlCache(activity);
        this.webViewClientInterface = webViewClientInterface;
	}

    @Override
    public void onPageFinished(WebView view, String url){

        super.onPageFinished(view, url);
        webViewClientInterface.onPageFinished();
        // The nanoTime difference divided by 1,000,000 gives milliseconds; if no start was seen,
        // lStartTime is still 0 and the figure is not an elapsed time.
        Log.i("WebviewClient", "Elapsed time in milliseconds: "
                + (System.nanoTime() - lStartTime) / 1000000);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon){

        super.onPageStarted(view, url, favicon);
        webViewClientInterface.onPageStarted();
        lStartTime = System.nanoTime();
        Log.i("WebviewClient", "Start new webview rendering " + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

        super.onReceivedError(view, webResourceRequest, webResourceError);
        webViewClientInterface.onReceivedError(webResourceError);
    }

    public void onPageCommitVisible(WebView view, String url) {

        super.onPageCommitVisible(view, url);
    }

    /**
     * Returns fixed types for js, woff, woff2, ttf, eot and svg, and otherwise asks the system
     * MimeTypeMap, which gives null for an unknown or empty extension. Example: a URL ending in
     * font.woff2 gives application/font-woff2.
     */
    public String getMimeType(String url) {
    	//check font formats
    	String typeOfFile = MimeTypeMap.getFileExtensionFromUrl(url);
    	String type = null;
    	if (typeOfFile != null) {
	    	if (typeOfFile.equals("js")) {
	    		return "text/javascript";
	    	}
	    	else if (typeOfFile.equals("woff")) {
	    		return "application/font-woff";
	    	}
	        else if (typeOfFile.equals("woff2")) {
	            return "application/font-woff2";
	        }
	        else if (typeOfFile.equals("ttf")) {
	            return "application/x-font-ttf";
	        }
	        else if (typeOfFile.equals("eot")) {
	            return "application/vnd.ms-fontobject";
	        }
	        else if (typeOfFile.equals("svg")) {
	            return "image/svg+xml";
	        }
	        else {
	            MimeTypeMap mime = MimeTypeMap.getSingleton();
		    	type = mime.getMimeTypeFromExtension(typeOfFile);
	            return type;
	        }
		}
	    return type;
	}




}
