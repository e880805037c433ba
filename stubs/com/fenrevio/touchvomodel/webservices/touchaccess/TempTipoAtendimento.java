/*
 * Stand-in for the maker's value model library (not available): an attendance type.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempTipoAtendimento {

    private Long identificador;
    private String descricao;
    private Short necessitaIdentificacao;
    private Short necessitaRFID;
    private Long tipoIdentificacaoPadrao;
    private Short tipoIdentificacaoExclusive;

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

    public Short getNecessitaIdentificacao() {
        return necessitaIdentificacao;
    }

    public void setNecessitaIdentificacao(Short necessitaIdentificacao) {
        this.necessitaIdentificacao = necessitaIdentificacao;
    }

    public Short getNecessitaRFID() {
        return necessitaRFID;
    }

    public void setNecessitaRFID(Short necessitaRFID) {
        this.necessitaRFID = necessitaRFID;
    }

    public Long getTipoIdentificacaoPadrao() {
        return tipoIdentificacaoPadrao;
    }

    public void setTipoIdentificacaoPadrao(Long tipoIdentificacaoPadrao) {
        this.tipoIdentificacaoPadrao = tipoIdentificacaoPadrao;
    }

    public Short getTipoIdentificacaoExclusive() {
        return tipoIdentificacaoExclusive;
    }

    public void setTipoIdentificacaoExclusive(Short tipoIdentificacaoExclusive) {
        this.tipoIdentificacaoExclusive = tipoIdentificacaoExclusive;
    }

}
