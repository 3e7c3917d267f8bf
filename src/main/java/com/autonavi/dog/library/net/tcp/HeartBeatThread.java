/*
 * Sends a heartbeat through TCPClientController every 30 seconds while RUNNING is true, using a
 * single static instance that destoryInstance stops and clears.
 */
package com.autonavi.dog.library.net.tcp;

import android.content.Context;
import android.util.Log;

import com.autonavi.dog.library.net.MessageFactory;
import com.autonavi.dog.library.utils.Logger;

public class HeartBeatThread extends Thread
{
    public static HeartBeatThread INSTANCE;
    public boolean                RUNNING;

    public static void destoryInstance()
    {
        if (INSTANCE != null)
        {
            INSTANCE.toStop();
        }
        INSTANCE = null;
    }

    public static HeartBeatThread getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new HeartBeatThread(context);
        }

        return INSTANCE;
    }

    public Context mCcontext;

    public HeartBeatThread(Context context)
    {
        this.mCcontext = context;
    }

    public boolean isStoped()
    {
        return !RUNNING;
    }

    @Override
    public void run()
    {
        // The loop sleeps before sending, so the first heartbeat comes 30 s after start, and a
        // stop during the sleep still lets one more heartbeat go out; an interrupt only skips that
        // round.
        while (RUNNING)
        {
            try
            {
                Thread.sleep(30 * 1000);
                byte[] bs = MessageFactory.heartbeat(mCcontext);
                TCPClientController.getInstance(mCcontext).request(bs);
                Logger.writeFileToSDFormat("send heartbeat", "heart.txt");
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void toStart()
    {
        // A Thread can be started only once, so after toStop a fresh instance is needed, obtained
        // by calling destoryInstance and then getInstance.
        if (!RUNNING)
        {
            RUNNING = true;
            this.start();
            Log.e("============","start");
        }
    }
    
    public void toStop(){
        RUNNING = false;
    }

}
