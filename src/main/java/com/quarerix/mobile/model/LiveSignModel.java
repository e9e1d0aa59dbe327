/*
 * Holds a single String, livesign, read and written through one getter and one setter.
 */
package com.quarerix.mobile.model;

public class LiveSignModel {
    private String livesign;

    public String getLivesign() {
        return livesign;
    }

    public void setLivesign(String livesign) {
        this.livesign = livesign;
    }
}
