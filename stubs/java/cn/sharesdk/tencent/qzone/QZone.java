package cn.sharesdk.tencent.qzone;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the name of the QZone share target.
 */
public class QZone {
    public static final String NAME = "QZone";
}
