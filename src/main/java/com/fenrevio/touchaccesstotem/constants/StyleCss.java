/*
 * Builds JavaFX inline CSS strings for kiosk buttons and backgrounds. css_menu_button is a fixed
 * button style. getCssButton returns the same declarations with the radial fill and text color
 * taken from its arguments, and getCssBackgroundGradient gives a vertical gradient with a border.
 */
package com.fenrevio.touchaccesstotem.constants;

public class StyleCss {

    /**
     * Each later background layer is inset further from the bottom (5, 6, 7 px), so the earlier
     * layers show as a strip along the bottom edge.
     */
    public static final String css_menu_button = "-fx-max-height: Infinity;\n"
            + "    -fx-max-width: Infinity;\n"
            + "    -fx-background-insets: 0,0 0 5 0, 0 0 6 0, 0 0 7 0;\n"
            + "    -fx-background-radius: 8;\n"
            + "    -fx-background-color: \n"
            + "        linear-gradient(from 0% 93% to 0% 100%, #337C8E 0%, #286575 100%),\n"
            + "        #0F7B9B,\n"
            + "        #3DBDDF,\n"
            + "        radial-gradient(center 50% 50%, radius 100%, #3DBDDF, #1296BC);\n"
            + "    -fx-effect: dropshadow( gaussian , rgba(0,0,0,0.75) , 4,0,0,1 );\n"
            + "    -fx-font-weight: bold;\n"
            + "    -fx-font-size: 200.0%;\n"
            + "    -fx-text-fill: white;";

    /**
     * The second argument becomes the border and the third the end stop: ("#FFF", "#000", "#CCC")
     * gives "-fx-background-color: linear-gradient(to bottom, #FFF, #CCC);-fx-border-color: #000".
     */
    public static String getCssBackgroundGradient(String color, String corBorda,String corGradient) {
        String background_gradient = "-fx-background-color: linear-gradient(to bottom, "+color+", "+ corGradient + ");"
                + "-fx-border-color: " + corBorda;
        return background_gradient;
    }
    
    /**
     * colorGradient is the center stop of the radial gradient and color its outer stop.
     */
    public static String getCssButton(String color, String colorGradient,String corBotoes) {
        String background_gradient = "-fx-max-height: Infinity;\n"
                + "    -fx-max-width: Infinity;\n"
                + "    -fx-background-insets: 0,0 0 5 0, 0 0 6 0, 0 0 7 0;\n"
                + "    -fx-background-radius: 8;\n"
                + "    -fx-background-color: \n"
                + "        linear-gradient(from 0% 93% to 0% 100%, #337C8E 0%, #286575 100%),\n"
                + "        #0F7B9B,\n"
                + "        #3DBDDF,\n"
                + "        radial-gradient(center 50% 50%, radius 100%,"+colorGradient+", "+color+");\n"
                + "    -fx-effect: dropshadow( gaussian , rgba(0,0,0,0.75) , 4,0,0,1 );\n"
                + "    -fx-font-weight: bold;\n"
                + "    -fx-font-size: 200.0%;\n"
                + "    -fx-text-fill: "+corBotoes+";";
        return background_gradient;
    }

   
}
