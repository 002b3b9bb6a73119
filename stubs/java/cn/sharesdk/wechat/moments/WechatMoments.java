package cn.sharesdk.wechat.moments;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the name of the WechatMoments share target.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
