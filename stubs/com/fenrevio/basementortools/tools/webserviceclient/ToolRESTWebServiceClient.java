/*
 * Stand-in for the maker's tools library (not available): HTTP GET and POST of JSON, straight or
 * through an HTTP proxy with the proxy's user and password; every failure becomes an
 * ExceptionWebService.
 */
package com.fenrevio.basementortools.tools.webserviceclient;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.EnumExcepWebService;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.model.net.ProxyNet;
import com.fenrevio.basementortools.tools.base64.ToolBase64;
import com.fenrevio.basementortools.tools.json.ToolJson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ToolRESTWebServiceClient {

    public static String createServiceGet(String url, String path, ProxyNet proxy) throws ExceptionWebService {
        return request("GET", url + path, null, proxy);
    }

    public static Object createServiceGet(String url, String path, Class<?> type) throws ExceptionWebService, ExceptionIO {
        return ToolJson.readJson(request("GET", url + path, null, null), type);
    }

    public static String createServicePost(String url, String path, Object body, ProxyNet proxy) throws ExceptionWebService, ExceptionIO {
        return request("POST", url + path, ToolJson.toJson(body), proxy);
    }

    private static String request(String method, String address, String body, ProxyNet proxy) throws ExceptionWebService {
        try {
            HttpURLConnection conn;
            if (proxy == null) {
                conn = (HttpURLConnection) new URL(address).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(address).openConnection(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPorta())));
                if (proxy.getUsuario() != null && !proxy.getUsuario().isEmpty()) {
                    char[] senha = ToolBase64.decodeBase64String(proxy.getSenhaBase64()).toCharArray();
                    conn.setAuthenticator(new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return getRequestorType() == RequestorType.PROXY
                                    ? new PasswordAuthentication(proxy.getUsuario(), senha) : null;
                        }
                    });
                }
            }
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new ExceptionWebService(EnumExcepWebService.ERRO_CHAMAR_WEBSERVICE,
                        "HTTP " + status + " " + conn.getResponseMessage() + ": " + address);
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | ExceptionDecodeHexString64 ex) {
            throw new ExceptionWebService(ex);
        }
    }
}
