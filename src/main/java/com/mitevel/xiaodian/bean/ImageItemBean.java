package com.mitevel.xiaodian.bean;

import java.io.Serializable;

/**
 * An uploaded picture; netPath is its path on the server, relative to the site root.
 */
public class ImageItemBean implements Serializable {

    private String netPath;

    public String getNetPath() {
        return netPath;
    }
}
