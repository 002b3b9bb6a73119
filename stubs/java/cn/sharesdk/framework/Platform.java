package cn.sharesdk.framework;

/**
 * Part of the stand-in for the outside share service cn.sharesdk (no registry serves it), written
 * for this repo from the app's calls: a share target by name, and the content to share.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The content of one share; every value may be null. */
    public static class ShareParams {
        int shareType;
        String title, text, imageUrl, url, titleUrl, site, siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        /** The link to share: url, else titleUrl, else siteUrl. */
        public String getLink() {
            return url != null ? url : titleUrl != null ? titleUrl : siteUrl;
        }
    }
}
