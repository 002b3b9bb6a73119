/*
 * Serializable detail row that keeps price as text, a mutable selection flag and a list of child
 * strings. toString prints every field, childList included.
 */
package com.renranor.houserropertyshop.bean;

import java.io.Serializable;
import java.util.List;

public class TuangouDetailListBean implements Serializable {

    /**
     * The explicit version id keeps serialized rows readable while the field set stays unchanged.
     */
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String price;
    public String content;
    public String imgurl;
    public boolean isCheck;

    public List<String> childList;

    @Override
    public String toString() {
        return "TuangouDetailListBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", content='" + content + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", isCheck=" + isCheck +
                ", childList=" + childList +
                '}';
    }
}
