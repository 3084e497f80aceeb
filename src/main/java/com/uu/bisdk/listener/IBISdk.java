package com.uu.bisdk.listener;

import android.content.Context;

import com.uu.bisdk.http.CallbackListener;

public interface IBISdk {

    /**
     * 角色创建接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     * @param passportName 账号名称
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param roleName 角色名称
     * @param vipLevel VIP等级
     * @param career 角色职业
     */
    void createRole(Context context, int gameId, int serverId, String passportName,String roleId, int gender, String roleName, int vipLevel, int career, CallbackListener callbackListener);

    /**
     * 账号信息接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     * @param passportName 账号名称
     * @param roleId  角色ID
     */
    void accountInfo(Context context, int gameId, int serverId, String passportName, String roleId, CallbackListener callbackListener);

    /**
     * 登录角色填报接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     * @param passportName 账号名称
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param roleName 角色名称
     * @param vipLevel VIP等级
     * @param career 角色职业
     */
    void loginRole(Context context, int gameId, int serverId, String passportName, String roleId, int gender, String roleName, int vipLevel, int career, CallbackListener callbackListener);

    /**
     * 登出角色填报接口
     * @param context 上下文
     */
    void logoutRole(Context context, CallbackListener callbackListener);

    /**
     * 道具增减填报接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     * @param passportName 账号名称
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param vipLevel VIP等级
     * @param roleTaskId 角色任务ID
     * @param taskId 任务ID  具体任务中给出的固定值，用于表示是在哪里获得了此道具
     * @param propsId 道具ID   道具ID为客户端和策划定义的固定值，用于表示是哪个道具
     * @param propsNumber 道具数量
     * @param taskDesc 任务描述  方便  后续研发和数据支撑中人员了解是哪个任务，最终会和taskId一起集成
     */
    void propsInfo(Context context, int gameId, int serverId, String passportName,String roleId, int gender, int vipLevel, int roleTaskId, String taskId, int propsId, String propsNumber, String taskDesc, CallbackListener callbackListener);

    /**
     * 钻石增减填报接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     * @param passportName 账号名称
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param vipLevel VIP等级
     * @param roleTaskId 角色任务ID
     * @param diamondAmount 获得钻石数量
     * @param taskDesc 任务描述  方便  后续研发和数据支撑中人员了解是哪个任务，最终会和taskId一起集成
     */
    void diamondInfo(Context context, int gameId, int serverId, String passportName, String roleId, int gender, int vipLevel, int roleTaskId, int diamondAmount, String taskDesc, CallbackListener callbackListener);

    /**
     * 角色升级信息填报接口
     * @param context 上下文
     * @param serverId 游戏区服
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param roleName 角色名称
     * @param vipLevel VIP等级
     * @param passportName 账号名称
     * @param career 角色职业
     */
    void roleInfoUpdate(Context context, int serverId, String roleId, int gender, String roleName, int vipLevel, String passportName, int career, CallbackListener callbackListener);

    /**
     * 充值数据接口
     * @param context 上下文
     * @param passportName 账号名称
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param vipLevel VIP等级
     * @param payAmount 充值金额
     * @param diamondAmount 钻石数量
     * @param serverId 游戏区服
     * @param moneyType 货币类型
     * @param orderNumber 订单号
     * @param payChannel 支付渠道
     * @param payTime 充值时间
     */
    void chargeData(Context context, String passportName,String roleId, int gender, int vipLevel, float payAmount, int diamondAmount, int serverId, String moneyType, String orderNumber, String payChannel, String payTime, CallbackListener callbackListener);

    /**
     * 充值转化接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     * @param passportName 账号名称
     * @param roleId 角色ID
     * @param gender 角色性别
     * @param payAmount 充值金额
     * @param moneyType 货币类型
     * @param orderNumber 订单号
     * @param payChannel 支付渠道
     */
    void chargeConversion(Context context, int gameId, int serverId, String passportName, String roleId, int gender, float payAmount, String moneyType, String orderNumber, String payChannel, CallbackListener callbackListener);

    /**
     * 应用激活填报接口
     * @param context 上下文
     * @param gameId SDK分配的游戏ID
     * @param serverId 游戏区服
     */
    void appActivation(Context context, int gameId, int serverId, CallbackListener callbackListener);



}
