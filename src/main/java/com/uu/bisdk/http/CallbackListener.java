package com.uu.bisdk.http;

public abstract class CallbackListener {

    /**
     * 成功后的数据交互
     * @param msg 返回的结果
     */
    public abstract void onSuccess(String msg);

    /**
     * 失败后的数据交互
     * @param msg 失败后的Msg返回
     * @param throwable 异常
     */
    public abstract void onFail(String msg, Throwable throwable);
}
