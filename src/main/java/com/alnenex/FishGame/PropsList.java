/*
 * Holds an ordered, mutable list of Props; getPropsList hands out the live list rather than a
 * copy.
 */
package com.alnenex.FishGame;

import java.util.ArrayList;

class PropsList {
    ArrayList<Props> propsList = new ArrayList<Props>();
    public PropsList(){
    }

    public ArrayList<Props> getPropsList() {
        return propsList;
    }

    public void add(Props props) {
        this.propsList.add(props);
    }
}
