package cn.sharesdk.onekeyshare;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo: the look of the share page (Android's share sheet is used whatever is set).
 */
public enum OnekeyShareTheme {
    CLASSIC
}
