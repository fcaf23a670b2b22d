package com.example.beer_calculator;

/**
 * One hop addition; the getters return display strings built with checkAll.fmt.
 */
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
        String hop_name = name;
        return hop_name;
    }

    public String getHopMassa() {
        String massa_first = checkAll.fmt(massa);
        return massa_first;
    }

    public String getHopAlpha() {
        String alpha_first = checkAll.fmt(alpha);
        return alpha_first;
    }

    public String getHopTime() {
        // time is unboxed with intValue(), so a null time throws here.
        String time_first = checkAll.fmt(time.intValue());
        return time_first;
    }
}
