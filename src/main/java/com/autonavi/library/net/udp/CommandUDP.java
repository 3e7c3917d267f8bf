/*
 * Holds one UDP request and its reply: the payload to send, the receive buffer size, the received
 * bytes and the command key that OperationUDP copies into the result Message's what field.
 */
package com.autonavi.library.net.udp;

import android.os.Handler;

public class CommandUDP {
    public String host;
    public int port;

    public long _id;
    public int _cmdKey = 0;                  //命令对象
    public int _isSuccess = 4;               //该命令是否执行成功
    public byte[] _param = null;             //请求参数
    /**
     * Size in bytes of the buffer passed to UDPClient.receive; a longer reply is cut to this
     * length.
     */
    public int _messageLength = 256;         //接收返回数据包的缓冲区长度
    public byte[] _resData = null;           //返回的数据

    public Handler _handler = null;

    public int _ReconnectNum = 0;            //重连接次数
    public boolean _isCancel = false;        //用户是否取消

    public boolean _isFlashCache = false;    //遇到错误是否刷新缓存

    public CommandUDP(Handler handler) {
        _cmdKey = 0;
        this._handler = handler;
        this._id = System.currentTimeMillis();
    }

    //通过CMD_KEY创建命令
    public CommandUDP(int commandKey, Handler handler) {
        this._cmdKey = commandKey;
        this._handler = handler;
        this._id = System.currentTimeMillis();
    }

}
