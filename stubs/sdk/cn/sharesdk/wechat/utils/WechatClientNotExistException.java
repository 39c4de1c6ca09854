// Stand-in for ShareSDK's WechatClientNotExistException: callers tell it by its simple class name.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("no WeChat client is installed");
    }
}
