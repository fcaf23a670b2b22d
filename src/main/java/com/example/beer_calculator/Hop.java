/*
 * Holds the values of one hop entry. The three display getters for massa, alpha and time format
 * them through checkAll.fmt, and the name is returned unchanged.
 */
package com.example.beer_calculator;

public class Hop {

    String name;
    Float massa;
    Integer time;
    Float alpha;
    Boolean gran;
    Integer spinUse;
    Float ibus;

    Hop(String name, Float massa, Integer time, Float alpha, Boolean gran, Integer spinUse, Float ibus) {
        this.name = name;
        this.massa = massa;
        this.time = time;
        this.alpha = alpha;
        this.gran = gran;
        this.spinUse = spinUse;
        this.ibus = ibus;
    }

    public String getHopName() {
        return name;
    }

    public String getHopMassa() {
        return checkAll.fmt(massa);
    }

    public String getHopAlpha() {
        return checkAll.fmt(alpha);
    }

    public String getHopTime() {
        // The Integer time is unboxed to an int before formatting.
        return checkAll.fmt(time.intValue());
    }
}
