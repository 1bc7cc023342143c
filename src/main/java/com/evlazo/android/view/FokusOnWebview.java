package com.evlazo.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The portal's web view. A file input of the page asks the listener to open a file chooser, whose
 * result comes back through onActivityResult; a failed page load is reported to the listener.
 * It keeps the URL of the page it shows, so that a script bridge can tell whose page calls it.
 */
public class FokusOnWebview extends WebView {
    public static final int REQUEST_CODE_FILE_CHOOSER = 4711;

    private OnFokusOnWebViewListener mListener;
    private String mUploadableFileTypes = "*/*";
    private ValueCallback<Uri[]> mFilePathCallback;
    /** The page the main frame last started to load; read by script bridges on their own thread. */
    private volatile String mPageUrl;

    public FokusOnWebview(Context context) {
        this(context, null);
    }

    public FokusOnWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (mListener == null) {
                    return false;
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] types = mUploadableFileTypes.split("\\|");
                intent.setType(types.length == 1 ? types[0] : "*/*");
                if (types.length > 1) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
                }
                mListener.fokusOnWebViewOpenFileChooser(REQUEST_CODE_FILE_CHOOSER, intent);
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (mListener != null && request.isForMainFrame()) {
                    mListener.fokusOnWebViewOnReceivedError(error.getErrorCode(), request.getUrl().toString());
                }
            }
        });
    }

    /**
     * MIME types the page's file input may take, separated by "|", e.g. "image/*|video/*".
     */
    public void setUploadableFileTypes(String uploadableFileTypes) {
        mUploadableFileTypes = uploadableFileTypes;
    }

    /**
     * Hands the file chooser's result to the page; a cancelled chooser gives it no file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            result = new Uri[]{data.getData()};
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }

    /**
     * The URL of the page the main frame last started to load, null before the first one.
     */
    public String getPageUrl() {
        return mPageUrl;
    }

    public void setOnFokusWebViewListener(OnFokusOnWebViewListener listener) {
        mListener = listener;
    }

    public void removeOnFokusWebViewListener() {
        mListener = null;
    }

    public interface OnFokusOnWebViewListener {
        void fokusOnWebViewOpenFileChooser(int requestCode, Intent fileChooserIntent);
        void fokusOnWebViewOnReceivedError(int errorCode, String failingUrl);
    }
}
