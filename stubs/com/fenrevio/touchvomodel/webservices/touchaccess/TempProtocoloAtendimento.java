/*
 * Stand-in for the maker's value model library (not available): the ticket request built along the visitor screens.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempProtocoloAtendimento {

    private String codTotem;
    private Long tipoAtendimento;
    private Long tipoIdentificacao;
    private TempTipoIdentificacao tipoIdentificacaoObj;
    private String identificacao;
    private String codigoCartao;
    private Long idPessoa;
    private Long tipoPessoa;
    private Long idSetor;
    private Long idSubSetor;

    public String getCodTotem() {
        return codTotem;
    }

    public void setCodTotem(String codTotem) {
        this.codTotem = codTotem;
    }

    public Long getTipoAtendimento() {
        return tipoAtendimento;
    }

    public void setTipoAtendimento(Long tipoAtendimento) {
        this.tipoAtendimento = tipoAtendimento;
    }

    public Long getTipoIdentificacao() {
        return tipoIdentificacao;
    }

    public void setTipoIdentificacao(Long tipoIdentificacao) {
        this.tipoIdentificacao = tipoIdentificacao;
    }

    public TempTipoIdentificacao getTipoIdentificacaoObj() {
        return tipoIdentificacaoObj;
    }

    public void setTipoIdentificacaoObj(TempTipoIdentificacao tipoIdentificacaoObj) {
        this.tipoIdentificacaoObj = tipoIdentificacaoObj;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public String getCodigoCartao() {
        return codigoCartao;
    }

    public void setCodigoCartao(String codigoCartao) {
        this.codigoCartao = codigoCartao;
    }

    public Long getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Long idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Long getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(Long tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public Long getIdSetor() {
        return idSetor;
    }

    public void setIdSetor(Long idSetor) {
        this.idSetor = idSetor;
    }

    public Long getIdSubSetor() {
        return idSubSetor;
    }

    public void setIdSubSetor(Long idSubSetor) {
        this.idSubSetor = idSubSetor;
    }

}
