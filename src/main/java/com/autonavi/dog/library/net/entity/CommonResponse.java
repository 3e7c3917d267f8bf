/*
 * Holds the code, ID and result strings of a server reply, each reachable both as a public field
 * and through a getter and setter pair.
 */
package com.autonavi.dog.library.net.entity;

public class CommonResponse
{
    /**
     * All three fields start null until they are set.
     */
    public String responseCode;

    public String responseID;

    public String responseResult;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseID () {
        return responseID;
    }

    public String getResponseResult() {
        return responseResult;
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
