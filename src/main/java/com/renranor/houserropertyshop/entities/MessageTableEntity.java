/*
 * Maps one row of the ORMLite table tb_message: an id the database generates, plus message and
 * lable text columns. It is Serializable, so an entity can be serialized as a whole.
 */
package com.renranor.houserropertyshop.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Description:消息表实体
 */
@DatabaseTable(tableName = "tb_message")
public class MessageTableEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField
    public String message;

    @DatabaseField
    public String lable;

    @Override
    public String toString() {
        // Prints id and message only.
        return "MessageTableEntity{" +
                "id=" + id +
                ", message='" + message + '\'' +
                '}';
    }
}
