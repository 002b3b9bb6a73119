package cn.sharesdk.sina.weibo;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the name of the SinaWeibo share target.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
