/*
 * Carries one row of the house lists as public string fields with no behaviour of its own; every
 * field is null until set, and labels is the only list, holding the row's tag words.
 */
package com.renranor.houserropertyshop.bean;

import java.util.List;

/**
 * A building, project or group-buy row of the house lists; fields are filled from the server maps.
 */
public class BuildingInfo {
    public String id;
    public String sid;
    public String bid;
    public String name;
    public String type;
    public String sign;
    public String oneClass;
    public String price;
    public String picture;
    public String content;
    public String areaName;
    public String areaRegion;
    /**
     * "1" 团购, "2" 活动; anything else shows no tag.
     */
    public String tagType;
    public List<String> labels;
}
