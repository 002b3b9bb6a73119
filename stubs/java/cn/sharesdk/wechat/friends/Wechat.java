package cn.sharesdk.wechat.friends;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the name of the Wechat share target.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
