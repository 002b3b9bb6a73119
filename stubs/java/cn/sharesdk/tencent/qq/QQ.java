package cn.sharesdk.tencent.qq;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the name of the QQ share target.
 */
public class QQ {
    public static final String NAME = "QQ";
}
