// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat),
// see cn.sharesdk.framework.Platform.
// There is no WeChat client here, so sharing fails with WechatClientNotExistException.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    @Override
    protected Throwable shareError() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
