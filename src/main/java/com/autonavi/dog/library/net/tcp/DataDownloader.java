/*
 * Downloads e-eye data in numbered packages over the shared TCPClientController connection. Each
 * reply to a DOWN_DATA request goes to actionResult, which copies its payload into the static
 * EeyeController.datasDown buffer and records progress in EeyeController.totalNumDown. Until every
 * package has arrived it posts to mHandler, which builds and sends the next request. On completion
 * it stores the new data version for the current area and refreshes the eye cache.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.autonavi.dog.library.DogSDK;
import com.autonavi.dog.library.cache.MessageCache;
import com.autonavi.dog.library.eeye.EeyeController;
import com.autonavi.dog.library.entity.UserEntity;
import com.autonavi.dog.library.gps.GPSListener;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IResponseCallback;
import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.net.ResponseCallback;
import com.autonavi.dog.library.net.Tools;
import com.autonavi.dog.library.net.entity.ResponseBase;
import com.autonavi.dog.library.utils.AreaUtil;
import com.autonavi.dog.library.utils.ConfigFileManager;
import com.autonavi.dog.library.utils.EyeStringUtil;

public class DataDownloader
{
    public String TAG = DataDownloader.class.getSimpleName();
    public Context mContext = null;
    
    /**
     * Field initializers run before this body, so mHandler already exists when the first request
     * goes out.
     */
    public DataDownloader(byte[] bs,final Context mContext){
        this.mContext = mContext;
        download(bs);
    }
    
    /**
     * Bound to the constructing thread's Looper; if GPSListener has no location yet, the chain
     * stops and no further package is requested.
     */
    public Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            
            if (GPSListener.changedLocation == null)
            {
                return;
            }
            // request the next package
            UserEntity ue = new UserEntity();
            ue.setNew_dataversion(DogSDK.NEW_DATA_VERSION);

            // The stored version for the current area, times ten, as an int: for example, "1.5"
            // gives 15. A missing or non-numeric value throws.
            ue.setVersion((int) (Float.valueOf(ConfigFileManager.readValue(ConfigFileManager.DATA_VERSION
                    + AreaUtil.getCurrentAreaSer())) * 10));
            // Asks for the package after the last one counted.
            ue.setSeq(EeyeController.totalNumDown + 1);
            ue.setAreaNum(AreaUtil.getCurrentAreaSer());
            byte[] bs = MessageFactory.eeyeDown2(ue, mContext);
            download(bs);

        };
    };
    
    private void download(byte[] bs){
        TCPClientController.getInstance(mContext).request(bs);
        TCPClientController.getInstance(mContext).addCallback(new ResponseCallback(new IResponseCallback()
        {
            @Override
            public void callback(ResponseBase response)
            {
                actionResult(response);
            }

        }, DefaultMessageFactory.DOWN_DATA));
    }
    
    private void actionResult(ResponseBase response)
    {
        byte[] recvBytes = (byte[]) response.getData();
        if (recvBytes == null || recvBytes.length < 22)
        {
            return;
        }
        Log.e("", "============="+Tools.bytesToHexString(recvBytes));
        // Each of these is a big-endian 16-bit field: the high byte keeps its sign, the low byte
        // is lifted to 0..255, and the short cast keeps the result signed. For example, bytes 0x00
        // and 0x30 give 48.
        int length = ((short)((recvBytes[12]<<8) | (recvBytes[13]<0?recvBytes[13]+256:recvBytes[13])));
        int numPkg = ((short)((recvBytes[18]<<8) | (recvBytes[19]<0?recvBytes[19]+256:recvBytes[19])));
        int numTotal = ((short)((recvBytes[20]<<8)  | (recvBytes[21]<0?recvBytes[21]+256:recvBytes[21])));
        
       
        if (numTotal > 0)
        { // 有数据返回
            // The body length includes eight bytes that are not payload, so a length of 48 leaves
            // 40 data bytes starting at offset 22.
            length -= 8;
            if (length > 0)
            {
                if (length > recvBytes.length - 22)
                {
                    return;
                }
                // A count of zero marks the first package: a buffer of numTotal * 20 bytes is made
                // and the payload is copied to its start; for example, a numTotal of 5 gives a
                // 100-byte buffer.
                if (EeyeController.totalNumDown == 0)
                {
                    if (length > numTotal * 20)
                    {
                        return;
                    }
                    EeyeController.datasDown = new byte[numTotal * 20];
                    for (int i = 0; i < length; i++)
                    {
                        EeyeController.datasDown[i] = recvBytes[i + 22];
                    }
                    EeyeController.totalNumDown = numPkg;
                }
                else if (EeyeController.totalNumDown < numTotal)
                {
                    // Later packages go at offset totalNumDown * 20. With totalNumDown 2 and 40
                    // bytes, they fill offsets 40 to 79; a chunk that would overrun the buffer is
                    // dropped and nothing more is requested.
                    if (EeyeController.totalNumDown < 0 || EeyeController.datasDown == null
                            || EeyeController.totalNumDown * 20 + length > EeyeController.datasDown.length)
                    {
                        return;
                    }
                    for (int i = 0; i < length; i++)
                    {
                        EeyeController.datasDown[EeyeController.totalNumDown * 20 + i] = recvBytes[i + 22];
                    }
                    EeyeController.totalNumDown = numPkg;
                }

                // Once the reported package number reaches the total, the count is reset to 0 so
                // the next download starts fresh, and a prompt is queued in MessageCache.
                if (EeyeController.totalNumDown >= numTotal)
                {
                    // 更新完成
                    Log.e("", "========== 2 ==="+Tools.bytesToHexString(EeyeController.datasDown));

                    EeyeController.totalNumDown = 0;
                    DogSDK.refreshCacheEeye();
                    ConfigFileManager.updateValue(ConfigFileManager.DATA_VERSION
                            + AreaUtil.getCurrentAreaSer(),
                            DogSDK.NEW_DATA_VERSION + "");
                    MessageCache.addOther(EyeStringUtil.readVoiceValue(27));
                }
                else
                {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    }
}
