/*
 * Downloads a URL into a file under the app's folder on external storage. It can resume a partial
 * file from a size record kept in the database under the URL. excute runs downFile on a worker
 * thread. downFile writes each chunk, saves the record after each one, and posts start, progress,
 * complete or error messages to the handler, which passes them to the listener.
 * downLoadFilePosition, downloadProgress and isStop are instance state shared by the worker and
 * stopDownload, so concurrent downloads on one instance share them.
 */
package com.autonavi.library.net.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.library.db.DbUtils;
import com.autonavi.library.net.download.entity.DownloadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：文件下载的下载扩展类
 */
public class FileDownLoader {
	/**
	 * Bytes already in the file. It starts at the stored size on resume and grows by each chunk
	 * written.
	 */
	public int downLoadFilePosition = 0;
	public static int DOWNLOAD_ERROR = 1;
	public static int DOWNLOAD_UPDATE = 2;
	public static int DOWNLOAD_COMPLETE = 3;
	public static int DOWNLOAD_START = 0;
	public DbUtils util = null;
	public int fileLength=0;
	public String fileName;
	public int downloadProgress=0;//当前下载的百分比
	/**
	 * The constructors append "/" plus the package name, e.g. ".../pkg/", so every download lands
	 * in one per-package folder.
	 */
	public String basePath =Environment.getExternalStorageDirectory().getAbsolutePath();//存储路径
	/**
	 * The worker checks this once per chunk and resets it to false after the loop, so the instance
	 * can be reused.
	 */
	public boolean isStop=false;
	
	public IDownloadListener  listener;
	
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper and
	 * listener callbacks run on that thread; listener must be set by the time messages arrive.
	 */
	public Handler   handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==DOWNLOAD_START){
				listener.downloadStart();
			}
			else if(msg.what==DOWNLOAD_ERROR){
				String errorMsg=(String)msg.obj;
				listener.downloadError(errorMsg);
			}
			else if(msg.what==DOWNLOAD_UPDATE){
				Integer progress=(Integer)msg.obj;
				listener.updateProgress(progress);
			}
			else if(msg.what==DOWNLOAD_COMPLETE){
				String saveFilePath=(String)msg.obj;
				listener.downloadComplete(saveFilePath);
			}
		}
	};
	
	/**
	 * 下载监听的回调
	 * 
	 */
	public interface IDownloadListener{
		
		/**
		 * 文件下载开始
		 */
		void downloadStart();
		
		/**
		 * 下载完成后回调
		 * @param filePath 返回文件的保存路径
		 */
		void downloadComplete(String filePath);
		
		/**
		 * 下载遇到异常
		 * @param message 返回异常信息
		 */
		void downloadError(String message);
		
		/**
		 * 下载进度更新
		 * @param progress 返回当前进度
		 */
		void updateProgress(int progress);
	}
	
	
	/**
	 * Leaves listener null, so downFile throws unless excute supplies a callback first.
	 */
	public FileDownLoader(Context context){
		util = DbUtils.create(context);
		basePath+="/"+context.getPackageName()+"/";
	}
	
	public FileDownLoader(IDownloadListener listen,Context context){
		util = DbUtils.create(context);
		basePath+="/"+context.getPackageName()+"/";
		listener=listen;
	}

	/**
	 * 根据URL地址下载资源
	 * @param urlString 下载的url地址
	 * @param filePath 保存的文件名称，如果为null或""，将获取url地址中的名称
	 * @throws Exception
	 */
	public void downFile(String urlString,  String filePath)
			throws Exception {
		
		if(listener==null)
		    throw new Exception("callback is null");
		if(TextUtils.isEmpty(urlString)){
			throw new RuntimeException("download url is null");
		}
		if(TextUtils.isEmpty(filePath)){
			filePath=urlString.substring(urlString.lastIndexOf("/")+1);
		}
		fileName=filePath;
		filePath=basePath+filePath;
		// The canonical-path check rejects names such as "../x" that would resolve outside
		// basePath.
		if (!isInsideBasePath(new File(filePath))) {
			throw new IOException("invalid file name: " + fileName);
		}
		// The record is keyed by the URL string, so the same URL reuses one record whatever file
		// name is passed.
		DownloadEntity entity = util.findById(DownloadEntity.class,urlString);

		if (entity == null){
			entity = new DownloadEntity();
			entity.setUrl(urlString);
		}
	
		entity.setSavePath(filePath);
		URL url = new URL(urlString);
		URLConnection con = url.openConnection();
		fileLength = con.getContentLength();
		File file=new File(filePath);
		// Resume happens only when the record's size is nonzero and equals the bytes on disk;
		// otherwise the file is recreated empty and the download restarts from byte 0.
		if (file.exists()) {
			if (entity.getSize()!=0 && entity.getSize() == file.length()) {
				// The recorded size equals the server length, so the file is already complete. The
				// complete message carries the save path.
				if (entity.getSize() == fileLength) {
					sendMessage(filePath,DOWNLOAD_COMPLETE);
					return;
				} 
				else {
					downLoadFilePosition=entity.getSize();
					downloadProgress=entity.getProgress();
				}
				// A fresh connection is needed because the Range header must be set before
				// connecting. fileLength still holds the full length from the first connection.
				con = url.openConnection();
				con.setRequestProperty("RANGE","bytes=" + downLoadFilePosition + "-");
			}
			else {
				file.delete();
				createDirsAndFile(file, entity);
			}
		}
		else {
			createDirsAndFile(file, entity);
		}
		con.connect();
		InputStream si = con.getInputStream();
		// These checks run after connecting, so a missing length or stream stops the download
		// before the start message and before any byte is written.
		if (fileLength <= 0) {
			throw new RuntimeException("\u672a\u77e5\u6587\u4ef6\u5927\u5c0f ");
		}
		if (si == null) {
			throw new RuntimeException("\u65e0\u6cd5\u83b7\u53d6\u6587\u4ef6");
		}
		
		// Bytes per percent step, e.g. a 250000-byte file gives 2500.
		int percent=fileLength/100;
		// Append mode, so on resume the new bytes follow the part already on disk.
		FileOutputStream fos = new FileOutputStream(file, true);
		byte[] buf = new byte[1024];
		int ch = -1;
        //开始
        sendMessage(null,DOWNLOAD_START);
		while ((ch = si.read(buf)) != -1) {
			if(isStop)
				break;
			fos.write(buf, 0, ch);
			downLoadFilePosition += ch;
			entity.setSize(downLoadFilePosition);
			// Raises progress by at most one per chunk, once the position passes
			// (progress+1)*percent. With percent 2500 and progress 3, the step to 4 comes after
			// byte 10000.
			if (percent< downLoadFilePosition-downloadProgress*percent) {
				downloadProgress+=1;
				sendMessage(downloadProgress,DOWNLOAD_UPDATE);
				entity.setProgress(downloadProgress);
			}
			// Saved after every chunk, so a stop leaves the resume point in the database.
			util.saveOrUpdate(entity);
		}
		
		fos.close();
		// A stopped download sends no complete message; its partial file and record stay for a
		// later resume.
		if(!isStop)
		   sendMessage(entity.getSavePath(),DOWNLOAD_COMPLETE);
		isStop=false;
		try {
			si.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开始下载，但下载是在子线程中进行，需要回调监听中获取下载相关信息
	 * @param url 下载的文件链接
	 * @param fileName 保存的文件名
	 * @param callback 下载监听的回调
	 */
	public void excute(final String url,final String fileName,IDownloadListener callback){
		// A null callback keeps the listener given to the constructor.
		if(callback!=null)
		  listener=callback;
		// Each call builds a new pool for its single task. An exception from downFile reaches the
		// listener as downloadError with its message.
		ExecutorService cachedService= Executors.newCachedThreadPool();
		cachedService.execute(new Runnable(){
			@Override
			public void run() {
				try {
					downFile(url,fileName);
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null)
						sendMessage(e.getMessage(), DOWNLOAD_ERROR);
				}
			}});
	}
	
	/**
	 * 停止下载
	 */
	public void stopDownload(){
		// Takes effect at the next chunk read in downFile.
		isStop=true;
	}
	
	private void sendMessage(Object obj,int key){
		Message msg=new Message();
		msg.what=key;
		msg.obj=obj;
		handler.sendMessage(msg);
	}
	
	private boolean isInsideBasePath(File target) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String path = target.getCanonicalPath();
		// The trailing separator stops a sibling folder such as "/a/pkg2" from matching the base
		// "/a/pkg".
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Makes basePath if it is missing, creates an empty file, and zeroes the stored size and
	 * counters so the download starts from byte 0.
	 */
	private void createDirsAndFile(File file,DownloadEntity entity) throws IOException{
		File fileDir = new File(basePath);
		if (!fileDir.exists())
			fileDir.mkdirs();
		file.createNewFile();
		entity.setSize(0);
		downLoadFilePosition=0;
		downloadProgress=0;
	}
	
}
