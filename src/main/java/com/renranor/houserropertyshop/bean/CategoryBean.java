/*
 * Named category that groups a list of GoodsItem entries under one id.
 */
package com.renranor.houserropertyshop.bean;

import java.util.List;

public class CategoryBean {
    public String id;
    public String name;
    public List<GoodsItem> items;
}
