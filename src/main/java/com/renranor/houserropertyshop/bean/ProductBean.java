/*
 * Product entry with an id, a picture reference, a name and a title, all strings.
 */
package com.renranor.houserropertyshop.bean;

public class ProductBean {
    public String id;
    public String picture;
    public String name;
    public String title;
}
