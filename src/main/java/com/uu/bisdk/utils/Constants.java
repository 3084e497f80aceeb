/*
 * Preference key names for the stored server, game, account, role, device and role-name values,
 * plus a fixed platform type.
 */
package com.uu.bisdk.utils;

public class Constants {
    /**
     * An int constant, unlike the other members, which are preference keys.
     */
    public static final int PLATFORM_TYPE = 1;            //渠道
    public static final String SHARE_SERVER_ID = "serverId";        //区服ID
    public static final String SHARE_GAME_ID = "gameId";           //游戏ID

    public static final String SHARE_PASSPORT_NAME = "passportName"; //用户名
    public static final String SHARE_ROLE_ID = "roleId";             //角色ID
    public static final String SHARE_ANDROID_ID = "androidId";       //设备ID
    public static final String SHARE_ROLE_NAME = "roleName";         //角色名字

}
