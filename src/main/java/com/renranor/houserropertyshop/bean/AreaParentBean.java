/*
 * Top-level area that carries its own child areas; toString prints only id and name and leaves the
 * children out.
 */
package com.renranor.houserropertyshop.bean;

import java.util.List;

public class AreaParentBean {

    public String id;
    public String name;
    public List<AreaChildBean> children;

    @Override
    public String toString() {
        return "AreaParentBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
