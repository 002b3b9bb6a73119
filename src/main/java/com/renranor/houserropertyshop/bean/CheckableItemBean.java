/*
 * Selectable list entry: an id and a title plus a mutable checked flag.
 */
package com.renranor.houserropertyshop.bean;

public class CheckableItemBean {

    public String id;
    public String title;
    public boolean checked;

}
