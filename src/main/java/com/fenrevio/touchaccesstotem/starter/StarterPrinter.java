/*
 * Background startup check of the thermal printer. run makes up to three back-to-back attempts to
 * configure it with the serial number from PropertiesLoader. The outcome is left in the volatile
 * status and error fields for other threads to poll. status starts as AGUARDANDO and ends as
 * CONFIGURADO, ABRIR_CONFIGURACOES or ERRO.
 */
package com.fenrevio.touchaccesstotem.starter;

import com.fenrevio.basementorexceptions.exceptions.impl.invaliddata.ExceptionInvalidData;
import com.fenrevio.basenativeequipments.thermalprinter.hsposthermalkioskprinter.HSPOSThermalKioskPrinter;
import com.fenrevio.touchaccesstotem.constants.EnumConstantsStarter;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class StarterPrinter extends Thread {

    private static final Logger logger = Logger.getLogger(StarterPrinter.class);
    private volatile EnumConstantsStarter status = EnumConstantsStarter.AGUARDANDO;
    private volatile String error = "";

    @Override
    public void run() {
        try {
            testPrinter();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            status = EnumConstantsStarter.ERRO;
        }
    }

    public EnumConstantsStarter getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public boolean isNecessary() throws IOException{
        return PropertiesLoader.get().isPossuiImpressora();
    }
    
    private void testPrinter() throws IOException {
        new ImageIcon(String.valueOf(new File(System.getProperty("user.dir") + File.separator + "media" + File.separator + "loading.gif")));
        System.out.print("Aguardando Impressora...");
        for (int i = 0; i < 3; i++) {
            try {
                HSPOSThermalKioskPrinter.get().configure(PropertiesLoader.get().getNrSerieImpressora());
                status = EnumConstantsStarter.CONFIGURADO;
                return;
            }catch (ExceptionInvalidData ex){
                logger.error(ex.getClass(), ex);
                PropertiesLoader.get().setTotemConfigurado(false);
                error = ex.getMessage();
                status = EnumConstantsStarter.ABRIR_CONFIGURACOES;
                return;
            }catch (Exception ex) {
                error = Erros.erroComunicacaoImpressora;
                logger.error(ex.getClass(), ex);
            }
        }
        status = EnumConstantsStarter.ERRO;
    }
}
