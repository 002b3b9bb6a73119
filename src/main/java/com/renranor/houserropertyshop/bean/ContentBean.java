/*
 * Plain text record holding an id, a title and a body string.
 */
package com.renranor.houserropertyshop.bean;

public class ContentBean {
    public String id;
    public String title;
    public String content;
}
