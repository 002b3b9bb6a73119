/*
 * Holds one reported customer as public string fields with no logic; both codes, state and
 * stateText, stay strings, so callers compare them as text.
 */
package com.renranor.houserropertyshop.bean;

/**
 * A reported customer of the manager's list.
 */
public class Customer {
    public String name;
    public String phone;
    public String actualPrice;
    public String orderNo;
    /**
     * m_state1: "5" once the report has ended.
     */
    public String stateText;
    public String reportTime;
    /**
     * m_state: the step code "0".."6".
     */
    public String state;
    public String buildingName;
}
