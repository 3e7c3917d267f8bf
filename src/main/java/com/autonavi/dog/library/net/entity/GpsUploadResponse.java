/*
 * Holds the strings of a GPS upload reply: the same code, ID and result trio as CommonResponse
 * plus an area value, as public fields with matching accessors.
 */
package com.autonavi.dog.library.net.entity;

public class GpsUploadResponse
{
    /**
     * Kept as a raw string that nothing here parses or checks; it stays null until set.
     */
    public String responseArea;

    public String responseCode;

    public String responseID;

    public String responseResult;

    public String getResponseArea()
    {
        return responseArea;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public String getResponseID()
    {
        return responseID;
    }

    public String getResponseResult()
    {
        return responseResult;
    }

    public void setResponseArea(String responseArea)
    {
        this.responseArea = responseArea;
    }

    public void setResponseCode(String responseCode)
    {
        this.responseCode = responseCode;
    }

    public void setResponseID(String responseID)
    {
        this.responseID = responseID;
    }

    public void setResponseResult(String responseResult)
    {
        this.responseResult = responseResult;
    }

}
