/*
 * Shows a page in a WebView, taking the URL and header text from intent extras. The back key walks
 * back through the web history until the start page is reached. Downloads are passed to another
 * app through an ACTION_VIEW intent. A page's file-upload request stores its callback in
 * mUploadMessage and opens an image chooser; onActivityResult later passes the picked Uri, or
 * null, to that callback.
 */
package com.selnolin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.TextView;

public class WebActivity extends BaseFragmentActivity {

	private WebView webView;

	private String actionPageURL = "";

	/**
	 * Extra keys callers put in the launching intent: page URL, title, and an optional time line.
	 */
	public static String GET_ACTION_PAGE = "web_url";
	public static String GET_ACTION_TITLE = "web_title";
	public static String GET_ACTION_TIME = "web_time";

	/**
	 * Request code that links the chooser's result back to the waiting upload callback.
	 */
	private static final int FILECHOOSER_RESULTCODE   = 1000; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initUI();
	}

	/**
	 * Upload callback waiting for the chooser; set by openFileChooser and cleared once answered.
	 */
	private ValueCallback<Uri> mUploadMessage;  

	private void initUI() {
		
		initTitleLayout();		
		hideSettingView();

		String title = getIntent().getStringExtra(GET_ACTION_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = "直客集";
		}
		String time = getIntent().getStringExtra(GET_ACTION_TIME);
		TextView titleView = (TextView) findViewById(R.id.title);
		TextView subTitleView = (TextView) findViewById(R.id.subTitle);
		// Without a time, the in-page title rows are hidden and the title goes to the title bar;
		// with a time, both rows are filled and the bar reads "详情".
		if (TextUtils.isEmpty(time)) {
			titleView.setVisibility(View.GONE);
			subTitleView.setVisibility(View.GONE);
			setTitle(title);
		}else {
			titleView.setText(title);
			subTitleView.setText(time);
			setTitle("详情");
		}

		webView = (WebView) findViewById(R.id.webView);
		initWebView();
		// Kept in a field because backOrFinish compares the current URL against it.
		actionPageURL = getIntent().getStringExtra(GET_ACTION_PAGE);
		webView.loadUrl(actionPageURL);
		
		
	}
	private void initWebView() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(0);

		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebChromeClient(new MyWebChromeClient());
		// Pages cannot read file URLs, and file pages cannot reach other files or origins.
		webView.getSettings().setAllowFileAccess(false);  
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setDatabaseEnabled(true);  
		// getDir creates the app-private "database" directory if needed; its path stores the web
		// databases.
		String dir = this.getApplicationContext().getDir("database",      
		Context.MODE_PRIVATE).getPath();  
		webView.getSettings().setDatabasePath(dir);  
		webView.getSettings().setDomStorageEnabled(true);  
		webView.getSettings().setGeolocationEnabled(true);  
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After backOrFinish has gone back, super is skipped so the activity's own back handling
		// does not run; otherwise the key is handled normally.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&backOrFinish()) {
			return false;
		}
		return super.onKeyDown(keyCode, event);       
	}

	// goes back in the web history unless the current page is the start page
	private boolean backOrFinish(){
		if (webView.canGoBack()) {
			String url= webView.getUrl();

			if (url.indexOf(actionPageURL) != 0) {
				webView.goBack();
				return true;
			}
		}
		return false;

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser answers null, so the page can open another.
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			mUploadMessage.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			mUploadMessage = null;
		}
	}
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(
			String url, 
			String userAgent,
			String contentDisposition,
			String mimetype, 
			long contentLength
		) {
			// The URL is handed to whichever app handles ACTION_VIEW; nothing is downloaded inside
			// this activity.
			Uri uri = Uri.parse(url);   
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
			startActivity(intent);   
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimate; for example, a 5 MB estimate gets a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		/**
		 * Three overloads cover the different signatures WebView may call. Each stores the
		 * callback and opens an image-only chooser under request code 1000; onActivityResult hands
		 * the pick to the callback.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// acceptType and capture are ignored; only images are offered.
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
		}  

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg) { 
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
		}  
	}
}
