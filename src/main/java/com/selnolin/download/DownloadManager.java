/*
 * Queues HTTP downloads with the Android system download service into a fixed folder on external
 * storage, and checks whether a URL's file is already in that folder. addDown needs check() to
 * pass, then gets the system service on first use, enqueues the request and keeps its id in ids;
 * isDownload only looks for the file by name.
 */
package com.selnolin.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.selnolin.app.utils.CommUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {

	private Context context;
	
	/**
	 * Static, so each new instance rewrites both paths for every user of the class.
	 */
	public static String appPath;
	
	public static String downloadPath;
	
	private android.app.DownloadManager sysDownloadManager;
	
	public ArrayList<Long> ids=new ArrayList<Long>();
	
	public DownloadManager(Context context){
		this.context=context;
		appPath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"zhikeji";
		downloadPath=appPath+File.separator+"download";
	}
	
	public boolean addDown(String url){
		boolean added=false;
		if(CommUtils.isHttpAddress(url)&&check()){
			initSysManager();
			Uri uri = Uri.parse(url);
			String fileName=getFileName(url);
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);  
            request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI| android.app.DownloadManager.Request.NETWORK_MOBILE);  
            request.setShowRunningNotification(true);  
            request.setVisibleInDownloadsUi(true);  
            request.setDescription("下载中...");  
            // Same folder as downloadPath, so isDownload looks where these files are saved.
            request.setDestinationInExternalPublicDir(File.separator+"zhikeji"+File.separator+"download", fileName);  
            long id = sysDownloadManager.enqueue(request);
            ids.add(id);
            added=true;
            }
		return added;
	}
	
	private String getFileName(String url){
	  String[] parts=url.split(File.separator);
	  return parts[parts.length-1];
	}
	
	public boolean isDownload(String url){
		boolean exists=false;
		if(CommUtils.isHttpAddress(url)){
			String fileName=getFileName(url);
			File file=new File(downloadPath+File.separator+fileName);
			exists=file.exists();
			}
		return exists;
	}
	
	private void initSysManager(){
		if(sysDownloadManager==null)
			sysDownloadManager = (android.app.DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);  
	}
	
	private boolean check(){
		boolean ready=false;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file=new File(downloadPath);
			// True only when mkdirs creates the folder; if it fails, ready stays false and addDown
			// enqueues nothing.
			if(!file.exists())
				ready=file.mkdirs();
			else
				ready=true;
			}
		return ready;
	}
}
