package cn.sharesdk.tencent.weibo;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the name of the TencentWeibo share target.
 */
public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
