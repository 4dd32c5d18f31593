/*
 * Runs an HTTP request for a subclass that supplies the method, URL, headers, parameter map and
 * response parser. postWithFile wraps the whole exchange in a FutureTask on the thread pool. The
 * task reports the start, builds a cache key from the URL, method and encoded parameters, and
 * answers from CacheManager when a cached body exists. It then always sends the real request and
 * caches any body whose JSON code is 200. When the cache answered, the fresh response only
 * refreshes the cache for the next call; otherwise it is parsed. setCallback must run before
 * posting, since the task reports through the wrapped callback.
 */
package com.yx.association.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CacheManager;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.ThreadPool;
import com.yx.association.http.HTTPConnector;
import com.yx.association.http.KeyValuePair;
import com.yx.association.observer.LoginObserver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Base class of the protocols. Builds the request, answers from the response
 * cache when possible and runs the HTTP call on the thread pool.
 * </p>
 */
public abstract class BaseProtocol implements Protocol {

    static final String METHOD_POST = "POST";
    static final String METHOD_GET = "GET";

    static String TAG = "BaseProtocol";

    /**
     * Used for the cache, the network check, the main-looper handler and the logout broadcast.
     */
    Context context;

    /**
     * The running request, kept so cancel can interrupt it; each post replaces it.
     */
    FutureTask<Void> task;

    /**
     * Wraps the caller's callback so that every report is delivered on the main thread.
     */
    ExecutableRequestCallback callback;

    HTTPConnector.DownloadListener downloadListener;
    
    String fileName;
    

    public void setContext(Context context){
    	this.context= context;
    }
    
    BaseProtocol(Context context) {
        this.context = context;
    }

    /**
     * An interface for passing back the result of protocol.
     */
    public interface RequestCallBack<FormedData> {

        void onRequestStart();

        void onRequestError(String errorCode, String errorMessage);

        void onRequestSuccess(FormedData formData, String successMessage);

        void onRequestLoading(long current, long total);

        void onCancel();
    }

    /**
     * <p>
     * Empty implementation of the RequestCallBack interface. Callbacks can
     * extend it and override only the methods they need.
     * </p>
     */
    public static class BaseRequestCallBack<FormedData> implements RequestCallBack<FormedData> {

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestError(String errorCode, String errorMessage) {
        }

        @Override
        public void onRequestSuccess(FormedData formData, String successMessage) {
        }

        @Override
        public void onRequestLoading(long current, long total) {
        }

        @Override
        public void onCancel() {
        }

    }
    
    public void setDownloadListener(HTTPConnector.DownloadListener downloadListener){
    	this.downloadListener=downloadListener;
    }

    @Override
    public void post(final Object... params) {
    	// A plain post is a file post with no file.
    	postWithFile(null,null, params);
    }
    
    @Override
    public void postWithFile(final File file,final String fileName, final Object... params) {
    	// The task yields no value; results travel only through the callback.
    	task = new FutureTask<Void>(new Runnable() {

            @Override
            public void run() {
                // prepare
                prepare();
                // create param map
                Map<String, String> commParameters = generateCommonParameter(params);
                // create header map
                Map<String, String> headers = generateHeaders();
                StringBuilder featureString = new StringBuilder();
                // Cache key: the URL, then the method, then each parameter as key=value& with the
                // value URL-encoded in UTF-8, in the map's iteration order. Example: URL U, method
                // POST and title "a b" give UPOSTtitle=a+b&, which becomes UPOSTtitle=a+b once the
                // last character is dropped.
                featureString.append(getUrl()).append(getMethod());

                try {
                    for (String key : commParameters.keySet()) {
                        featureString.append(key).append("=").append(URLEncoder.encode(String.valueOf(commParameters.get(key)), "utf8"));
                        featureString.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    // A failed encoding only leaves the key shorter; the request still goes ahead.
                    e.printStackTrace();
                }
                if (featureString.length() > 0) {
                    // Drops the last character, which is the trailing & whenever there are
                    // parameters.
                    featureString.deleteCharAt(featureString.length() - 1);
                }
                String cache = CacheManager.retrieve(context, featureString.toString());
              

                boolean cached = false;

                  // Subclasses can stop answers from the cache by overriding doCach; the store
                  // further down happens either way.
                  if (doCach() && !TextUtils.isEmpty(cache)) {
                    // Entries are stored as the HTTP code, a dash, then the body, for example
                    // 200-{"code":200,...}. The first dash splits the two parts, and an entry with
                    // nothing after the dash is skipped.
                    int splitIndex = cache.indexOf("-");
                    if (cache.length() > splitIndex + 1) {
                        KeyValuePair<Integer, String> resultCache = new KeyValuePair<>(Integer.valueOf(cache.substring(0, splitIndex)),
                                cache.substring(cache.indexOf("-") + 1));
                        
                        if(!(TextUtils.isEmpty(resultCache.getValue()))){
                            try {                	
                                JSONObject json = new JSONObject(resultCache.getValue());
                                // A cached 401 marks the user logged out, logs out, clears the
                                // cache, notifies login observers and reports the error, and the
                                // request is then not sent.
                                if (json.optInt("code") == 401) {
                                	UserInfo.getInstance().setLogin(false);
                	                UserInfo.getInstance(). logout(MainActivity.getInstance());
                	                CacheManager.clear(MainActivity.getInstance());
                	                LoginObserver.notifyLogout();
                                    callback.onRequestError("401", resultCache.getValue());
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // The cached body is parsed as if it had just arrived, so the callback
                        // hears from the cache before the network replies.
                        parseResponse(resultCache);
                        cached = true;
                    }
                }

              // Having no connection only raises a toast on the main thread; the request below is
              // still attempted.
              if(!CommonHelper.isNetworkConnected(context)){
            	  
          		Handler handler = new Handler(context.getMainLooper());
          			
          		// show the Toast on the main thread
          		handler.post(new Runnable() {      
          			@Override      
          			public void run() {   
          				          				
          				Toast.makeText(context, "网络异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();      
          			}  
          			});        	
              }
            
                
                // perform the request
                KeyValuePair<Integer, String> result = HTTPConnector.transfer(context, getUrl(), getMethod(), commParameters, headers, null, file,"image",downloadListener,5,false);
                // The code is stored next to the body so that a later cache hit can rebuild the
                // same pair.
                int code = result.getKey();
                if (!TextUtils.isEmpty(result.getValue())) {
                    try {
                    	
                        JSONObject json = new JSONObject(result.getValue());
                        // Only bodies whose JSON code is 200 are cached; other bodies and non-JSON
                        // bodies leave any earlier entry in place.
                        if (json.optInt("code") == 200) {
                            // store the cach
                            CacheManager.store(context, featureString.toString(), code + "-" + result.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                // After a cache hit the fresh response is not parsed, so the caller is not
                // answered twice.
                if (!cached) {
                	
                	if (!TextUtils.isEmpty(result.getValue())) {
                        try {
                            JSONObject json = new JSONObject(result.getValue());
                            // optString gives an empty message when the key is missing.
                            String message = json.optString("msg");
                            // A fresh 401 reports the server message and skips parseResponse.
                            // Unlike the cached case, it signals logout through a broadcast
                            // instead of calling logout and LoginObserver directly.
                            if (json.optInt("code") == 401) {
                            	UserInfo.getInstance().setLogin(false);
            	                CacheManager.clear(context);
                                // On 401 the callback gets the error and a "logout" broadcast
                                // carries the server message; MainActivity's dialog signs out.
                                callback.onRequestError("401", message);
                                Intent mIntent = new Intent("logout");    
                                mIntent.putExtra("errormesg",message);
                            		context.sendBroadcast(mIntent); 
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    parseResponse(result);
                }

            }
        }, null);

        ThreadPool.postTask(task);

    }

    /**
     * On by default: a cached response is used whenever one is present.
     */
    protected boolean doCach() {
        return true;
    }

    private void prepare() {
        // Null when setCallback was never given a callback.
        if (callback != null) {
            callback.onRequestStart();
        }
    }

    void setCallback(RequestCallBack<?> callback) {
        // A null argument leaves the previous callback in place.
        if (callback != null) {
            this.callback = new ExecutableRequestCallback(context, callback);
        }
    }

    void setTask(FutureTask<Void> task) {
        this.task = task;
    }

    abstract String getMethod();

    abstract String getUrl();

    abstract Map<String, String> generateHeaders();

    abstract Map<String, String> generateCommonParameter(Object... data);

    abstract KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> content);

    @Override
    public void cancel() {
        // Interrupts the worker if it is running; no onCancel report is sent from here.
        if (task != null) {
            task.cancel(true);
        }
    }

}
