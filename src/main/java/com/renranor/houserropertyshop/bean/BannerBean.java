/*
 * Serializable banner entry whose imageUrl type is chosen per use through T, with every other
 * field held as text. toString prints all fields.
 */
package com.renranor.houserropertyshop.bean;

import java.io.Serializable;

public class BannerBean<T> implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized banners readable while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Printed by toString through its own toString, so the output depends on whatever type T is
     * bound to.
     */
    public T imageUrl;
    public String title;
    public String id;
    public String jumpid;
    public String type;
    public String skipUrl;
    public String lunbo_id;
    public String num;
    public String time;
    public String gongshi;

    @Override
    public String toString() {
        return "BannerBean{" +
                "imageUrl=" + imageUrl +
                ", title='" + title + '\'' +
                ", id=" + id +
                ", jumpid=" + jumpid +
                ", type='" + type + '\'' +
                ", skipUrl='" + skipUrl + '\'' +
                ", lunbo_id='" + lunbo_id + '\'' +
                ", num='" + num + '\'' +
                ", time='" + time + '\'' +
                ", time='" + gongshi + '\'' +
                '}';
    }
}
