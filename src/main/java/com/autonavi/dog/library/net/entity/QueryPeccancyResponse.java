/*
 * Holds a query reply as plain strings: the response body, code, ID and a total, each with a
 * getter and setter.
 */
package com.autonavi.dog.library.net.entity;

public class QueryPeccancyResponse
{
    public String response;
    public String responseCode;
    public String responseID;
    /**
     * The total is a string, so a caller wanting a count has to parse it and handle null.
     */
    public String total;

    public String getResponse()
    {
        return response;
    }

    public String getResponseCode()
    {
        return responseCode;
    }

    public String getResponseID()
    {
        return responseID;
    }

    public String getTotal()
    {
        return total;
    }

    public void setResponse(String response)
    {
        this.response = response;
    }

    public void setResponseCode(String responseCode)
    {
        this.responseCode = responseCode;
    }

    public void setResponseID(String responseID)
    {
        this.responseID = responseID;
    }

    public void setTotal(String total)
    {
        this.total = total;
    }

}
