/*
 * Shows a single link in an HTML5WebView and offers it through the action bar's share provider.
 * onCreate reads the link and title from the launching intent. It then restores saved web view
 * state, loads the link when a connection is available, or shows an alert and a local offline
 * page. onSaveInstanceState stores the state that the next onCreate restores. The share intent,
 * built from the same extras, is attached when the menu is created.
 */
package com.quavabex.main_app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.quavabex.framework.utils.ConnectionDetector;

public class ActivityContentWebView extends ActionBarActivity
{
    HTML5WebView mWebView;
    String shareItemID, shareItemTitle, shareItemLink;
    private ShareActionProvider mShareActionProvider;
    private WebView webView = null;
    String shareItemType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new HTML5WebView(this);

        // The title and link read here are reused by the share intent, so they are set before the
        // options menu is created.
        Bundle bundle = getIntent().getExtras();
        shareItemID = bundle.getString(getString(R.string.shareID));
        shareItemTitle = bundle.getString(getString(R.string.shareTitle));
        shareItemType = bundle.getString(getString(R.string.shareType));
        shareItemLink = bundle.getString(ActivityHome.KEY_LINK);

        // Saved state takes priority over a fresh load, so recreating the activity keeps the
        // restored page instead of reloading the link.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (ConnectionDetector.ifInternetConnectionAvailabe(this)) {
            mWebView.loadUrl(shareItemLink);
        } else {
            ConnectionDetector.showAlertDialog(this);
            String noConn =
                    "<body class=\"loading\" style=\"background:#e2e2e2;font:14px 'Century Gothic' !important\">"
                            + "<div style=\"padding:25px;width:80%;box-shadow:0 0 3px #999;border-radius:4px;float:none;clear:both;margin:auto;overflow:hidden;position:relative;background:#FFF;margin-top:3%\">"
                            + "<div style=\"font:24px/25px 'Century Gothic'  !important;padding-bottom:15px;text-align:right;\">" + "الإتصال بالإنترنت"
                            + "</div>" + "<div style=\"color: rgb(102, 102, 102); border-radius: 5px; margin-bottom: 15px; overflow: hidden; background: none repeat scroll 0% 0% rgb(231, 231, 231); padding: 5px; font: 10px 'Century Gothic';  !important\">... &nbsp;</div>"
                            + "<div style=\"margin: auto; display: inline-block; clear: both; overflow: hidden; width: 100%;\">"
                            + "<div style=\"margin: auto; display: block;width:90%;margin-bottom:15px\">"
                            + "</div>" + "</div>" + "الرجاء التأكن من الاتصال بالإنترنت" + "</div>";
            // The markup opens a body but never closes it, so the html wrapper and closing tags
            // are added here before loading it as UTF-8 HTML.
            mWebView.loadDataWithBaseURL(null, "<html>" + noConn + "</body></html>", "text/html", "utf-8", "");
        }

        // The view shown is the layout object returned by HTML5WebView, not a plain WebView.
        setContentView(mWebView.getLayout());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.web_main, menu);
        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);
        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        mShareActionProvider.setShareIntent(getDefaultShareIntent());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back while the web view has a custom view open only hides that view and consumes the
        // key. Any other key, or Back with no custom view, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.inCustomView()) {
            mWebView.hideCustomView();

        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    private Intent getDefaultShareIntent()
    {
        String link = "http://play.google.com/store/apps/details?id="+getPackageName();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareItemTitle);
        // Example: for link L the shared text is a newline, L, a blank line, "Download " plus the
        // app name, a blank line, then the store link built from this package name.
        String text = "\n" + shareItemLink + "\n\n "+ "Download " + getString(R.string.app_name) + " \n\n " + link;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
