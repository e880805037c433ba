/*
 * Stand-in for the maker's value model library (not available): the options of a totem.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempOpcoes {

    private Short exibirTempoMedioEsperaTotem;

    public Short getExibirTempoMedioEsperaTotem() {
        return exibirTempoMedioEsperaTotem;
    }

    public void setExibirTempoMedioEsperaTotem(Short exibirTempoMedioEsperaTotem) {
        this.exibirTempoMedioEsperaTotem = exibirTempoMedioEsperaTotem;
    }

}
