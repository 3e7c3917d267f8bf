package com.autonavi.dog.library.net.tcp;

import android.annotation.SuppressLint;
import android.util.Log;

import com.autonavi.dog.library.net.CallbackCache;
import com.autonavi.dog.library.net.DefaultMessageFactory;
import com.autonavi.dog.library.net.IMessageFactory;
import com.autonavi.dog.library.net.Tools;
import com.autonavi.dog.library.net.entity.ResponseBase;

import java.io.ByteArrayOutputStream;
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
    public ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public SocketReadThread(DataInputStream in)
    {
        this.in = in;
    }

    /**
     * Reads up to 512 bytes at a time and hands each whole frame to the message factory. A matched reply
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
                // Each whole frame is parsed on its own, however the reads split or join them.
                int count = in.read(temp);
                if (count < 0)
                {
                    break;
                }
                if (messageFactory == null)
                {
                    messageFactory = new DefaultMessageFactory();
                }
                for (byte[] frame : Tools.takeFrames(pending, temp, count))
                {
                    ResponseBase rb = messageFactory.readMessage(frame);
                    // 移除命令key为cmdKey的消息回调
                    if (rb != null)
                    {
                        CallbackCache.getInstance().removeCallback(rb);
                    }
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
