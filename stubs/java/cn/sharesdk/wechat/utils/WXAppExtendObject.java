package cn.sharesdk.wechat.utils;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: an app-extension payload carrying extra info.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
