/*
 * Holds a login reply's strings, adding a package count and a data version to the usual code, ID
 * and result, each with a getter and setter.
 */
package com.autonavi.dog.library.net.entity;

public class LoginResponse
{
    public String packageNum;

    public String responseCode;

    public String responseID;

    public String responseResult;

    /**
     * EyeDataDownloader parses this with Double.valueOf and compares it to the stored data
     * version, so it has to hold a number; null or text such as "abc" throws there.
     */
    public String version;

    public String getPackageNum()
    {
        return packageNum;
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

    public String getVersion()
    {
        return version;
    }

    public void setPackageNum(String packageNum)
    {
        this.packageNum = packageNum;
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

    public void setVersion(String version)
    {
        this.version = version;
    }

}
