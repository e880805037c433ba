package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;

/**
 * Superclass of the screen controllers: keeps the id of the screen that opened it and the main
 * application.
 */
public class GenericController {

    protected int identificacaoTela;
    protected Main mainApp;

    public GenericController() {
        // Screens opened without a caller screen get id 0.
        this(0);
    }

    public GenericController(int identificacaoTela) {
        this.identificacaoTela = identificacaoTela;
    }

    /**
     * mainApp stays null until this is called, so subclasses cannot use it in their constructors.
     */
    public void setMainApp(Main mainApp) {
        this.mainApp = mainApp;
    }
}
