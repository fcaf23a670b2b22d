/*
 * Holds one fermentable ingredient of a recipe: its mass, color, extract, percentages, list
 * position, fermentation text and type, malt flag and boil time. The getters return display
 * strings, and the setters change single values in place. All fields are boxed types that the
 * constructor stores without checks, so any of them may be null.
 */
package com.example.beer_calculator;

import java.util.Locale;

class Malt {
    String name;
    Float grain_massa;
    Float grain_color;
    Float grain_extract;
    Float grain_percent;
    Float grain_percent_DB;
    Integer grain_spin_pos;
    String ferment;
    String ferment_type;
    Boolean malt;
    Integer fermentableBoilTime;

    /**
     * The parameter order differs from the field order: the position comes fifth, and ferment_type
     * comes after the malt flag, so callers must follow this order and not the field list.
     */
    Malt (String name, Float grain_massa, Float grain_color, Float grain_extract,
          Integer grain_spin_pos, Float grain_percent, Float grain_percent_DB, String ferment,
          Boolean malt, String ferment_type, Integer fermentableBoilTime){
        this.name = name;
        this.grain_massa = grain_massa;
        this.grain_color = grain_color;
        this.grain_extract = grain_extract;
        this.grain_spin_pos = grain_spin_pos;
        this.grain_percent = grain_percent;
        this.grain_percent_DB = grain_percent_DB;
        this.ferment = ferment;
        this.ferment_type = ferment_type;
        this.fermentableBoilTime = fermentableBoilTime;
        this.malt = malt;
    }

    public String get_malt_name(){
        return this.name;
    }
    public String get_malt_color(){
        return checkAll.fmt(this.grain_color);
    }
    public String get_malt_extract(){
        return checkAll.fmt(this.grain_extract);
    }
    public String get_malt_percent(){
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the UI language, and the
        // value is rounded to one decimal, e.g. 12.36 gives "12.4".
        return String.format(Locale.ENGLISH, "%.1f", this.grain_percent);
    }
    /**
     * Whole minutes, also formatted with the English locale, so the digits don't change with the
     * UI language.
     */
    public String getFermentableBoilText() { return String.format(Locale.ENGLISH, "%d", this.fermentableBoilTime); }



    /**
     * Returns the grain_spin_pos value as given to the constructor or to set_malt_add_position.
     */
    public Integer get_malt_add_position(){
        return grain_spin_pos;
    }

    public void set_malt_massa (Float grain_massa) { this.grain_massa = grain_massa;}
    public void set_malt_color (Float grain_color) {this.grain_color = grain_color;}
    public void set_malt_extract (Float grain_extract) {this.grain_extract = grain_extract;}
    public void set_malt_percent (Float grain_percent) {this.grain_percent = grain_percent;}
    public void set_malt_add_position (Integer grain_spin_pos) {this.grain_spin_pos = grain_spin_pos;}




}
