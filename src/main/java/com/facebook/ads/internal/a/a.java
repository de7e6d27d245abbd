/*
 * Base type whose a(Context, Uri) reports a click. It reads the native_click_report_url query
 * parameter and, when that is present, starts an r task on it and logs through h.a. Subclasses
 * supply a() and b().
 */
package com.facebook.ads.internal.a;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.facebook.ads.internal.util.h;
import com.facebook.ads.internal.util.r;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public abstract class a {
    protected void a(Context context, Uri uri) {
        String queryParameter = uri.getQueryParameter("native_click_report_url");
        // A missing or empty parameter skips both the report task and the log call.
        if (!TextUtils.isEmpty(queryParameter)) {
            r reportTask = new r();
            String[] params = {queryParameter};
            // Route through the monitoring agent when the task is an AsyncTask
            if (!(reportTask instanceof AsyncTask)) {
                reportTask.execute(params);
            } else {
                AsyncTaskInstrumentation.execute((AsyncTask) reportTask, params);
            }
            // Runs right after the task is started, not after it completes, so the log line does
            // not mean the report has been delivered.
            h.a(context, "Click logged");
        }
    }

    public abstract com.facebook.ads.internal.util.b.a a();

    public abstract void b();
}
