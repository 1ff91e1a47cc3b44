package com.dorrevik.to;

/**
 * The account that is logged in.
 */
public class UserTO {

    public String account;
    public String password;
    public String displayName;
    public String bindInfo;
    public String mid;
    public String token;
}
