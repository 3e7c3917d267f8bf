package com.autonavi.dog.library.net.tcp;

import android.annotation.SuppressLint;
import android.util.Log;

import com.autonavi.dog.library.net.CallbackCache;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IMessageFactory;
import com.autonavi.dog.library.net.entity.ResponseBase;

import java.io.DataInputStream;

/**
 * 读取命令请求后的返回结果
 */
public class SocketReadThread extends Thread
{

    public String TAG = SocketReadThread.class.getSimpleName();
    public boolean STOPED;
    public DataInputStream in = null;
    public IMessageFactory messageFactory;

    public SocketReadThread(DataInputStream in)
    {
        this.in = in;
    }

    /**
     * Reads fixed 512 byte chunks and hands each one to the message factory. A matched reply
     * removes its callback by cmdKey.
     */
    @SuppressLint("NewApi")
    @Override
    public void run()
    {
        try
        {
            while(!STOPED){
                
                Log.e(TAG, "wait read input message");
                byte[] temp = new byte[512];
                // The return count only detects end of stream. A short read leaves zeros or the tail of the last
                // buffer, and a message longer than 512 bytes is split across chunks.
                if (in.read(temp) < 0)
                {
                    break;
                }
                if (messageFactory == null)
                {
                    messageFactory = new DefaultMessageFactory();
                }
                ResponseBase rb = messageFactory.readMessage(temp);
                // 移除命令key为cmdKey的消息回调
                if (rb != null)
                {
                    CallbackCache.getInstance().removeCallback(rb);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void toStop(){
        STOPED = true;
    }

}
