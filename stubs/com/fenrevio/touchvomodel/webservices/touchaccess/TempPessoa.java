/*
 * Stand-in for the maker's value model library (not available): a person.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempPessoa {

    private Long identificador;
    private String nome;
    private Long idTipoPessoa;
    private Short tipoPessoaContAcessoFixo;

    public Long getIdentificador() {
        return identificador;
    }

    public void setIdentificador(Long identificador) {
        this.identificador = identificador;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Long getIdTipoPessoa() {
        return idTipoPessoa;
    }

    public void setIdTipoPessoa(Long idTipoPessoa) {
        this.idTipoPessoa = idTipoPessoa;
    }

    public Short getTipoPessoaContAcessoFixo() {
        return tipoPessoaContAcessoFixo;
    }

    public void setTipoPessoaContAcessoFixo(Short tipoPessoaContAcessoFixo) {
        this.tipoPessoaContAcessoFixo = tipoPessoaContAcessoFixo;
    }

}
