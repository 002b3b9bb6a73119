/*
 * Serializable wrapper around a list of strings.
 */
package com.renranor.houserropertyshop.bean;

import java.io.Serializable;
import java.util.List;

public class ListBean implements Serializable{

    public List<String> list;

    @Override
    public String toString() {
        return "ListBean{" +
                "list=" + list.toString() +
                '}';
    }
}
