package com.lion.ccsdk;

/** Stand-in for the channel SDK (not served by any registry): the signed-in channel user. */
public class SdkUser {
    public String uid;
    public String token;
}
