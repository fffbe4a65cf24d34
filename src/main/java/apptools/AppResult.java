/*
 * Holds the outcome of one request: the server text plus a success flag that gates every read, so
 * a failed request always reads as null.
 */
package apptools;

/**
 * 一次请求的结果：成功时保存服务器返回的文本。
 */
public class AppResult {
    /**
     * Starts false, so a result that was set without setSuccess(true) is never returned.
     */
    private boolean success = false;
    private String result;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 请求失败时返回 null。
     */
    public String getResult() {
        return success ? result : null;
    }

    /**
     * 把返回文本读成整数；请求失败时返回 null，文本不是整数时抛出 NumberFormatException。
     */
    public Number getLongResult() {
        String text = getResult();
        if (text == null) {
            return null;
        }
        return Long.valueOf(text.trim());
    }
}
