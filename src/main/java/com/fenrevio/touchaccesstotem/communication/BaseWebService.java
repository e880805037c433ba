package com.fenrevio.touchaccesstotem.communication;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.EnumExcepWebService;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.basementortools.tools.webserviceclient.ToolRESTWebServiceClient;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.DataPackage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.apache.log4j.Logger;

public abstract class BaseWebService {

    private static final Logger logger = Logger.getLogger(BaseWebService.class);

    /**
     * Path segment placed after "/mentor/rest/". getPathURL calls it on every request, so
     * subclasses can build it from current fields or properties.
     */
    abstract public String getServiceName();

    public String getInfo() throws ExceptionDecodeHexString64, ExceptionWebService {
        try {
            PropertiesLoader props = PropertiesLoader.get();

            ProxyNet proxy = null;
            // Without the proxy flag, null is passed and the client connects directly. A
            // non-numeric proxy port makes Integer.valueOf throw NumberFormatException, which none
            // of the catches below handle.
            if (props.getPossuiProxy()) {
                proxy = new ProxyNet(props.getIpServidorProxy(), Integer.valueOf(props.getPortaServidorProxy()), props.getUserProxy(), props.getSenhaProxy());
            }
            String ret = ToolRESTWebServiceClient.createServiceGet(getServidorURL(props), getPathURL(), proxy);
            DataPackage data = ToolJson.readJson(ret, DataPackage.class);

            // A reply that parses to null gets the generic communication error. A reply whose
            // status equals Constants.ERRO carries the server's own description instead.
            if (data == null) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE,
                        Erros.erroComunicacao);
            } else if (Constants.ERRO == data.getCodStatus()) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE, data.getDescStatus());
            }
            // Decode failures propagate unwrapped as ExceptionDecodeHexString64.
            return ToolHexString.decodeToStr(data.getConteudoMensagem());
        } catch (ProtocolException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionWebService(ex);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionWebService(ex);
        } catch (ExceptionIO ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionWebService(ex);
        }
    }

    /**
     * Hex-encodes the content in place before serializing, so the caller's DataPackage is changed.
     * A second call on the same object encodes the already-encoded content again.
     */
    public String makeJson(DataPackage data) throws ExceptionIO {
        String json = "";

        String conteudo = ToolHexString.encodeToHex(data.getConteudoMensagem());
        data.setConteudoMensagem(conteudo);

        json = ToolJson.toJson(data);

        return json;
    }

    /**
     * Lines are joined without their terminators, so a body of "a\nb" returns "ab". The
     * try-with-resources closes the reader and its stream even if reading fails.
     */
    public String getResult(HttpURLConnection conn) throws IOException {

        try (BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())))) {

            String output;
            String ret = "";

            while ((output = br.readLine()) != null) {
                ret += output;
            }
            return ret;
        }
    }

    public String sendInfo(DataPackage data) throws ExceptionWebService, ExceptionDecodeHexString64 {

        try {

            PropertiesLoader props = PropertiesLoader.get();

            ProxyNet proxy = null;
            if (props.getPossuiProxy()) {
                proxy = new ProxyNet(props.getIpServidorProxy(), Integer.valueOf(props.getPortaServidorProxy()), props.getUserProxy(), props.getSenhaProxy());
            }

            String ret = ToolRESTWebServiceClient.createServicePost(getServidorURL(props), getPathURL(), data, proxy);

            DataPackage dataRet = ToolJson.readJson(ret, DataPackage.class);

            if (dataRet == null) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE,
                        Erros.erroComunicacao);
            } else if (Constants.ERRO == dataRet.getCodStatus()) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE, dataRet.getDescStatus());
            }
            return ToolHexString.decodeToStr(dataRet.getConteudoMensagem());
        } catch (ProtocolException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionWebService(ex);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionWebService(ex);
        } catch (ExceptionIO ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionWebService(ex);
        }
    }

    private String getServidorURL(PropertiesLoader props) {
        return "http://" + props.getIpServidor() + ":" + props.getPortaServidor();
    }

    /**
     * The name is appended as is, so "getSetores/3" gives "/mentor/rest/getSetores/3".
     */
    private String getPathURL() {
        return "/mentor/rest/" + this.getServiceName();
    }

}
