/*
 * Stand-in for the maker's value model library (not available): an identification card: printed code, code recorded on the chip, owner and status.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempCartaoIdentificacao {

    private String codigoCartao;
    private String codigoCartaoGravacao;
    private Long idPessoa;
    private Short status;

    public String getCodigoCartao() {
        return codigoCartao;
    }

    public void setCodigoCartao(String codigoCartao) {
        this.codigoCartao = codigoCartao;
    }

    public String getCodigoCartaoGravacao() {
        return codigoCartaoGravacao;
    }

    public void setCodigoCartaoGravacao(String codigoCartaoGravacao) {
        this.codigoCartaoGravacao = codigoCartaoGravacao;
    }

    public Long getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Long idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

}
