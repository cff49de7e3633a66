package com.david.divelog.Models;

/**
 * One decompression or safety stop. Depth and duration are kept as typed, as strings; a dive
 * stores its stops as "depth-duration," each.
 */
public class DecoStop_Model {

    private String depth;
    private String duration;

    public DecoStop_Model() {

    }

    public String getDepth() {
        return depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
