// Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments),
// see cn.sharesdk.framework.Platform.
// There is no WeChat client here, so sharing fails with WechatClientNotExistException.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    @Override
    protected Throwable shareError() {
        return new WechatClientNotExistException();
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
