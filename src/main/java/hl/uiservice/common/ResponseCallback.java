package hl.uiservice.common;

/**
 * 返回数据回调
 * 
 *
 */
public interface ResponseCallback {
    /**
     * 结束处理
     */
    void onFinish(String result);

    /**
     * 异常处理
     */
    void onError();
}
