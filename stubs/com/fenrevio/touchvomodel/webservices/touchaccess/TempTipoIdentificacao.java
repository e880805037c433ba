/*
 * Stand-in for the maker's value model library (not available): an identification type (tipo 0 typed, 1 RFID, 2 biometry; X in the mask for each character).
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempTipoIdentificacao {

    private Long identificador;
    private String descricao;
    private Short tipo;
    private String mascara;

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

    public Short getTipo() {
        return tipo;
    }

    public void setTipo(Short tipo) {
        this.tipo = tipo;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String mascara) {
        this.mascara = mascara;
    }

    @Override
    public String toString() {
        return descricao;
    }

}
