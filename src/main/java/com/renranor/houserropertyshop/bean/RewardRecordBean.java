/*
 * One reward entry: an id, a user name, a reward stored as text and a flag marking the user;
 * toString prints all four.
 */
package com.renranor.houserropertyshop.bean;

public class RewardRecordBean {
    public String id;
    public String username;
    public String reward;
    public boolean isUser;

    @Override
    public String toString() {
        return "RewardRecordBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", reward='" + reward + '\'' +
                ", isuser=" + isUser +
                '}';
    }
}
