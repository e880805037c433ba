/*
 * Stand-in for the maker's value model library (not available): the envelope of every server message.
 */
package com.fenrevio.touchvomodel.webservices;

public class DataPackage {

    private int codStatus;
    private String descStatus;
    private String conteudoMensagem;

    public int getCodStatus() {
        return codStatus;
    }

    public void setCodStatus(int codStatus) {
        this.codStatus = codStatus;
    }

    public String getDescStatus() {
        return descStatus;
    }

    public void setDescStatus(String descStatus) {
        this.descStatus = descStatus;
    }

    public String getConteudoMensagem() {
        return conteudoMensagem;
    }

    public void setConteudoMensagem(String conteudoMensagem) {
        this.conteudoMensagem = conteudoMensagem;
    }

}
