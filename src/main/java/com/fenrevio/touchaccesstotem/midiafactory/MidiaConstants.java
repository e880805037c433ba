/*
 * Holds the fallback hex colors and default message that MidiaFactory returns when the loaded
 * media record has no value for a field.
 */
package com.fenrevio.touchaccesstotem.midiafactory;

public interface MidiaConstants {

    //cores padrao do cabecalho, rodape e botoes do totem
    public static final String DEFAULT_HEADER_COLOR = "#215968";
    public static final String DEFAULT_SECUNDARY_COLOR = "#E3F9FF";
    /**
     * Not a color: default text for getMensagemInformativa.
     */
    public static final String DEFAULT_MSG_INFO = "Touch Access";
    public static final String DEFAULT_BORDER_COLOR = "#44A8C5";
    public static final String DEFAULT_BUTTON_SECONDARY_COLOR = "#A0EAFF";
    public static final String DEFAULT_BUTTON_GRADIENT_COLOR = "#3DBDDF";
    public static final String DEFAULT_BUTTON_COLOR = "#1296BC";
    public static final String DEFAULT_TEXT_BUTTON_COLOR = "#FFFFFF";
    public static final String DEFAULT_TEXT_COLOR = "#000000";
}
