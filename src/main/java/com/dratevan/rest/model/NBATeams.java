/*
 * Bean holding two independent string lists, east and west. Each setter stores the list reference
 * it is given, and each getter returns that reference, or null until set.
 */
package com.dratevan.rest.model;

import java.util.ArrayList;

public class NBATeams {
    private ArrayList<String> east;
    private ArrayList<String> west;

    public ArrayList<String> getEast() {
        return east;
    }

    public void setEast(ArrayList<String> east) {
        this.east = east;
    }

    public ArrayList<String> getWest() {
        return west;
    }

    public void setWest(ArrayList<String> west) {
        this.west = west;
    }
}
