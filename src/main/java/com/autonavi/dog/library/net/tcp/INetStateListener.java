/*
 * Receives network and upload state changes as one of the four int constants below.
 */
package com.autonavi.dog.library.net.tcp;

public interface INetStateListener
{
    /**
     * 1 连接网络
     * 2 断开网络
     * 3 正在上传
     * 4 上传完成
     */
    int NET_CONNECT = 1; 
    int NET_DISCONNECT = 2;
    int NET_UPLOADING = 3;
    int NET_UPLOAD_COMPLETE = 4;
    void onNetStateChanged(int state);
}
