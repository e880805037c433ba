/*
 * Stand-in for the maker's value model library (not available): the touch server's answer.
 */
package com.fenrevio.touchvomodel.webservices;

public class RespostaWebService {

    private int codStatus;
    private String mensagem;
    private String detalhes;

    public int getCodStatus() {
        return codStatus;
    }

    public void setCodStatus(int codStatus) {
        this.codStatus = codStatus;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }

}
