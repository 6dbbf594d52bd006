package com.yy.yyplaysdk.model;

/**
 * The SDK server's answer envelope: code 0 is success; any other code is an error, told by
 * message and description. Subclasses add the answer's data.
 */
public class BaseModel {

    int code;
    String message;
    String description;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }
}
