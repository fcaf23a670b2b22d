/*
 * Holds one extra ingredient's name, mass, addition spinner choice and boil time, with getters
 * that turn the numbers into text through checkAll.fmt.
 */
package com.example.beer_calculator;

import java.io.Serializable;

public class OtherIngredient implements Serializable
{

    String name;
    float massa;
    int addSpinPosition;
    int boilTime;

    OtherIngredient(String name, float massa, int addSpinPosition, int boilTime)
    {
        this.name = name; this.massa = massa; this.addSpinPosition = addSpinPosition; this.boilTime = boilTime;
    }

    public String getOtherIngredName() { return name; }
    public String getOtherIngredMassa() { return checkAll.fmt(massa); }
    public String getOtherIngredBoilTime() { return checkAll.fmt(boilTime); }
}
