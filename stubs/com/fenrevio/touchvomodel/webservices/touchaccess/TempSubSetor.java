/*
 * Stand-in for the maker's value model library (not available): a sub-sector.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempSubSetor {

    private Long identificador;
    private String descricao;

    public Long getIdentificador() {
        return identificador;
    }

    public void setIdentificador(Long identificador) {
        this.identificador = identificador;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

}
