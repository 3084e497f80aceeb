package com.uu.bisdk.http;

public class HttpUrl {
    // the BI server's address: the setting bisdk.base_url (a system property), else the default
    private static final String BASE_URL = System.getProperty("bisdk.base_url", "http://203.0.113.1:8060/bi/");
    //角色创建接口
    public static final String URL_CREATE_ROLE = BASE_URL+"createrole.do";
    //账号信息接口
    public static final String URL_ACCOUNT_INFO = BASE_URL+"accountinfo.do";
    //登录角色填报接口
    public static final String URL_LOGIN_ROLE = BASE_URL+"loginrole.do";
    //登出角色填报接口
    public static final String URL_LOGOUT_ROLE = BASE_URL+"logoutrole.do";
    //道具增减填报接口
    public static final String URL_PROPS_INFO = BASE_URL+"propsinfo.do";
    //钻石增减填报接口
    public static final String URL_DIAMOND_INFO = BASE_URL+"diamondinfo.do";
    //角色升级信息填报接口
    public static final String URL_ROLE_UPGRADE = BASE_URL+"roleinfoupdate.do";
    //充值数据接口
    public static final String URL_CHARGE = BASE_URL+"chargedata.do";
    //充值转化接口
    public static final String URL_CHARGE_CONVERSION = BASE_URL+"chargeconversion.do";
    //应用激活填报接口
    public static final String URL_ACTION = BASE_URL+"appactivation.do";
}
