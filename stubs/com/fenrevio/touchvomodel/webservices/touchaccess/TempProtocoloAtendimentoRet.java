/*
 * Stand-in for the maker's value model library (not available): a registered ticket.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempProtocoloAtendimentoRet {

    private String numeroProtocoloSenha;
    private String setor;
    private Integer tempoMedioEspera;
    private Short imprimirTexto;
    private String texto;

    public String getNumeroProtocoloSenha() {
        return numeroProtocoloSenha;
    }

    public void setNumeroProtocoloSenha(String numeroProtocoloSenha) {
        this.numeroProtocoloSenha = numeroProtocoloSenha;
    }

    public String getSetor() {
        return setor;
    }

    public void setSetor(String setor) {
        this.setor = setor;
    }

    public Integer getTempoMedioEspera() {
        return tempoMedioEspera;
    }

    public void setTempoMedioEspera(Integer tempoMedioEspera) {
        this.tempoMedioEspera = tempoMedioEspera;
    }

    public Short getImprimirTexto() {
        return imprimirTexto;
    }

    public void setImprimirTexto(Short imprimirTexto) {
        this.imprimirTexto = imprimirTexto;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

}
