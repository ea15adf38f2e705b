/*
 * Pairs a markup tag code with the text position where that tag applies.
 */
package com.prirevik.pm.client.ui;

public class MarkupToken {

    private String code;
    private int index;


    public MarkupToken(String code, int index) {
        this.code = code;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getCode() {
        return code;
    }

}
