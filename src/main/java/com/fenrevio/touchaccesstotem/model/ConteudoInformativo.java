package com.fenrevio.touchaccesstotem.model;

/**
 * The informative text of the totem.
 */
public class ConteudoInformativo {

    /**
     * Kept as given, null included; setInfo replaces it in place.
     */
    private String info;

    /**
     * The constructor does no checking or trimming of the text.
     */
    public ConteudoInformativo(String info) {
        this.info = info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
