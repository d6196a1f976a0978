package com.qiyukf.unicorn.api;

/** Stand-in for the Qiyu customer-service SDK (not served): the user shown to the service (data is a JSON array). */
public class YSFUserInfo {
    public String userId;
    public String data;
}
