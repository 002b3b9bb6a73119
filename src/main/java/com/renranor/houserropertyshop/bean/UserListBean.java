/*
 * Serializable list row made of an id, a title and a time string.
 */
package com.renranor.houserropertyshop.bean;

import java.io.Serializable;

public class UserListBean implements Serializable{
    public String id;
    public String title;
    public String time;
}
