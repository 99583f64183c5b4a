/*
 * Shows a login screen that restores saved credentials from private preferences, checks the server
 * for a newer app version on start, and submits the entered phone and password. The login and
 * version protocols are given one Handler, whose cases read their results; the download thread
 * also posts progress, failure and success codes to it, and these drive the progress dialog. An
 * update runs in order: version message, prompt dialog, download message, a background download
 * into a fixed file on external storage, then a signature check before the installer is opened.
 * The save-password check box decides whether typed credentials are written back to preferences.
 */
package com.selnolin.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.app.utils.CommUtils;
import com.selnolin.app.utils.GetVersionProtocol;
import com.selnolin.app.utils.LogUtils;
import com.selnolin.app.utils.LoginProtocol;
import com.selnolin.app.utils.UserInfo;
import com.selnolin.app.utils.UserInfoManager;
import com.selnolin.app.utils.VersionData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class LoginActivity extends BaseFragmentActivity {

	private TextView tipsTextView = null;
	private EditText userName = null;
	private EditText password = null;
	private CheckBox savePwdBox = null;
	private RelativeLayout playlayout = null;
	private RelativeLayout forgetlayout = null;
    /**
     * Created only when a download starts and null before that, so each handler case that touches
     * it checks for null first.
     */
    private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		
		userName = (EditText) this.findViewById(R.id.userName);
		password = (EditText) this.findViewById(R.id.password);
		// Opens MainActivity directly, without a login and without setting the shared user info.
		playlayout = (RelativeLayout) this.findViewById(R.id.playlayout);
		playlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,MainActivity.class));
			}
		});
		
		forgetlayout = (RelativeLayout) this.findViewById(R.id.forgetlayout);
		forgetlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
			}
		});
		
		savePwdBox = (CheckBox)findViewById(R.id.savePwdBox);
		
        // Only when the box was left checked are the stored name and password copied into the
        // fields; otherwise the fields keep what the layout gives them.
        SharedPreferences settings 
        		= getSharedPreferences(PREFS_LOGIN_NAME,MODE_PRIVATE);
        
        boolean pretChecked = settings.getBoolean(PREFS_IS_CHECKED, false);
        
        if (pretChecked) {
        	
        	savePwdBox.setChecked(pretChecked);
        	
        	String pretUser = settings.getString(PREFS_LOGIN_USER,"");
        	String pretCode = settings.getString(PREFS_LOGIN_CODE,"");
        	
        	userName.setText(pretUser);
        	password.setText(pretCode);
		}
        else {
        	savePwdBox.setChecked(pretChecked);
		}
        
        // The listener is attached after the restore, so the setChecked calls above do not fire it
        // and rewrite the preferences while they are being loaded.
        savePwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveCheck(isChecked);
				if (isChecked) {
					savePsd();
				}
			}
		});
        // With the box checked, the restored fields are written straight back; savePsd skips empty
        // fields, so this never blanks a stored value.
        if (savePwdBox.isChecked()) {
        	savePsd();
        }
        
        tipsTextView = (TextView)findViewById(R.id.tipstext);
        // The notice is plain text with two clickable spans appended; each span covers its whole
        // word, from 0 to its length (4 characters each), and only recolours and underlines it,
        // since its onClick is empty.
        String clickableText = "隐私政策";
        tipsTextView.setText("点击 “登录” 意味着您已阅读并同意");
        SpannableString spanString = new SpannableString(clickableText);
        ClickableSpan myClickableSpan = new ClickableSpan() {  
            @Override
            public void updateDrawState(TextPaint ds) {  
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View widget) { 

            }
        };    
        int len = clickableText.length();
        spanString.setSpan(myClickableSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
		tipsTextView.append(spanString);
		tipsTextView.append("以及");
		
		clickableText = "服务条款";
		SpannableString spanString2 = new SpannableString(clickableText);
		ClickableSpan myClickableSpan2 = new ClickableSpan() {  
            @Override
            public void updateDrawState(TextPaint ds) {  
                super.updateDrawState(ds);  
                ds.setColor(Color.parseColor("#999999"));
                ds.setUnderlineText(true); 
            }
            @Override
            public void onClick(View widget) { 

            }
        };    
        int len2 = clickableText.length();
        spanString2.setSpan(myClickableSpan2, 0, len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
		tipsTextView.append(spanString2);		
        // LinkMovementMethod is what lets the spans receive taps, and the transparent highlight
        // hides the tap highlight.
        tipsTextView.setHighlightColor(Color.TRANSPARENT);
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        
        // The result of this version check arrives in the handler as message 1180.
        getVersionProtocol 
        	= new GetVersionProtocol(CommUtils.APPURL, null, handler);
        getVersionProtocol.refresh("versiontype="+"1");
	}
	/**
	 * Codes posted by the download thread and the update prompt, and handled on the main thread by
	 * handler below.
	 */
	public static final int		MSG_WHAT_TIPS_CHECK			= 0x70;
	public static final int		MSG_WHAT_TIPS_UPDATE		= 0x73;
	public static final int		MSG_WHAT_TIPS_SUCCESS		= 0x74;
	public static final int		MSG_WHAT_DOWNLOAD			= 0x78;	
	/**
	 * Download URL copied from the latest version entry; empty until a differing version code is
	 * reported, and read by the download thread.
	 */
	private String newApkPath = "";
	
	/**
	 * Runs on the thread that created the activity, so the download thread reaches the dialogs
	 * only through messages; UPDATE carries a percentage in arg1, and SUCCESS opens the file
	 * before closing the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// the download failed
				case MSG_WHAT_TIPS_CHECK:
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					CommUtils.showToast(LoginActivity.this, "下载失败");
		            break;
				case MSG_WHAT_TIPS_UPDATE:
					if (progressDialog != null) {
						progressDialog.setProgress(msg.arg1);
					}
					break;
				case MSG_WHAT_TIPS_SUCCESS:
					openFile();
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					break;
				case MSG_WHAT_DOWNLOAD:
					UpdateApplication();
					break;
		        // login succeeded
		        case LoginProtocol.MSG_WHAT_OK:               	
					hideWaitDialog();
					// The user details are copied from the protocol into the shared manager before
					// MainActivity is started.
					UserInfoManager.getInstance().info = login.detailsInfo;
					CommUtils.showToast(LoginActivity.this, "登录成功");
					startActivity(new Intent(LoginActivity.this,MainActivity.class));
					LogUtils.x("info.companyname"+UserInfoManager.getInstance().info.companyname);
		            break;
		        // login failed
		        case LoginProtocol.MSG_WHAT_FAIL:
					hideWaitDialog();
					CommUtils.showToast(LoginActivity.this, "登录失败");
		            break;		            
		        // latest version info loaded
		        case 1180:
		        	{
			        	// Only the first entry is checked, and any difference in the version code
			        	// string offers the update; with installed code 5, a reported "6" or "4"
			        	// both show the dialog, while "5" does not.
			        	if (getVersionProtocol != null 
				        		&& getVersionProtocol.mData.size() > 0) {
			        		VersionData data = getVersionProtocol.mData.get(0);
							if(!data.versioncode
									.equals(""+CommUtils.getVersionCode(LoginActivity.this))) {							
								newApkPath = data.downurl;
								showUpdataDialog();
						    }
			        	}
		        	}
		        	break;
			}
		}
	};
	
	/**
	 * Created once in onCreate and read by the 1180 case.
	 */
	private GetVersionProtocol getVersionProtocol = null;

	
	/**
	 * Created on the first login tap and reused for later attempts.
	 */
	private LoginProtocol login = null;

	/**
	 * Preference file and key names: the user and code keys hold the last saved name and password,
	 * and IsCheck holds the box state.
	 */
	public static final String  PREFS_LOGIN_NAME = "PrefsLoginFile";
	public static final String  PREFS_LOGIN_USER = "PrefsUserFile";
	public static final String  PREFS_LOGIN_CODE = "PrefsCodeFile";
	public static final String  PREFS_IS_CHECKED = "IsCheck";

	/**
	 * Runs on the worker thread, copying the response body in 8192-byte chunks; progress is
	 * readLength*100/contentLength in long arithmetic, so 4,096,000 of 8,192,000 bytes gives 50.
	 * When the bytes read equal the content length it posts SUCCESS after 500 ms and stops instead
	 * of sending a final percentage.
	 */
	protected File downLoadFile(String httpUrl) {

		File file = null;
		File tempFile = null;
		FileOutputStream fos = null;
		int readLength = 0;
		try {
			tempFile 
				= new File(Environment.getExternalStorageDirectory().getPath()
						+ "/" + "updata.apk");
			// The file is created if missing and otherwise overwritten by the FileOutputStream
			// below, so each download replaces the previous one.
			if (!tempFile.exists()) {
				try {
					tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			URL url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				
				long contentLength =conn.getContentLength();
				
				InputStream is = conn.getInputStream();
				fos = new FileOutputStream(tempFile);
				conn.connect();
				int code = conn.getResponseCode();
				double count = 0;
				// Status codes of 400 and above skip the copy and post MSG_WHAT_TIPS_CHECK; an
				// IOException from the connection or streams posts the same code.
				if (code < 400) {
					 byte[] bs = new byte[8192];
					while (count <= 100 && null != is) {
						int numRead = is.read(bs);
						// read returns -1 at end of stream, which ends the loop here.
						if (numRead <= 0) {
							break;
						}
						fos.write(bs, 0, numRead);
						readLength +=numRead;
						
						if(readLength ==contentLength){
							
							Message msg = new Message();
					    	msg.what = MSG_WHAT_TIPS_SUCCESS;
							handler.sendMessageDelayed(msg,500);
							break;
						}
						int n=(int)(readLength*100L/contentLength);
						Message msg = new Message();
				    	msg.what = MSG_WHAT_TIPS_UPDATE;
				    	msg.arg1 = n;
					    handler.sendMessage(msg);

					}

				} else {
					Message msg = new Message();
			    	msg.what = MSG_WHAT_TIPS_CHECK;
				    handler.sendMessage(msg);
				}
				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_WHAT_TIPS_CHECK);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Returns the target file whether or not the copy succeeded.
		file = tempFile;
		return file;
	}
	/**
	 * 下载新版本apk并显示下载进度
	 */
	public void UpdateApplication() {
		//开线程连接服务器，并下载APK
    	new Thread() {
            @Override
            public void run() {
            	downLoadFile(newApkPath);
            }
		}.start();
		// The thread is started first, but its messages are handled on the main thread only after
		// this method returns, so progressDialog is already assigned when the first progress
		// message is handled.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMax(100);// 设置最大值
		progressDialog.setTitle("发现新版本，正在下载");
		progressDialog.setIndeterminate(false);// 设置水平滚动条,是否为确定值
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
		progressDialog.show();
	}	
	/***
	 * 提示升级对话框
	 */
	protected void showUpdataDialog()
	{
		// The negative button, labelled confirm, posts MSG_WHAT_DOWNLOAD instead of calling
		// UpdateApplication directly; the positive button, labelled cancel, only dismisses.
		AlertDialog.Builder builer = new AlertDialog.Builder(this) ;
		builer.setTitle("发现新版本，是否升级");
		builer.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
		    	msg.what = MSG_WHAT_DOWNLOAD;
			    handler.sendMessage(msg);
			}
		});
		builer.setPositiveButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	
	/**
	 * 打开文件
	 */
	private void openFile() {
		// Called on SUCCESS: reopens the fixed download path, deletes the file if its package or
		// signatures differ from this app, and otherwise hands it to whatever handles the APK MIME
		// type.
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + "updata.apk");
		if (file.exists() && file != null) {
			if (!isSignedLikeThisApp(file)) {
				file.delete();
				return;
			}
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);		
		}
	}

	/**
	 * True only when the archive parses, declares this app's package name, has at least one
	 * signature, and its signature array equals the installed one element by element in order; an
	 * unreadable archive or a missing installed package gives false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Writes each non-empty field; an empty field leaves the stored value in place, so clearing
	 * the password box does not erase a saved password. commit writes synchronously.
	 */
	private void savePsd(){
        SharedPreferences settings = getSharedPreferences(PREFS_LOGIN_NAME,MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = settings.edit();
        

        if(!TextUtils.isEmpty(userName.getText().toString()))
        {
        	preferenceEditor.putString(PREFS_LOGIN_USER, userName.getText().toString());
        }
        if(!TextUtils.isEmpty(password.getText().toString()))
        {
        	preferenceEditor.putString(PREFS_LOGIN_CODE, password.getText().toString());
        }
        preferenceEditor.commit();
	}
	
	/**
	 * Stores only the box state; the credentials themselves are written by savePsd.
	 */
	private void saveCheck(Boolean checked){
        SharedPreferences settings = getSharedPreferences(PREFS_LOGIN_NAME,MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = settings.edit();
        preferenceEditor.putBoolean(PREFS_IS_CHECKED, checked);	
        preferenceEditor.commit();
	}
    
	/**
	 * Checks the name, then the password, stopping with a toast at the first empty one; only then
	 * does it save credentials if the box is checked, show the wait dialog and send the login,
	 * whose outcome arrives as MSG_WHAT_OK or MSG_WHAT_FAIL.
	 */
	public void xmlClick(View v){
		
		switch (v.getId()) {
			case R.id.loginlayout:
				if(TextUtils.isEmpty(userName.getText().toString()))
				{
					CommUtils.showToast(this, "用户名不能为空");
					return;
				}
				if(TextUtils.isEmpty(password.getText().toString()))
				{
					CommUtils.showToast(this, "密码不能为空");
					return;
				}
				
				if (savePwdBox.isChecked()) {
		        	savePsd();
		        }				
				showWaitDialog("正在登录...");
				if (login == null) {
					login = new LoginProtocol(CommUtils.APPURL, null, handler);
				}
				// A new UserInfo is built for each attempt, holding the raw field text as phone
				// and password.
				UserInfo info = new UserInfo();
				info.phoneString = userName.getText().toString();
				info.passwordString = password.getText().toString();
				login.refresh(info);
					
				break;		
			case R.id.reglayout:
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
				break;
			default:
				break;
		}
	}
	/**
	 * The back key is consumed here (returns true) and shows the exit dialog instead of the
	 * default handling; other keys fall through.
	 */
	@Override   
	public boolean onKeyUp(int keyCode, KeyEvent event) {   
		   boolean result = true;
           if(keyCode == KeyEvent.KEYCODE_BACK){
        	   showExitDialog();
           }
           else
           {
        	   result = super.onKeyUp(keyCode, event);
           }
           return result;  
	}
	
	 /**
	  * Each time this screen resumes, a logged-in state in the shared manager is cleared, dropping
	  * the user details set on MSG_WHAT_OK.
	  */
	 @Override
	 protected void onResume() {
		 super.onResume();
		 if (UserInfoManager.getInstance().isLogin) {
			UserInfoManager.getInstance().info = null;
			UserInfoManager.getInstance().isLogin = false;
		}
	 }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
