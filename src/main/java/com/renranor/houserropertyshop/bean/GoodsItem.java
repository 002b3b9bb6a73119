/*
 * Holds one group-buy or activity goods row as public string fields with no logic; unlike
 * GoodsBean, labels here is a single string rather than a list, and every price and fee stays
 * text.
 */
package com.renranor.houserropertyshop.bean;

/**
 * A group-buy or activity goods row; fields are filled from the server maps.
 */
public class GoodsItem {
    public String id;
    public String goodsId;
    public String name;
    public String oneClass;
    public String category;
    public String type;
    public String pic;
    /**
     * The market price (m_mprice).
     */
    public String price;
    public String originalPrice;
    public String serviceFee;
    public String commission;
    public String describe;
    public String limitLevel;
    public String label;
    public String labels;
    public String head;
    public String vnum;
}
