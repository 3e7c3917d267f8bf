/*
 * Reacts only to a completed upload: it broadcasts the file path and, for the Yiche customer, sets
 * the upload-complete net state.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.content.Intent;

import com.autonavi.dog.library.Customer;
import com.autonavi.dog.library.DogConfig;
import com.autonavi.dog.library.DogSDK;

public class ProgressListenerImp implements IProgressListener
{
    public static String ACTION_RESPONSE_FILEUPLOAD_COMPLETE = "action.response.fileupload.complete";
    public static String ACTION_RECEIVE_FILEUPLOAD_begin = "action.receive.fileupload.begin";
    public static String ACTION_RECEIVE_FILE_PATH = "action.receive.filepath";
   
    @Override
    public void progress(long finish, long total,Context context,String filePath)
    {
        // Only an exact match counts, so 0 of 0 also fires and partial progress is ignored; a null
        // context skips everything.
        if(finish == total){
            if(context != null){
                Intent intent = new Intent();
                intent.setAction(ACTION_RESPONSE_FILEUPLOAD_COMPLETE);
                intent.putExtra(ACTION_RECEIVE_FILE_PATH, filePath);
                // The broadcast carries the file path in the extra keyed by
                // ACTION_RECEIVE_FILE_PATH.
                context.sendBroadcast(intent);
                
                if(DogConfig.CUSTOMER == Customer.YICHE){
                    if(DogSDK.yicheNetState != null){
                        YiCheTCPClient.getInstance(context).changeNetState(INetStateListener.NET_UPLOAD_COMPLETE);
                    }
                }
            }
        }
        
    }

}
