/*
 * Plain holder for one child area: an id and a display name, both kept as strings.
 */
package com.renranor.houserropertyshop.bean;

public class AreaChildBean {

    public String id;
    public String name;

}
