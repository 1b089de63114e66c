// One step of a route, filled by GoogleDirections.
package com.calririx.icinestar.data.models;

/**
 * Three text fields that start empty, so a step given no value for one reads "" rather than null.
 * Duration and distance stay text, and nothing here parses them into numbers.
 */
public class Route {

    private String instructions = "";
    private String duration = "";
    private String distance = "";

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
