/*
 * Pairs a reply's cmdKey with its payload as a plain Object; the downloaders cast data to byte[]
 * or LoginResponse, depending on their command.
 */
package com.autonavi.dog.library.net.entity;

public class ResponseBase
{

    public Object data;

    public String cmdKey;

    public String getCmdKey()
    {
        return cmdKey;
    }

    public Object getData()
    {
        return data;
    }

    public void setCmdKey(String cmdKey)
    {
        this.cmdKey = cmdKey;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

}
