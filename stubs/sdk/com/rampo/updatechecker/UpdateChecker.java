// Stand-in for UpdateChecker: reads the app's store page (its host replaced by the quavabex.service setting when set), compares the version it shows with the installed versionName and reports the outcome; no licence or purchase answer.
package com.rampo.updatechecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each constructor replaces sChecker, so start() uses the newest checker; it reads the installed
 * versionName on the calling thread, fetches the page on a new thread, and posts whichever
 * Runnable check() picks. check() maps a 404 to returnAppUnpublished, any other non-200 code or a
 * page without a version to returnStoreError, an IOException to returnNetworkError, and a
 * non-numeric version to returnMultipleApksPublished. compareVersions compares parts as numbers,
 * so "1.10" beats "1.9" (10 > 9), "2.0" equals "2", and a part such as "3b" counts as 3. A newer
 * store version goes to foundUpdateAndDontShowIt only when showDialog already stored that exact
 * version, else to foundUpdateAndShowIt.
 */
public class UpdateChecker {

    static final String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
    static final String SERVICE_PROPERTY = "quavabex.service";
    private static final String PREFERENCES = "com.rampo.updatechecker";
    private static final String PROPERTY_SHOWN_VERSION = "shown_version";
    private static final int TIMEOUT_MS = 15000;
    /** The store page shows the published version in the element (or meta tag) marked itemprop="softwareVersion". */
    private static final Pattern VERSION_PATTERN = Pattern.compile(
            "itemprop=\"softwareVersion\"(?:\\s+content=\"([^\"]*)\"[^>]*>|[^>]*>([^<]*)<)");
    private static final Pattern NUMERIC_VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    private static UpdateChecker sChecker;

    private final Activity mActivity;
    private final UpdateCheckerResult mResult;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        mActivity = activity;
        mResult = result;
        sChecker = this;
    }

    /** Checks with the last UpdateChecker made; the result comes on the main thread. */
    public static void start() {
        final UpdateChecker checker = sChecker;
        if (checker == null) {
            throw new IllegalStateException("create an UpdateChecker before start()");
        }
        final String packageName = checker.mActivity.getPackageName();
        final String installedVersion;
        try {
            installedVersion = checker.mActivity.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final Context appContext = checker.mActivity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Runnable outcome = checker.check(appContext, packageName, installedVersion);
                checker.mHandler.post(outcome);
            }
        }, "UpdateChecker").start();
    }

    /** Shows the "new version" dialog once the update is reported; that version is then not shown again. */
    public void showDialog(final String versionDownloadable) {
        getPreferences(mActivity).edit().putString(PROPERTY_SHOWN_VERSION, versionDownloadable).apply();
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("Update available")
                .setMessage("A new version of " + mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()) + " is available on the store.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore();
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    private void openStore() {
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS_URL + packageName)));
        }
    }

    private Runnable check(Context context, String packageName, String installedVersion) {
        final String storeVersion;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) storeUrl(packageName).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return new Runnable() {
                    @Override
                    public void run() {
                        mResult.returnAppUnpublished();
                    }
                };
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return storeError();
            }
            storeVersion = findVersion(read(connection.getInputStream()));
        } catch (IOException e) {
            return new Runnable() {
                @Override
                public void run() {
                    mResult.returnNetworkError();
                }
            };
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (storeVersion == null) {
            return storeError();
        }
        if (!NUMERIC_VERSION.matcher(storeVersion).matches()) {
            // e.g. "Varies with device": one version per APK, nothing to compare with
            return new Runnable() {
                @Override
                public void run() {
                    mResult.returnMultipleApksPublished();
                }
            };
        }
        if (compareVersions(storeVersion, installedVersion) <= 0) {
            return new Runnable() {
                @Override
                public void run() {
                    mResult.returnUpToDate(storeVersion);
                }
            };
        }
        final boolean shownBefore = storeVersion.equals(getPreferences(context).getString(PROPERTY_SHOWN_VERSION, null));
        return new Runnable() {
            @Override
            public void run() {
                if (shownBefore) {
                    mResult.foundUpdateAndDontShowIt(storeVersion);
                } else {
                    mResult.foundUpdateAndShowIt(storeVersion);
                }
            }
        };
    }

    private Runnable storeError() {
        return new Runnable() {
            @Override
            public void run() {
                mResult.returnStoreError();
            }
        };
    }

    /** The store details page, with scheme, host and port taken from the service setting when it is set. */
    static URL storeUrl(String packageName) throws IOException {
        URL url = new URL(STORE_DETAILS_URL + packageName);
        String service = System.getProperty(SERVICE_PROPERTY);
        if (service != null && !service.isEmpty()) {
            URL base = new URL(service);
            url = new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile());
        }
        return url;
    }

    static String findVersion(String page) {
        Matcher matcher = VERSION_PATTERN.matcher(page);
        if (!matcher.find()) {
            return null;
        }
        String version = (matcher.group(1) != null ? matcher.group(1) : matcher.group(2)).trim();
        return version.isEmpty() ? null : version;
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] partsA = a == null ? new String[0] : a.trim().split("\\.");
        String[] partsB = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Long.compare(number(partsA, i), number(partsB, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].replaceAll("\\D.*$", "");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
