// Stand-in for the WebViewJavascriptBridge WebView: named handlers called both ways between Java
// and the page. To the page: evaluateJavascript("WVJBridge._handleMessageFromNative(<json>)").
// From the page: WVJBInterface.onMessage(<json>). Messages are {"handlerName", "data",
// "callbackId"} (a call) or {"responseId", "responseData"} (the reply to a call).
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T data);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    /** The one object the page calls; messages are handled on the main thread. */
    public static class JavascriptBridge {
        private final WVJBWebView mWebView;

        JavascriptBridge(WVJBWebView webView) {
            mWebView = webView;
        }

        @JavascriptInterface
        public void onMessage(String json) {
            try {
                final JSONObject message = new JSONObject(json);
                mWebView.mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.handleMessage(message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WVJBHandler> mHandlers = new HashMap<String, WVJBHandler>();
    private final Map<String, WVJBResponseCallback> mCallbacks = new HashMap<String, WVJBResponseCallback>();
    private int mUniqueId;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JavascriptBridge(this), "WVJBInterface");
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        mHandlers.put(handlerName, handler);
    }

    /** Calls the page's handler; its reply reaches the callback once, on the main thread. */
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", JSONObject.wrap(data));
            if (callback != null) {
                String callbackId = "cb_" + (++mUniqueId);
                mCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(message);
    }

    @SuppressWarnings("unchecked")
    private void handleMessage(JSONObject message) {
        if (message.has("responseId")) {
            WVJBResponseCallback callback = mCallbacks.remove(message.optString("responseId"));
            if (callback != null) {
                callback.onResult(value(message, "responseData"));
            }
            return;
        }
        WVJBHandler handler = mHandlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        handler.handler(value(message, "data"), new WVJBResponseCallback<Object>() {
            @Override
            public void onResult(Object data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", JSONObject.wrap(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                send(response);
            }
        });
    }

    /** The org.json value (JSONObject, JSONArray, String, Number, Boolean) or null. */
    private static Object value(JSONObject message, String name) {
        Object value = message.opt(name);
        return value == JSONObject.NULL ? null : value;
    }

    private void send(JSONObject message) {
        final String script = "WVJBridge._handleMessageFromNative(" + message + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
