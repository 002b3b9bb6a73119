/*
 * Wraps one name string, set only through the constructor and never exposed.
 */
package com.renranor.houserropertyshop.entities;

/**
 * The Class NameHolder.
 */
public class NameHolder {
    /** The name. */
    private String name;

    /**
     * Intantiates a new name holder.
     *
     * @param name the name
     */
    public NameHolder(String name) {
        this.name = name;
    }

}
