/*
 * BaseModel subclass carrying a User payload through getData and setData.
 */
package com.yy.yyplaysdk.model;

public class UserModel extends BaseModel {

    User data;

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
