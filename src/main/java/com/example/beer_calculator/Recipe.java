/*
 * Holds one saved recipe: summary values for display, per-ingredient values kept as separate lists
 * for grains, hops, mash pauses and yeasts, carbonation settings and a free-text note. The
 * constructor stores every list by reference except the other-ingredient list, which it copies.
 * The getters cover only the values that RecipeAdapter shows on a card.
 */
package com.example.beer_calculator;

import java.util.ArrayList;

public class Recipe {
    String name;
    Float vol;
    Float effect;
    Float modul;
    String sg;
    String fg;
    String abv;
    Double SRM;
    Integer intSRM;
    String ibu;
    Float time;

    ArrayList<String> grain_name;
    ArrayList<Float> grain_massa;
    ArrayList<Float> grain_color;
    ArrayList<Float> grain_extract;
    ArrayList<Float> grain_percent;
    ArrayList<Integer> grain_spin_pos;
    ArrayList<String> grainIsFermentable;
    ArrayList<String> grainType;
    ArrayList<Integer> grainBoilTime;

    ArrayList<String> hop_name;
    ArrayList<Float> hop_massa;
    ArrayList<Float> hop_time;
    ArrayList<Float> hop_alfa;
    ArrayList<Integer> hop_gran;
    ArrayList<Integer> hop_spin_pos;

    ArrayList<Integer> pause_name_pos;
    ArrayList<Integer> pause_heat_pos;
    ArrayList<Float> pause_temp;
    ArrayList<Float> pause_time;

    ArrayList<String> yeast_name;
    ArrayList<Integer> yeast_atten;
    ArrayList<Integer> yeast_spin_pos;
    ArrayList<Integer> yeast_temp;
    ArrayList<String> yeast_forma;
    ArrayList<String> yeast_type;

    boolean carbo;
    Integer carbo_spin_pos;
    Float carbo_vol;
    Float carbo_temp;
    Float carbo_co2;

    String dop_info;
    ArrayList<OtherIngredient> otherIngredientArrayList;

    /**
     * Parameter order differs from field order (time comes after effect, hop_time before
     * hop_massa, yeast_spin_pos before yeast_temp, yeast_type before yeast_forma), so callers must
     * follow this signature rather than the field list.
     */
    Recipe(String name, Float vol, Float effect, Float time, Float modul, String sg, String fg,
           String abv, Double SRM, Integer intSRM, String ibu,

           ArrayList<String> grain_name, ArrayList<Float> grain_massa, ArrayList<Float> grain_color,
           ArrayList<Float> grain_extract, ArrayList<Float> grain_percent, ArrayList<Integer> grain_spin_pos,
           ArrayList<String> grainIsFermentable, ArrayList<String> grainType, ArrayList<Integer> grainBoilTime,

           ArrayList<OtherIngredient> otherIngredientArrayList,

           ArrayList<Integer> pause_name_pos, ArrayList<Integer> pause_heat_pos,
           ArrayList<Float> pause_temp, ArrayList<Float> pause_time,

           ArrayList<String> hop_name, ArrayList<Float> hop_time, ArrayList<Float> hop_massa,
           ArrayList<Float> hop_alfa,  ArrayList<Integer> hop_gran, ArrayList<Integer> hop_spin_pos,
           ArrayList<String> yeast_name, ArrayList<Integer> yeast_spin_pos, ArrayList<Integer> yeast_temp,
           ArrayList<Integer> yeast_atten, ArrayList<String> yeast_type, ArrayList<String> yeast_forma,
           boolean carbo, Integer carbo_spin_pos,
           Float carbo_vol, Float carbo_temp, Float carbo_co2, String dop_info) {
        this.name = name;
        this.vol = vol;
        this.effect = effect;
        this.modul = modul;
        this.sg = sg;
        this.fg = fg;
        this.abv = abv;
        this.SRM = SRM;
        this.intSRM = intSRM;
        this.ibu = ibu;
        this.time = time;

//grain
        this.grain_name = grain_name;
        this.grain_massa = grain_massa;
        this.grain_color = grain_color;
        this.grain_extract = grain_extract;
        this.grain_percent = grain_percent;
        this.grain_spin_pos = grain_spin_pos;
        this.grainIsFermentable = grainIsFermentable;
        this.grainType = grainType;
        this.grainBoilTime = grainBoilTime;

        // A new list holding the same OtherIngredient objects: adding or removing items in the
        // caller's list later does not change this recipe, but editing an item does. A null
        // argument throws NullPointerException here.
        this.otherIngredientArrayList = new ArrayList<>(otherIngredientArrayList);

//hop
        this.hop_name = hop_name;
        this.hop_massa = hop_massa;
        this.hop_time = hop_time;
        this.hop_alfa = hop_alfa;
        this.hop_gran = hop_gran;
        this.hop_spin_pos = hop_spin_pos;

//pause
        this.pause_name_pos = pause_name_pos;
        this.pause_heat_pos = pause_heat_pos;
        this.pause_temp = pause_temp;
        this.pause_time = pause_time;

//yeast
        this.yeast_name = yeast_name;
        this.yeast_atten = yeast_atten;
        this.yeast_spin_pos = yeast_spin_pos;
        this.yeast_temp = yeast_temp;
        this.yeast_forma = yeast_forma;
        this.yeast_type = yeast_type;

//carbo
        this.carbo = carbo;
        this.carbo_spin_pos = carbo_spin_pos;
        this.carbo_vol = carbo_vol;
        this.carbo_temp = carbo_temp;
        this.carbo_co2 = carbo_co2;

        this.dop_info = dop_info;

    }

    public String get_recipe_Name(){
        return  this.name;
    }

    public String get_recipe_sg(){
        return  this.sg;
    }

    public String get_recipe_fg(){
        return  this.fg;
    }

    public String get_recipe_abv(){
        return  this.abv;
    }

    /**
     * Boxed value; RecipeAdapter unboxes it, so a null here makes the row fail when it binds.
     */
    public Double get_recipe_SRM(){
        return this.SRM;
    }

    /**
     * Used as an index into SRMcolor.colors when a row binds, so it must lie within that array.
     */
    public Integer get_recipe_intSRM(){
        return  this.intSRM;
    }

    public String get_recipe_ibu(){
        return  this.ibu;
    }

}
