/*
 * Stand-in for the maker's value model library (not available): a person look-up: document or card code, and the identification type.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempIdentificacaoPessoa {

    private String identificacao;
    private Long tipoIdentificador;

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public Long getTipoIdentificador() {
        return tipoIdentificador;
    }

    public void setTipoIdentificador(Long tipoIdentificador) {
        this.tipoIdentificador = tipoIdentificador;
    }

}
