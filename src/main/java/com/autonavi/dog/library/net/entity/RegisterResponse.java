/*
 * Holds a register reply's code, search time and description; it is Serializable, and its three
 * fields carry the @AnElement annotation from the imported XML package.
 */
package com.autonavi.dog.library.net.entity;

import com.autonavi.library.prase.xml.annotation.AnElement;

import java.io.Serializable;

public class RegisterResponse implements Serializable
{
    @AnElement
    public String code;

    /**
     * The search time is kept as raw text, and no date parsing happens here.
     */
    @AnElement
    public String searchtime;

    @AnElement
    public String desc;
    
    
    public String getCode()
    {
        return code;
    }

    public String getDesc()
    {
        return desc;
    }
    
    public String getSearchtime()
    {
        return searchtime;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    public void setSearchtime(String searchtime)
    {
        this.searchtime = searchtime;
    }

}
