/*
 * Runs an in-app browser on the mobile Facebook site and turns inline video elements into download
 * triggers. After each page or resource load, BrowserWebViewClient injects script into the page.
 * The script rewires every div whose data-sigil contains inlineVideo, so a tap calls the
 * FBDownloader bridge with the video source. The bridge (process) checks the current host, starts
 * DownloadTask to fetch the file size, and reads the duration and a thumbnail frame into fields;
 * DownloadTask then opens the file-name dialog on the main thread. Choosing download hands the URL
 * to PRDownloader and mirrors progress in a notification; after a media scan, DBManager writes the
 * media_* fields to the database, so downloadFile must open it first.
 */
package com.CK.Facebook.VideoDownloader.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.CK.Facebook.VideoDownloader.Helper.Helper;
import com.CK.Facebook.VideoDownloader.Helper.VideoLinkBean;
import com.CK.Facebook.VideoDownloader.NestedScrollWebView;
import com.CK.Facebook.VideoDownloader.R;
import com.CK.Facebook.VideoDownloader.database.DBManager;
import com.CK.Facebook.VideoDownloader.service.NotificationReceiver;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;
import com.CK.Facebook.VideoDownloader.utils.Utils;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FbBrowesActivity extends AppCompatActivity {
    /**
     * Last percentage posted to the notification, shared by all downloads, so publishProgress can
     * drop repeats.
     */
    int prevProgress = 0;
    public NestedScrollWebView webView;
    private InterstitialAd mInterstitialAd;
    private SessionManager sessionManager;
    NotificationCompat.Builder mBuilder;
    NotificationManager notificationManager;
    /**
     * Incremented on each start or resume so each gets its own notification and channel; cancel
     * and progress updates use whatever value it holds at that moment.
     */
    private Integer notificationId=0;
    ArrayList<List<Integer>> myArray=new ArrayList<>();
    String media_description="";
    private String media_size;
    String media_path,user_name,user_profile,user_image;
    byte[] media_thumbnail;
    private String media_duration;
    private String media_url;
    private String file_name;
    private DBManager dbManager;
    /**
     * Replaced in onCreate by the "media_urll" intent extra, which becomes the first page loaded.
     */
    String media_urll="https://m.facebook.com";
    long downloadID;
    /**
     * Written by onPageStarted on the main thread and read by the bridge methods, which WebView
     * calls on its own background thread; volatile makes the latest value visible there.
     */
    private volatile String currentPageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_browes);
        setStatusBarGradiant(this);
        sessionManager=new SessionManager(FbBrowesActivity.this);
        mInterstitialAd = new InterstitialAd(FbBrowesActivity.this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ImageView iv_back=findViewById(R.id.iv_back);
        webView=findViewById(R.id.web_view);
        media_urll = getIntent().getStringExtra("media_urll");
        Log.d("aaaaaaaaaa",media_urll);
        loadWebView();
        iv_back.setOnClickListener(view -> {
            if (webView.canGoBack()){
                webView.goBack();
            }else
                onBackPressed();
        });
        // The interstitial is prepared only after the first install and when ads are not removed;
        // otherwise it is never loaded, so isLoaded stays false and the download button never
        // shows it.
        if(!sessionManager.getFirstInstall()){
            if(!sessionManager.getRemoveAds()) {
                initInterstitial();
            }
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        webView.setVerticalScrollBarEnabled(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Exposes a process instance to page script as window.FBDownloader; the injected
            // onClick handlers call its processVideo methods by that name.
            webView.addJavascriptInterface(new process(), "FBDownloader");
            try {
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Wide viewport with overview mode scales the page, laid out for the desktop user
            // agent below, to the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webView.getSettings().getUserAgentString();
            String newUserAgent = null;
            // TextUtils.isEmpty(null) is true, so the desktop Safari user agent is always set in
            // place of the WebView default.
            if (TextUtils.isEmpty(null))
                newUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.2 Safari/605.1.15";
            webSettings.setUserAgentString(newUserAgent);
            try {
                // Cookies are accepted, third-party ones too on Lollipop and up, so session
                // cookies the site sets are kept between loads.
                CookieSyncManager.createInstance(this);
                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);
                CookieSyncManager.getInstance().startSync();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // nestWebViewWork runs before loadUrl so images and script are already enabled for the
            // first page.
            webView.setWebViewClient(new BrowserWebViewClient());
            webView.setWebChromeClient(new webChromeClint());
            nestWebViewWork();
            webView.loadUrl(media_urll);
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every event other than a key press is consumed, so back acts once per press,
                    // on key down: it goes back in history or, with no history, leaves the
                    // activity.
                    if (event.getAction() != KeyEvent.ACTION_DOWN)
                        return true;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else
                            onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        }

    @SuppressLint("SetJavaScriptEnabled")
    private void nestWebViewWork() {
        if (webView != null) {
            webView.onResume();
            webView.getSettings().setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2)
                webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    /**
     * True only for facebook.com or a subdomain: m.facebook.com passes, while myfacebook.com fails
     * because the suffix test needs the leading dot. A null URL or one without a host gives false,
     * so bridge calls made before any page has started are ignored.
     */
    private boolean isFacebookPage() {
        String pageUrl = currentPageUrl;
        if (pageUrl == null)
            return false;
        String host = Uri.parse(pageUrl).getHost();
        if (host == null)
            return false;
        host = host.toLowerCase();
        return host.equals("facebook.com") || host.endsWith(".facebook.com");
    }

    public void highlightUrl(String url) {
        try {
            if (url == null)
                return;
            if (url.contains("//")) {
                String str;
                String strArray[] = url.split("//");
                str = "<font color=\"#6DE86D\">" + strArray[0] + "//</font>" + "<font color=\"#EDEDED\">" + strArray[1] + "</font>";
            } else
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buildImageMessage(String downloadImgLink, String publisherName) {
        Message message = Message.obtain();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("downloadImgLink", downloadImgLink);
        bundle.putString("publisherName", publisherName);
        message.setData(bundle);
    }

    public void buildVideoMessage(VideoLinkBean obj) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = obj;
    }

    /**
     * Replaces the BrowserWebViewClient with a client that loads every link in place and injects
     * no script, so videos on later pages are not rewired until that client is set again; it still
     * records currentPageUrl for the host check. Hardware layers are turned off on Jelly Bean
     * only.
     */
    public void openInWebView(String url) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new webChromeClint());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                currentPageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new webChromeClint());
        webView.loadUrl(url);
    }

    private class webChromeClint extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Falls back to the app icon when WebView supplies no default poster, so a poster
            // bitmap is always returned.
            return super.getDefaultVideoPoster() != null ?
                    super.getDefaultVideoPoster() :
                    BitmapFactory.decodeResource(FbBrowesActivity.this.getResources(), R.mipmap.icon);
        }
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            // Runs for every resource the page loads, so elements added after the first pass are
            // also rewired; the script deletes each element's data-sigil once handled, so the same
            // element is not wired twice.
            if (view != null && !TextUtils.isEmpty(view.getUrl()) &&
                    view.getUrl().toLowerCase().contains("facebook.com")) {
                highlightUrl(view.getOriginalUrl());
                // The handler passes both src and videoID from the element's data-store JSON,
                // which reaches the two-argument processVideo.
                view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");
                                view.loadUrl("javascript:( window.onload=prepareVideo;)()");
            }
        }

        public void onPageFinished(WebView webView, String str) {
            if ("https://m.facebook.com/?_rdr".equals(str) || "https://m.facebook.com/home.php".equals(str) || "https://m.facebook.com/".equals(str))
                            webView.loadUrl("javascript:window.java_obj.getSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().toLowerCase().contains("facebook.com")) {
                // This handler passes only src, which reaches the one-argument processVideo.
                webView.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\");');}}})()");
            }
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Every URL is handled here and true is returned, so WebView never loads one by
            // itself. An empty URL goes to the mobile home page. An .mp4 link loads here only when
            // it mentions facebook.com and has no u=http, and other .mp4 links load nothing. Other
            // facebook.com links load here, and the rest go to openInWebView.
            if (TextUtils.isEmpty(str)) {
                webView.loadUrl("https://m.facebook.com");
            } else if (str.toLowerCase().contains(".mp4")) {
                if (TextUtils.isEmpty(null)) {
                    if (str.toLowerCase().contains("facebook.com") && !str.toLowerCase().contains("u=http"))
                        webView.loadUrl(str);
                } else {
                    new process(str);
                    Helper.log(" url = " + str);
                }

            } else if (str.toLowerCase().contains("facebook.com") && !str.toLowerCase().contains("u=http")) {
                webView.loadUrl(str);
            } else
                openInWebView(str);
            return true;
        }
        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            // Recorded as the load starts, so isFacebookPage judges bridge calls against the page
            // now loading.
            currentPageUrl = str;
            highlightUrl(webView.getOriginalUrl());
        }
    }
    private class process {
        private process(String str) {

        }

        public process() {

        }

        /**
         * Undoes the CSS hex escapes for ':', '=' and '&' in the style text, then takes the URL
         * out of a background-image rule; for example "background-image: url('a\3a
         * b');background-repeat" gives "a:b". With no match the unescaped text is used as it is.
         */
        @JavascriptInterface
        public void processImage(String str, String publisherName) {
            if (!isFacebookPage())
                return;
            Helper.log("processImage--:" + str);
            Helper.log("publisherName--:" + publisherName);
            if (str != null) {
                if (str.contains("\\3a ")) {
                    str = str.replace("\\3a ", ":");
                }
                if (str.contains("\\3d ")) {
                    str = str.replace("\\3d ", "=");
                }
                if (str.contains("\\26 ")) {
                    str = str.replace("\\26 ", "&");
                }
                Pattern pattern = Pattern.compile("background-image: url\\('(.*?)'\\);background-repeat");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find())
                    str = matcher.group(1);
                // A null publisher becomes an empty string before the message is built.
                if (publisherName == null)
                    publisherName = "";
                buildImageMessage(str, publisherName);
            }
        }

        /**
         * The file size is fetched on DownloadTask's thread while this thread reads the duration
         * and a frame from the same URL. The frame becomes a full-quality JPEG, kept both here and
         * in Utils for the database row. If the duration lookup throws, the exception leaves this
         * method after DownloadTask has already started, so no new thumbnail is stored.
         */
        @JavascriptInterface
        public void processVideo(String str, String videoID) {
            if (!isFacebookPage())
                return;

            new DownloadTask().execute(str);
            media_duration=getFileDurationFromUrl(str);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(str, new HashMap());
            // 2000000 microseconds is two seconds; OPTION_CLOSEST_SYNC takes the key frame nearest
            // that time.
            Bitmap image = retriever.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // With no frame at 2 seconds the thumbnail is left empty.
            if (image != null)
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            media_thumbnail=stream.toByteArray();
            Utils.media_thumbnail=media_thumbnail;

            // With auto-download on, no video message is built; either way the dialog from
            // DownloadTask still opens.
            if (Helper.isAutoDownload(FbBrowesActivity.this)) {
                new process(str);
            } else {
                FbBrowesActivity.this.buildVideoMessage(new VideoLinkBean(str, videoID));
            }
        }

        /**
         * Same work as the two-argument form but without the auto-download choice; the file-name
         * dialog opened when DownloadTask finishes is the way on to a download.
         */
        @JavascriptInterface
        public void processVideo(String str) {
            if (!isFacebookPage())
                return;

            new process(str);
            new DownloadTask().execute(str);

          media_duration=getFileDurationFromUrl(str);
          MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(str, new HashMap());
            Bitmap image = retriever.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (image != null)
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            media_thumbnail=stream.toByteArray();
            Utils.media_thumbnail=media_thumbnail;
            new process(str);
            Log.e("video url 3", str);
        }

        /**
         * Unescapes and extracts the URL as the two-argument form does, with no publisher name.
         */
        @JavascriptInterface
        public void processImage(String str) {
            if (!isFacebookPage())
                return;
            Helper.log("processImage:" + str);
            if (str != null) {
                if (str.contains("\\3a ")) {
                    str = str.replace("\\3a ", ":");
                }
                if (str.contains("\\3d ")) {
                    str = str.replace("\\3d ", "=");
                }
                if (str.contains("\\26 ")) {
                    str = str.replace("\\26 ", "&");
                }
                Pattern pattern = Pattern.compile("background-image: url\\('(.*?)'\\);background-repeat");
                Matcher matcher = pattern.matcher(str);
                if (matcher.find())
                    str = matcher.group(1);
                new process(str);
            }
        }
    }


    /**
     * Creates the CKFbVIdeo folder on external storage if needed and returns its absolute path
     * without a trailing slash, so callers add "/" before the file name.
     */
    public String getBasePath() {
        String folderPath = Environment.getExternalStorageDirectory() + "/CKFbVIdeo/";

        File files_folder = new File(folderPath);
        if (!files_folder.exists()) files_folder.mkdirs();
        return files_folder.getAbsolutePath();
    }
    /**
     * Shows the dialog for one video URL with a default name of FB_Video_ plus a twelve-digit
     * yyMMddHHmmss timestamp. Watch streams the URL in BrowserVideoPlayerActivity without saving
     * it, download saves it, and the cross only dismisses.
     */
    public void fileName(final String urll) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        final String currentDateAndTime = sdf.format(new Date());
        String fileName = "FB_Video_" + currentDateAndTime;

        Log.d("urlll",urll);
        Dialog dialog = new Dialog(FbBrowesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_file_name);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.5f);
        window.setAttributes(wlp);

        EditText txt_name = dialog.findViewById(R.id.txt_name);
        ImageView iv_watch = dialog.findViewById(R.id.iv_watch);
        ImageView iv_download = dialog.findViewById(R.id.iv_download);
        ImageView iv_cross = dialog.findViewById(R.id.iv_cross);

        txt_name.setText(fileName);

        iv_watch.setOnClickListener(v -> {
            Intent intent=new Intent(FbBrowesActivity.this,BrowserVideoPlayerActivity.class);
            intent.putExtra("video_url",urll);
            startActivity(intent);
            dialog.dismiss();
        });

        iv_download.setOnClickListener(v -> {
            // Only one download at a time. The flag is set in downloadRequest and cleared on
            // completion, cancel or error.
            if (Utils.isDownloading){
                Toast.makeText(FbBrowesActivity.this, "Video already downloading please wait", Toast.LENGTH_SHORT).show();
            }else {
                // The counter rises on each accepted download and the ad shows on even counts, so
                // with counts 1 then 2 it shows at 2; closing the ad resets the count to 0 in the
                // listener set by initInterstitial.
                sessionManager.setDownloadBrowserCount(sessionManager.getDownloadBrowserCount()+1);
                if (mInterstitialAd.isLoaded() && !sessionManager.getFirstInstall() && !sessionManager.getRemoveAds()) {
                    if (sessionManager.getDownloadBrowserCount()%2==0)
                        mInterstitialAd.show();
                }
                final String filename = txt_name.getText() + ".mp4";
                media_path = "file://" + getBasePath() + "/" + filename;
                downloadFile(urll, getBasePath(), filename);
                dialog.dismiss();
            }
        });


        iv_cross.setOnClickListener(view -> {
            dialog.dismiss();
        });


        dialog.show();
    }

    /**
     * file_name and media_url are recorded after the request is queued; scanFile's insert reads
     * media_url from this field when the scan completes, not when the download starts.
     */
    private void downloadFile(String media_url,String base_Path,String file_name){
        // One open manager serves every download of this screen.
        if (dbManager == null) {
            dbManager = new DBManager(this);
            dbManager.open();
        }
        downloadRequest(media_url,file_name);
        Toast.makeText(this, "Download Started", Toast.LENGTH_LONG).show();
        this.file_name = file_name;
        this.media_url = media_url;
        Log.d("File Name:",file_name);
    }
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs off the main thread because the size lookup opens a network connection; fileURL
         * keeps the URL for onPostExecute. If the URL is malformed or the lookup fails, media_size
         * keeps its previous value.
         */
        @Override
        protected String doInBackground(String... Url) {
                try {
                    URL url = new URL(Url[0]);
                    fileURL=Url[0];
                    if (getFileSizeFromUrl(url)!=null){
                        media_size=String.valueOf(getFileSizeFromUrl(url));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
           return null;
        }

       String fileURL;
        @Override
        public void onPreExecute() {}

        /**
         * Runs on the main thread after the size lookup, so the dialog opens only once
         * Utils.media_size holds the size.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.media_size=media_size;
            fileName(fileURL);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }
    /**
     * Opens a connection just to read Content-Length; getContentLength gives -1 when the length is
     * unknown or beyond int range, which formats as "-1 B". An IOException gives null, and the
     * connection is disconnected in every case.
     */
    public String getFileSizeFromUrl(URL link) {
        HttpURLConnection http = null;
        long file_size;
        try {
            http = (HttpURLConnection) link.openConnection();
            http.connect();
            file_size = http.getContentLength();
            Log.w("getContentLength", file_size+"");
            Log.w("getContentLength", humanReadableByteCountSI(file_size));
            return humanReadableByteCountSI(file_size);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (http != null)
                http.disconnect();
        }
        return null;
    }

    /**
     * Divides by 1000 and steps through the prefixes kMGTPE until the value is under 999,950, then
     * prints bytes/1000 to one decimal with the current prefix. For 1,500,000 one division gives
     * 1500 and "1.5 MB"; 1,234 skips the loop and gives "1.2 kB". The 999,950 limit makes 999,950
     * bytes print "1.0 MB" rather than "1000.0 kB". The default locale sets the decimal mark.
     */
    public static String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * Reads the duration in milliseconds from the URL's metadata, over the network when the source
     * is remote, and formats it with convertSecondsToHMmSs; the retriever is released whether or
     * not the read succeeds.
     */
    public String getFileDurationFromUrl(String str) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(str, new HashMap());
            // A missing duration makes parseLong throw, and sneakyThrow rethrows that to the
            // caller unchanged.
            long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return convertSecondsToHMmSs(duration);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Formats as MM:SS, with the hours in front from one hour up. For example, 125000 ms gives
     * "02:05" and 3725000 ms gives "1:02:05".
     */
    public static String convertSecondsToHMmSs(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60) % 60);
        // Hours wrap at 24, so 90,000,000 ms (25 hours) gives "1:00:00".
        long hours = (millis / (1000 * 60 * 60) % 24);
        if (hours > 0)
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        return String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * Sets the shared busy flag before queuing and keeps the PRDownloader id in Utils; cancel,
     * error and completion clear the flag.
     */
    private void downloadRequest(String media_url,String fileName) {
        Utils.isDownloading=true;
        Utils.downloadID=PRDownloader.download(media_url, getBasePath(), fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                       // A new id on every start or resume, so a resumed download posts a new
                       // notification while the earlier one stays.
                       notificationId+=1;

                        Toast.makeText(getApplicationContext(), "Downloading started",Toast.LENGTH_SHORT).show();
                        myArray.add(Collections.singletonList(notificationId));
                        myArray.add(Collections.singletonList(0));
                        showNotification(FbBrowesActivity.this,fileName,notificationId);
                    }
                }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                notificationManager.cancel(notificationId);
                Utils.isDownloading=false;
            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
               // Percent from the byte counts in long arithmetic, so large sizes do not overflow
               // before the division: 5,000,000 of 20,000,000 gives 25.
               int total=(int)(progress.currentBytes*100/progress.totalBytes);
                Log.d("dddddddddd",myArray.toString());
                publishProgress(total,notificationId);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The final notification and the media scan run one second later through a Handler
                // on this thread's Looper, while the busy flag clears at once, so another download
                // can start before this one's row is written.
                new Handler().postDelayed(() -> {
                    publishProgress(100,notificationId);
                    File newFile = new File(getBasePath(), fileName);
                    Log.i("onDownloadComplete", "onDownloadComplete: " + newFile.exists());
                    scanFile(fileName, newFile.getAbsolutePath(),media_url, FbBrowesActivity.this);
                }, 1000L);
                Utils.isDownloading=false;
                Toast.makeText(getApplicationContext(), "Downloading completed",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(com.downloader.Error error) {
                // Passing 100 ends the ongoing state, so the notification can be dismissed.
                publishProgress(100,notificationId);
                Utils.isDownloading=false;
                Toast.makeText(getApplicationContext(), "Error occured" + error.toString(),Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Creates a channel named "channel-" plus the id on Android O and up, then posts an ongoing
     * notification with the file name as title and a bar at 0 of 100. Its Cancel action broadcasts
     * to NotificationReceiver with a toastMessage extra; every call uses request code 0 with
     * FLAG_UPDATE_CURRENT, so all the notifications share one PendingIntent. mBuilder is replaced
     * here, so publishProgress edits the builder of the newest download.
     */
    public void showNotification(Context context, String fileName, int id) {

        Log.i("notificationId: ", ""+id);
        final String CHANNEL_ID = "channel-"+id;
        Intent broadcastIntent = new Intent(this, NotificationReceiver.class);
        broadcastIntent.putExtra("toastMessage", "hello");
        PendingIntent actionIntent = PendingIntent.getBroadcast(this,
                0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel Name",//name of the channel
                    NotificationManager.IMPORTANCE_HIGH);   //importance level
            notificationManager.createNotificationChannel(channel);
        }

         mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon)
                .setOnlyAlertOnce(true)
                 .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle(fileName)
                .addAction(R.mipmap.icon,"Cancel", actionIntent)
                .setContentText("File is downloading")
                 .setProgress(100,0,false);
        notificationManager.notify(id, mBuilder.build());
    }
    /**
     * Skips a value equal to the last one unless it is 100, so 42 then 42 posts once while 100
     * then 100 posts twice. Below 100 the bar is updated; at 100 the notification drops the bar,
     * shows "Video Downloaded" and becomes dismissible and auto-cancelling.
     */
    private void publishProgress(int val, int notificationId) {
        Log.i("publishProgress:  "+val, "notificationId: "+notificationId);
        if (val==prevProgress&&val!=100){
            return;
        }
        if (val<100) {
            mBuilder.setSmallIcon(R.mipmap.icon)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setProgress(100, val, false);
        } else {
            mBuilder.setSmallIcon(R.mipmap.icon) .setOngoing(false).setAutoCancel(true)
                    .setProgress(0, 0, false).setContentText("Video Downloaded");
        }

        notificationManager.notify(notificationId, mBuilder.build());
        prevProgress=val;
    }
    /**
     * Asks the media scanner to index the file; when the scan completes, the row is inserted from
     * the activity's media_* and user_* fields as they are at that moment, so dbManager must
     * already be open.
     */
    private void scanFile(final String fileName, String FilePath, final String media_post, final Context context) {
        MediaScannerConnection.scanFile(context, new String[]{FilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                    Log.i("TAG", "Finished scanning " + path);
                    dbManager.insert(fileName, media_description, media_thumbnail, media_duration, media_size, media_url, media_path, media_post,user_name,user_profile,user_image);
            }
        });
    }
    /**
     * Each close loads the next ad and resets the download counter, so another interstitial can
     * show after two more downloads.
     */
    private void initInterstitial(){
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {// Interstitial is dismissed
                requestNewInterstitial();
                sessionManager.setDownloadBrowserCount(0);
            }
        });
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        // AdRequest serves test ads to the device registered by this id.
        String TEST_DEVICE_ID = "937B4183EF61BC06048A625BBBD4B1CF";
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(TEST_DEVICE_ID)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * On Lollipop and up, makes the status bar transparent and sets the actionbar_bg drawable as
     * the window background, which shows behind it.
     */
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.actionbar_bg);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }
}
