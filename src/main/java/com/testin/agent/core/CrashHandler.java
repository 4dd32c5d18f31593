/*
 * Makes a crash wait for its report before the process dies. uncaughtException calls reportSync,
 * which starts a background SyncReportTask and polls the shared crashed flag until it is set;
 * submitReport, the method here that sets it, either saves the report locally or posts it with any
 * cached payload to /cpi/crash. Control then passes to the static testinHandler if set, else to
 * the captured default handler, while reportException reports the SDK's own failures separately.
 */
package com.testin.agent.core;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.report.CrashReport;
import com.testin.agent.report.ReportCache;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportUtils;
import com.testin.agent.util.SystemUtils;
import com.testin.agent.util.TelephonyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    /**
     * Captured in the constructor, so it is whichever default handler existed when the singleton
     * was first built.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    public static TestinUncaughtExceptionHandler testinHandler;

    /**
     * Shared across threads: submitReport sets it once a report has been saved or sent, reportSync
     * polls it, and a crash arriving after it is set kills the process.
     */
    boolean crashed = false;
    boolean reportDisabled = false;

	private CrashHandler(Context ctx) {
		this.context = ctx;

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Creates the instance on the first call only; the context passed on later calls is ignored.
	 */
	public static CrashHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new CrashHandler(ctx);
        }
        return instance;
	}

	public void reportSync(int type, String msgJson, String uid) {
        if (context == null) {
            reportException(new Exception("mContext is null"));
            return;
        }

		SystemUtils.setStartTime((Long) null);
		new SyncReportTask(this, type, msgJson, uid).start();

        // Blocks the calling thread, checking every millisecond, so the crashing thread cannot
        // reach the next handler before the report is handled.
        while (!crashed) {
            try {
                Thread.sleep(1);
            } catch (Exception ex) {
                reportException(ex);
            }
        }
	}

	public void reportAsync(int type, String msgJson, String uid) {
        if (context == null || reportDisabled) {
            return;
        }

        SystemUtils.setStartTime((Long) null);
        new AsyncReportTask(this, type, msgJson, uid).start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
        // A crash after a report has already finished ends the process at once instead of
        // reporting again.
        if (crashed) {
            Process.killProcess(Process.myPid());
        } else {
            reportSync(0, SystemUtils.getStackTrace(ex), "");
        }

		// With testinHandler set, the thread waits two seconds and calls it instead of the default
		// handler; the two are never both called.
		if (testinHandler != null) {
        	try {
	            Thread.sleep(2000);
	        } catch (Exception e) {
	            reportException(e);
	        }
        	
            testinHandler.testinUncaughtException();
        } else if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

    private void submitReport(CrashReport report) {
        ReportPayload reportPayload = new ReportPayload();
        ReportCache cache = new ReportCache(context);
        ReportPayload cachedPayload = cache.getCachedPayload();

        // offline, or wifi-only reporting without wifi: keep the report locally
        if (!NetworkUtils.isNetworkAvailable(context) ||
                (!SystemUtils.isWifiConnected() && Settings.settings.isReportOnlyWifi())) {
            ReportUtils.saveReport(context, report);
            crashed = true;
            return;
        }

        // Type 10 becomes a submit action and 11 an exception action; any other type leaves the
        // payload's action and content unset.
        switch (Integer.valueOf(report.getType())) {
            case 10:
                reportPayload.setAction("submit");
                reportPayload.setContent(ReportUtils.buildSubmitContent(report));
                break;
            case 11:
                reportPayload.setAction("exception");
                reportPayload.setContent(ReportUtils.buildExceptionContent(report));
                break;
            default:
                break;
        }
        JSONArray payload = new JSONArray();
        payload.put(reportPayload.toJson());
        // The cached payload, if any, goes as the second array element, and its stored state
        // follows the same server answer.
        if (cachedPayload != null) {
            payload.put(cachedPayload.toJson());
        }

        try {
            SystemUtils.setStartTime((Long) null);
            int timeoutMillis = TelephonyUtils.getReportTimeout(context);
            String respBody = ReportSender.send(NetworkUtils.getUrl("/cpi/crash"),
                    payload.toString(), "submore", timeoutMillis);
            // error happened
            if (TextUtils.isEmpty(respBody)) {
                ReportUtils.saveReport(context, report);
                return;
            }

            JSONObject jsonObj = new JSONObject(respBody);
            // An en value of 0 means success and only marks the cached payload sent; any other
            // value saves the new report and marks the cached one failed.
            switch (jsonObj.getInt("en")) {
                case 0 :
                    if (cachedPayload != null) {
                        cache.markSent(-1);
                    }
                    break;
                default:
                    ReportUtils.saveReport(context, report);
                    if (cachedPayload != null) {
                        cache.markFailed(-1);
                    }
                    break;
            }
        } catch (Exception ex) {
            ReportUtils.saveReport(context, report);
            reportException(ex);
        } finally {
            // Also runs on the empty-response return, so that path still releases the waiting
            // reportSync loop.
            crashed = true;
        }
    }

    /**
     * Sends the stack trace under the et key with the sdkcatch tag, only when Wi-Fi is up or
     * reporting is not Wi-Fi only; any exception is swallowed so reporting never throws to its
     * caller.
     */
    public static void reportException(Exception exception) {
        try {
            if (SystemUtils.isWifiConnected() || !Settings.settings.isReportOnlyWifi()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("et", SystemUtils.getStackTrace(exception));

                String msg = jsonObject.toString();
                if (NetworkUtils.isNetworkAvailable(Settings.appContext)) {
                    ReportSender.send(NetworkUtils.getUrl("/cpi/crash"),
                            msg, "sdkcatch", 30000);
                }
            }
        } catch (Exception ex) {}
    }
}
