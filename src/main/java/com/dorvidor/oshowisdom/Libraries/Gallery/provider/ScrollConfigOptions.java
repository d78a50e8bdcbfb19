/*
 * Two scroll directions whose config value is the ordinal plus one, so RIGHT gives 1 and LEFT
 * gives 2.
 */
package com.dorvidor.oshowisdom.Libraries.Gallery.provider;

public enum ScrollConfigOptions {

    RIGHT,LEFT;

    public int getConfigValue(){
        return ordinal()+1;
    }
}
