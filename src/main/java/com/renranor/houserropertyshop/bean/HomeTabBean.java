/*
 * Holds one home-tab description: selected and unselected icon resource ids, a title, an id and
 * four tag strings. The tags are never set on their own; setTitle derives all of them from the
 * title. Until setTitle runs, every tag getter returns null.
 */
package com.renranor.houserropertyshop.bean;

public class HomeTabBean {

    private int unselectIconRes;

    private int selectIconRes;

    private String title;

    private String id;

    private String iconTag;//icon的tag

    private String titleTag;//title的tag

    private String numTag;//num的tag

    private String backTag;//背景的tag

    public int getUnselectIconRes() {
        return unselectIconRes;
    }

    public void setUnselectIconRes(int unselectIconRes) {
        this.unselectIconRes = unselectIconRes;
    }

    public void setTitle(String title) {
        this.title = title;
        // Each tag is a fixed prefix plus the title, so title "Home" gives "icon_tag_Home",
        // "title_tag_Home", "num_tag_Home" and "back_tag_Home". Two tabs with the same title get
        // identical tags.
        iconTag = "icon_tag_" + title;
        titleTag = "title_tag_" + title;
        numTag = "num_tag_" + title;
        backTag = "back_tag_" + title;
    }

    public int getSelectIconRes() {
        return selectIconRes;
    }

    public void setSelectIconRes(int selectIconRes) {
        this.selectIconRes = selectIconRes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconTag() {
        return iconTag;
    }

    public String getTitleTag() {
        return titleTag;
    }

    public String getNumTag() {
        return numTag;
    }

    public String getBackTag() {
        return backTag;
    }

    @Override
    public String toString() {
        return "HomeTabBean [unselectIconRes=" + unselectIconRes
                + ", selectIconRes=" + selectIconRes + ", title=" + title
                + ", id=" + id + ", iconTag=" + iconTag + ", titleTag="
                + titleTag + ", numTag=" + numTag + ", backTag=" + backTag
                + "]";
    }

}
