/*
 * Supplies the totem screens' colors and informational message from a media record fetched through
 * ServiceMidia, falling back to MidiaConstants defaults. initMedias must run first to fetch and
 * keep the record; until it succeeds, every getter returns its default. Each getter checks the
 * record and its own field separately, so a record missing only one color still supplies the
 * others. Footer and background colors reuse the header color.
 */
package com.fenrevio.touchaccesstotem.midiafactory;

import com.fenrevio.touchaccesstotem.communication.impl.ServiceMidia;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempMidia;

/**
 * Classe singleton que tem por objetivo obter as configurações de layout das
 * telas para o totem
 */
public class MidiaFactory {

    /**
     * Created lazily on the first get(); the private constructor makes this the only instance.
     */
    private static MidiaFactory instance;
    /**
     * Null until initMedias succeeds; a failed call leaves any earlier record in place.
     */
    private TempMidia midias;

    public static MidiaFactory get() {
        if (instance == null) {
            instance = new MidiaFactory();
        }
        return instance;
    }

    public void initMedias() throws Exception {
        ServiceMidia serviceMidia = new ServiceMidia();
        TempMidia result = serviceMidia.getMidias();
        // A null result is not stored but raised as an exception carrying
        // Erros.nenhumaMidiaEncontrada, so the getters keep returning what they returned before;
        // exceptions from getMidias propagate the same way.
        if (result == null) {
            throw new Exception(Erros.nenhumaMidiaEncontrada);
        }
        this.midias = result;
    }

    private MidiaFactory() {
    }

    /**
     * Example: with no record loaded, or with getColor() null, this returns DEFAULT_HEADER_COLOR;
     * an empty string from the record is returned as is.
     */
    public String getHeaderColor() {
        return this.midias != null && this.midias.getColor() != null ? this.midias.getColor() : MidiaConstants.DEFAULT_HEADER_COLOR;
    }

    public String getSecundaryColor() {
        return this.midias != null && this.midias.getSecundaryColor() != null ? this.midias.getSecundaryColor() : MidiaConstants.DEFAULT_SECUNDARY_COLOR;
    }

    public String getCorBorda() {
        return this.midias != null && this.midias.getCorBorda() != null ? this.midias.getCorBorda() : MidiaConstants.DEFAULT_BORDER_COLOR;
    }

    public String getCorSecundariaGradiente() {
        return this.midias != null && this.midias.getCorSecundariaGradiente() != null ? this.midias.getCorSecundariaGradiente() : MidiaConstants.DEFAULT_BUTTON_SECONDARY_COLOR;
    }

    public String getCorBotoesGradiente() {
        return this.midias != null && this.midias.getCorBotoesGradiente() != null ? this.midias.getCorBotoesGradiente() : MidiaConstants.DEFAULT_BUTTON_GRADIENT_COLOR;
    }

    public String getCorBotoes() {
        return this.midias != null && this.midias.getCorBotoes() != null ? this.midias.getCorBotoes() : MidiaConstants.DEFAULT_BUTTON_COLOR;
    }

    public String getCorTextoBotoes() {
        return this.midias != null && this.midias.getCorTextoBotoes()!= null ? this.midias.getCorTextoBotoes() : MidiaConstants.DEFAULT_TEXT_BUTTON_COLOR;
    }
    
    public String getCorTexto() {
        return this.midias != null && this.midias.getCorTexto()!= null ? this.midias.getCorTexto() : MidiaConstants.DEFAULT_TEXT_COLOR;
    }

    public String getMensagemInformativa() {
        return this.midias != null && this.midias.getMensagemInformativa() != null ? this.midias.getMensagemInformativa() : MidiaConstants.DEFAULT_MSG_INFO;
    }

    /**
     * Same value as the header, so changing the header color also changes the footer and
     * background.
     */
    public String getFooterColor() {
        return this.getHeaderColor();
    }

    public String getBackgroundColor() {
        return this.getHeaderColor();
    }

}
