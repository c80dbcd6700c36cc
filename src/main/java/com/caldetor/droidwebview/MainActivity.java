/*
 * Hosts one WebView page with banner and interstitial ads. onCreate loads the banner, checks
 * connectivity, loads the start page through updateWebView, then prepares the interstitial; when
 * offline it shows a message and returns early, so the interstitial stays null. The WebView client
 * hands store links to other apps and offers to download image links into the external Pictures
 * folder. It also counts finished pages in a static counter that decides when the interstitial
 * appears. The options menu opens store and privacy pages in other apps, and the back key walks
 * WebView history before closing the activity.
 */
package com.caldetor.droidwebview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import neid.sms.R;

public class MainActivity extends AppCompatActivity  {
    String url = Statics.WebUrl;
    /**
     * Static, so the count of finished pages lasts for the whole process and carries over to new
     * instances of the activity; onPageFinished uses it to time the interstitial.
     */
    private static int pagesLoaded = 0;
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Set only after the interstitial has actually been shown, so it appears at most once per
     * activity instance.
     */
    private boolean isAdmobShowed = false;
    private InterstitialAd interstitial;
    private AdRequest interstitialRequest;
    Context con;
    ProgressBar progressBar;
    private ProgressDialog simpleWaitDialog;
    /**
     * Decoded form of the last intercepted URL, used only for the image-extension test.
     */
    public String decodedUrl;
    /**
     * Raw, still-encoded form of the last intercepted URL; the download dialog reads it at the
     * moment the user confirms.
     */
    public String downloadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView adView = (AdView) this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        con = this;
        try {

            // When offline the method returns before the interstitial is created, leaving it null;
            // onKeyDown checks for null before touching it.
            if (isOnline(con)) {

                updateWebView(url);

            } else {
                AlertCustomDialog.showMessage(con, "" , "No internet connection");
                return;
            }
        } catch (Exception e) {
        }

        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(Statics.INTERSTITIAL_ID);
        interstitialRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialRequest);
    }
    /**
     * With no active network getActiveNetworkInfo gives null and the result is false; otherwise a
     * connected or still-connecting network counts as online.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null ? ni.isConnectedOrConnecting() : false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pagesLoaded%7==0){

        }
    }

    /**
     * Shows the ad only once it has finished loading; otherwise nothing happens and isAdmobShowed
     * stays false, so a later even page count tries again.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            isAdmobShowed = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_our_programs) {
            Uri uri = Uri.parse(Statics.moreApps);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // If no installed app handles the store-search link, falls back to the web store
                // page for this app's own package.
                Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName() );
                Intent i2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(i2);
            }
        } else if (id == R.id.action_rate_app) {
            final String appPackageName = getPackageName();

            // Opens the store entry for this package through its market URI.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(browserIntent);
        } else if (id == R.id.action_privacy) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Statics.PRIVACY));
            // If no app can open the privacy page, the tap is silently ignored.
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
            }
        }

        // Each branch falls through to the superclass result rather than returning true directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        boolean chk = true;


        // Back first walks the WebView history; with no history left the activity finishes. Either
        // way chk stays true, so the key is reported as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                if(interstitial != null && interstitial.isLoaded())
                    finish();
                else
                    finish();
            }
        } else // Let the system handle other keys
            chk = super.onKeyDown(keyCode, event);

        return chk;
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void updateWebView(String url) {
        progressBar = (ProgressBar)findViewById(R.id.progressBar12);
        // Instantiate the WebView object
        webView = (WebView) findViewById(R.id.fbwebView);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setBuiltInZoomControls(false); // no zooming, show data as
        // is.

        webView.loadUrl(url);

        webView.setWebViewClient(new HelloWebViewClient());

    }
    /**
     * Decides for each navigation whether the WebView loads a link itself, and counts finished
     * pages for ad timing.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True means this client handled the link and the WebView stays on the current page;
            // false lets the WebView load it.
            boolean val = false;

            try {
                // The raw URL is kept for downloading and the decoded one for matching; UTF-8 is
                // always supported, so the catch only keeps both raw. Example: ".../a%20b.png"
                // decodes to ".../a b.png", and URLDecoder also turns '+' into a space.
                downloadUrl = url;
                url = URLDecoder.decode(url, "UTF-8");
                decodedUrl = url;
            } catch (UnsupportedEncodingException e1) {
                decodedUrl = url;
                downloadUrl = url;
            }
            // Store links are handed to an external activity instead of being loaded in the
            // WebView.
            if (url != null && url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
                val = true;
            } else {
                // The match is case-sensitive on the trimmed decoded URL, so "photo.JPG" or a link
                // with a query after ".png" is loaded normally instead.
                if (decodedUrl.trim().endsWith(".jpg") || decodedUrl.trim().endsWith(".png")
                        || decodedUrl.trim().endsWith(".gif") || decodedUrl.trim().endsWith(".jpeg")) {



                    try {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

                        // Setting Dialog Title
                        alertDialogBuilder.setTitle("تحميل الصورة");

                        // Setting Dialog Message
                        alertDialogBuilder.setMessage("هل تريد تحميل الصورة ؟").setCancelable(true).setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.v("", downloadUrl);

                                try {
                                    String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1, downloadUrl.length());
                                    String dirPath = Environment.getExternalStorageDirectory().getPath()+"/Pictures/";
                                    AndroidNetworking.download(downloadUrl,dirPath,fileName)
                                            .setTag("downloadTest")
                                            .setPriority(Priority.MEDIUM)
                                            .build()
                                            .setDownloadProgressListener(new DownloadProgressListener() {
                                                @Override
                                                public void onProgress(long bytesDownloaded, long totalBytes) {

                                                    // Runs on each progress report, so the same toast
                                                    // can be queued many times during one download.
                                                    Toast.makeText(getApplicationContext(),"جاري تحميل الصورة إلى الاستوديو",Toast.LENGTH_LONG).show();

                                                }
                                            })
                                            .startDownload(new DownloadListener() {
                                                @Override
                                                public void onDownloadComplete() {

                                                    Toast.makeText(getApplicationContext(),"تم تحميل الصورة اذهب للاستوديو ",Toast.LENGTH_LONG).show();
                                                }
                                                @Override
                                                public void onError(ANError anError) {

                                                    // A failed download is reported only as a toast
                                                    // carrying the library's error detail.
                                                    Toast.makeText(getApplicationContext(),anError.getErrorDetail()  ,Toast.LENGTH_LONG).show();
                                                }
                                            });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton("لا شكراً",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                dialog.cancel();
                            }
                        });
                        // Create Alert Dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // Show Alert Dialog
                        alertDialog.show();
                    }
                    catch (Exception e1)
                    {
                        Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();

                    }
                    // The image link counts as handled whether or not the dialog could be shown,
                    // so the WebView never navigates to the image itself.
                    val = true;
                } else {
                    val = false;
                }
            }
            return val;
        }
        @Override
        public void onPageFinished(WebView view, String url) {

            // Worked example: the first finished page makes the count 1, which is odd, so no ad.
            // The second makes it 2, which is even, so the interstitial is tried if it has not yet
            // been shown. Counts 4, 6 and so on retry while it is still not loaded.
            pagesLoaded++;
            if (pagesLoaded % 2 == 0) {


                if(!isAdmobShowed)
                    displayInterstitial();
            }

            super.onPageFinished(view, url);
            // Hidden after the first finished page; nothing in this class shows it again.
            progressBar.setVisibility(View.GONE);
        }

    }

}
