/*
 * Runs one check, two seconds after start, for files waiting to be uploaded. If no upload activity
 * was stamped within TIME_OUT, it first clears the shared ISUPLOADING flag in FileUploadUtil, and
 * for the Yiche customer it refreshes the connection state. It then reads every ProgressBean row
 * from the database. When nothing is uploading and the network is up, it posts one row to its
 * handler, which calls TCPClientController.uploadFileByThread with that row's file name and type.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.net.tcp.bean.ProgressBean;
import com.autonavi.dog.library.utils.Constant;
import com.autonavi.dog.library.utils.Logger;
import com.autonavi.dog.library.utils.Util;
import com.autonavi.library.db.DbException;
import com.autonavi.library.db.DbUtils;

import java.io.File;
import java.util.List;

public class CheckFileThread extends Thread
{
    public Context mContext;
    
    public CheckFileThread(Context mContext){
        super();
        this.mContext = mContext;
    }
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so construction has
     * to happen on a thread with a Looper, and the upload call runs there rather than on this
     * worker thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == Constant.UPLOAD_FILE_HANDLER){
                ProgressBean bean = (ProgressBean)msg.obj;
                TCPClientController.getInstance(mContext).uploadFileByThread(bean.getFileName(),mContext,bean.getFileType());
            }
        }
    };

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(2000);
            // Milliseconds since the last recorded upload activity; while LAST_UPLOAD_TIME is
            // still 0 this equals the current epoch millisecond count, so the flag is reset.
            long time = System.currentTimeMillis() - FileUploadUtil.LAST_UPLOAD_TIME;
            if(time > FileUploadUtil.TIME_OUT){
                FileUploadUtil.ISUPLOADING = false;
                Logger.writeFileToSDFormat("重置上传状态", "upload.txt");
                if(DogConfig.CUSTOMER == Customer.YICHE){
                    if(DogSDK.yicheNetState != null){
                        if(YiCheTCPClient.getInstance(mContext).isConnect()){
                            YiCheTCPClient.getInstance(mContext).changeNetState(INetStateListener.NET_CONNECT);
                        }else{
                            YiCheTCPClient.getInstance(mContext).changeNetState(INetStateListener.NET_DISCONNECT);
                        }
                    }
                }
            }
            List<ProgressBean> list = DbUtils.create(mContext).findAll(ProgressBean.class);
            if(list != null && list.size() > 0 && !FileUploadUtil.ISUPLOADING){
                if(Util.CheckNetwork(mContext)){
                    // prefer the last partially uploaded file, otherwise the first one
                    ProgressBean p = null;
                    for(int i=0;i<list.size();i++){
                        ProgressBean temp = list.get(i);
                        if(temp.getSaveSize() != 0){
                            p = temp;
                        }
                    }
                    if(p == null){
                        p = list.get(0);
                    }
                    File file = new File(p.getFileName());
                    // A row whose file is gone is deleted and the run ends there; the other rows
                    // wait for a later check.
                    if(!file.exists()){
                        DbUtils.create(mContext).delete(p);
                        return;
                    }
                    Message msg = new Message();
                    msg.what = Constant.UPLOAD_FILE_HANDLER;
                    msg.obj = p;
                    handler.sendMessage(msg);
                    
                }
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

}
