/*
 * Holds a single URL string in a shared instance. The private constructor leaves getInstance,
 * which creates it on the first call without locking, as the only way to get one.
 */
package com.melrolix.ui.test;

import java.io.Serializable;

public class BranchInfo implements Serializable{
    private BranchInfo(){}

    public static BranchInfo instance = null;


    public static BranchInfo getInstance(){
        if(instance==null){
            instance = new BranchInfo();
        }
        return instance;
    }

    public String URL;

    public String getURL(){
        return URL;
    }

    public void setURL(String uRL){
        URL = uRL;
    }
}
