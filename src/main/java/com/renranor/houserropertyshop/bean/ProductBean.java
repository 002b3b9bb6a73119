package com.renranor.houserropertyshop.bean;

public class ProductBean {
    public String id;
    public String title;
    /**
     * price is kept as a string, so nothing here parses or formats it.
     */
    public String price;
    public String imgurl;
}
