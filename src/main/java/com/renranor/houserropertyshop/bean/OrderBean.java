/*
 * Serializable order record; state is an OrderState value, while every other field, price and time
 * included, is held as text.
 */
package com.renranor.houserropertyshop.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {

    public OrderState state;
    public String subState;
    public String id;
    public String name;
    public String housename;
    public String time;
    public String imgurl;
    public String type;
    public String price;
    public String goodstype;
    public String orderno;
}
