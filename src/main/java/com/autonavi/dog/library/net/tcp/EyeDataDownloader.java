/*
 * Checks for newer e-eye data and downloads it on its own thread. That thread prepares a Looper,
 * creates mHandler, sends a login request and then loops. If the login reply's version is higher
 * than the stored one, a message to mHandler sends the first DOWN_DATA request. Each reply reaches
 * actionResult, which fills datasDown and then either posts for the next package or, once every
 * package is in, hands the buffer to DogSDK and stores the new version. The fields new_version,
 * totalNumDown and datasDown carry this state between the steps.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.entity.UserEntity;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.entity.LoginResponse;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.AreaUtil;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.Logger;

public class EyeDataDownloader implements Runnable
{
    public Context mContext = null;

    /**
     * Set from the login reply; it is then sent in each package request and saved on completion.
     */
    public double             new_version;
    /**
     * Package count reported by the last reply; 0 means no download is in progress.
     */
    public int                totalNumDown  = 0;
    public byte[]             datasDown;
    
    /**
     * The thread starts before the log line runs, so mHandler may still be null right after
     * construction.
     */
    public EyeDataDownloader(Context context){
        this.mContext = context;
        new Thread(this).start();
        Logger.writeFileToSDFormat("启动更新电子眼数据线程", "down.txt");
    }
    
    public Handler mHandler;
    
    @Override
    public void run()
    {
        // Gives this worker a Looper, so mHandler's messages run here and not on the caller's
        // thread.
        Looper.prepare();
        
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                UserEntity ue = createUser();
                if (ue != null) {
                    byte[] bs = MessageFactory.eeyeDown2(ue, mContext);
                    download(bs);
                    Logger.writeFileToSDFormat("正在更新", "down.txt");
                }
            }
            
        };

        UserEntity userEntity = new UserEntity(); 
        // The current version comes from the same config key that actionResult writes after a finished
        // download.
        float v = Float.valueOf(ConfigFileManager.readValue(ConfigFileManager.DATA_VERSION));
        // The stored version times ten, for example 1.5 gives 15; a missing or non-numeric value
        // throws before Looper.loop and ends the thread.
        userEntity.setVersion((int)(10*v));
        Log.e("version", "current version="+v);
        byte[] bs = MessageFactory.login(userEntity,mContext);
        TCPClientController.getInstance(mContext).request(bs);
        TCPClientController.getInstance(mContext).addCallback(new ResponseCallback(new IResponseCallback()
        {

            @Override
            public void callback(ResponseBase response)
            {
                if (response.getData() != null) {
                    LoginResponse responseLogin = (LoginResponse) response.getData();
                    if (responseLogin != null) {
                        new_version = Double.valueOf(responseLogin.getVersion());
                        Log.e("version", "new version="+new_version);
                        Logger.writeFileToSDFormat("new version "+new_version, "down.txt");
                        double cur_version = Double.valueOf(ConfigFileManager.readValue(ConfigFileManager.DATA_VERSION));
                        // Only a strictly higher version starts a download; an equal version does
                        // nothing.
                        if(new_version > cur_version)
                            mHandler.sendEmptyMessage(0);                    
                    }
                }
            }
        }, DefaultMessageFactory.LOGIN_ID));

        // Blocks here, handling mHandler messages for the life of the thread.
        Looper.loop();
    }
    
    /**
     * Builds each package request from the stored version times ten, the next sequence number
     * totalNumDown + 1, and the target new_version.
     */
    private UserEntity createUser() {
        UserEntity ue = new UserEntity();
        String version = ConfigFileManager.readValue(ConfigFileManager.DATA_VERSION);
        
       
        float v = Float.valueOf(version);
        ue.setVersion((int)(10*v));
        ue.setSeq(totalNumDown + 1);
        ue.setNew_dataversion(new_version);
        return ue;

    }

    private void download(byte[] bs){
        // Unlike the login in run, here the callback is added before the request is sent.
        TCPClientController.getInstance(mContext).addCallback(new ResponseCallback(new IResponseCallback()
        {
            @Override
            public void callback(ResponseBase response)
            {
                actionResult(response);
            }

        }, DefaultMessageFactory.DOWN_DATA));
        TCPClientController.getInstance(mContext).request(bs);
    }
    
    private void actionResult(ResponseBase response)
    {
        
        byte[] recvBytes = (byte[]) response.getData();
        if (recvBytes == null || recvBytes.length < 22)
        {
            return;
        }
        // Big-endian signed 16-bit fields at offsets 12, 18 and 20: the high byte is shifted with
        // its sign and the low byte is lifted to 0..255, so bytes 0x00 and 0x30 give 48.
        int length = ((short)((recvBytes[12]<<8) | (recvBytes[13]<0?recvBytes[13]+256:recvBytes[13])));
        int numPkg = ((short)((recvBytes[18]<<8) | (recvBytes[19]<0?recvBytes[19]+256:recvBytes[19])));
        int numTotal = ((short)((recvBytes[20]<<8)  | (recvBytes[21]<0?recvBytes[21]+256:recvBytes[21])));
        Log.e("", "************************ 6 ********"+ length +","+numPkg+","+numTotal);
        
       
        if (numTotal > 0)
        { // 有数据返回
            // Eight bytes of the body length are not payload, so a length of 48 carries 40 bytes
            // read from offset 22.
            int dataLength = length - 8;
            if (dataLength > 0)
            {
                if (dataLength > recvBytes.length - 22)
                {
                    return;
                }
                // For the first package, the code allocates numTotal * 20 bytes (100 for a total
                // of 5) and copies the payload to the start.
                if (totalNumDown == 0)
                {
                    if (dataLength > numTotal * 20)
                    {
                        return;
                    }
                    datasDown = new byte[numTotal * 20];
                    for (int i = 0; i < dataLength; i++)
                    {
                        datasDown[i] = recvBytes[i + 22];
                    }
                    totalNumDown = numPkg;
                }
                else if (totalNumDown < numTotal)
                {
                    Log.e("", "bodyLen:"+length+",,numPkg:"+numPkg+" ,numTotal:"+numTotal+" ,recvBytes.length:"+recvBytes.length+" ,totalNumDown:"+totalNumDown);
                    // A later package is written at totalNumDown * 20; a negative count, a missing
                    // buffer or an overrun drops the reply and nothing more is requested.
                    if (totalNumDown < 0 || datasDown == null
                            || totalNumDown * 20 + dataLength > datasDown.length)
                    {
                        return;
                    }
                    for (int i = 0; i < dataLength; i++)
                    {
                        datasDown[i + totalNumDown * 20] = recvBytes[i + 22];
                    }
                    totalNumDown = numPkg;
                }

                // DogSDK.downEeyeData receives the area, the new version times ten and the full
                // numTotal * 20-byte buffer; the count is then reset and the new version is stored
                // as text under DATA_VERSION.
                if (totalNumDown >= numTotal)
                {
                    // 更新完成
                    DogSDK.downEeyeData(AreaUtil.getCurrentAreaSer(),(int)(new_version*10), datasDown, numTotal * 20);
                    
                    totalNumDown = 0;
                    DogSDK.refreshCacheEeye();
                    ConfigFileManager.updateValue(ConfigFileManager.DATA_VERSION,
                            String.valueOf(new_version));
                }
                else
                {
                    // Posts so that the next request is built on this worker's Looper.
                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    }

}
