/*
 * Minimal pair of an id and a title, both strings.
 */
package com.renranor.houserropertyshop.bean;

public class IdTitleBean {
    public String id;
    public String title;
}
