package cn.sharesdk.wechat.utils;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: a message WeChat hands to the app, with its payload.
 */
public class WXMediaMessage {

    /** A message payload. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
