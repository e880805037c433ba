/*
 * Stand-in for the maker's value model library (not available): the colours, message and header image of a totem.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempMidia {

    private String color;
    private String secundaryColor;
    private String corBorda;
    private String corSecundariaGradiente;
    private String corBotoesGradiente;
    private String corBotoes;
    private String corTextoBotoes;
    private String corTexto;
    private String mensagemInformativa;
    private String imgHeader;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSecundaryColor() {
        return secundaryColor;
    }

    public void setSecundaryColor(String secundaryColor) {
        this.secundaryColor = secundaryColor;
    }

    public String getCorBorda() {
        return corBorda;
    }

    public void setCorBorda(String corBorda) {
        this.corBorda = corBorda;
    }

    public String getCorSecundariaGradiente() {
        return corSecundariaGradiente;
    }

    public void setCorSecundariaGradiente(String corSecundariaGradiente) {
        this.corSecundariaGradiente = corSecundariaGradiente;
    }

    public String getCorBotoesGradiente() {
        return corBotoesGradiente;
    }

    public void setCorBotoesGradiente(String corBotoesGradiente) {
        this.corBotoesGradiente = corBotoesGradiente;
    }

    public String getCorBotoes() {
        return corBotoes;
    }

    public void setCorBotoes(String corBotoes) {
        this.corBotoes = corBotoes;
    }

    public String getCorTextoBotoes() {
        return corTextoBotoes;
    }

    public void setCorTextoBotoes(String corTextoBotoes) {
        this.corTextoBotoes = corTextoBotoes;
    }

    public String getCorTexto() {
        return corTexto;
    }

    public void setCorTexto(String corTexto) {
        this.corTexto = corTexto;
    }

    public String getMensagemInformativa() {
        return mensagemInformativa;
    }

    public void setMensagemInformativa(String mensagemInformativa) {
        this.mensagemInformativa = mensagemInformativa;
    }

    public String getImgHeader() {
        return imgHeader;
    }

    public void setImgHeader(String imgHeader) {
        this.imgHeader = imgHeader;
    }

}
