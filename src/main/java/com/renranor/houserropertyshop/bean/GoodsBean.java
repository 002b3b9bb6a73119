/*
 * Holds one goods row as public fields with no logic; category and oneClass are separate fields,
 * the display name and the raw code, and nothing here keeps them matching, while labels holds the
 * row's tag words.
 */
package com.renranor.houserropertyshop.bean;

import java.util.List;

/**
 * A goods row of the other-goods and search lists; fields are filled from the server maps.
 */
public class GoodsBean {
    public String id;
    public String name;
    public String pic;
    /**
     * The category's display name, e.g. "房产" or "汽车".
     */
    public String category;
    /**
     * The server's category code "1" to "6", kept as it came.
     */
    public String oneClass;
    public String priceRegion;
    public String mark;
    public String serviceFee;
    public List<String> labels;
}
