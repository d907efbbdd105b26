/*
 * Opens WebSocket connections over TLS, trusting only according to a keystore built from
 * certificates passed in as hex strings. The constructor decodes each certificate, stores it under
 * its SHA-256 alias, and then wraps the keystore in a trust checker and a trust manager. Each
 * getSocket call builds a fresh TLS context around that trust manager and returns an unconnected
 * socket with a filtered protocol list. Failures at any stage are not thrown: they are posted as
 * CannotConnect to the socket thread.
 */
package io.crossbar.autobahn.websocket;

import io.crossbar.autobahn.utils.ABLogger;
import io.crossbar.autobahn.utils.IABLogger;
import io.crossbar.autobahn.websocket.messages.CannotConnect;
import io.crossbar.autobahn.websocket.soti.SotiX509TrustChecker;
import io.crossbar.autobahn.websocket.soti.SotiX509TrustManager;
import io.crossbar.autobahn.websocket.utils.Util;

import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import l1.b_2;

public class SotiWebSocketConnection extends WebSocketConnection {
    private static final IABLogger LOGGER = ABLogger.getLogger(SotiWebSocketConnection.class.getName());

    private SotiX509TrustChecker sotiX509TrustChecker;

    private SotiX509TrustManager sotiX509TrustManager;

    private KeyStore keyStore;

    public SotiWebSocketConnection(List<String> serverCertificateHexes) {

        try {
            // Holds the pinned router certificates
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore; entries cannot be set until it is
            // loaded.
            keyStore.load(null, null);
            // One digest is reused, since digest() resets it after each call.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            // now loop through each certificate in the list
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            for (String pinCertificateString : serverCertificateHexes) {

                // the SHA-256 of the hex string serves as the keystore alias
                String fingerprint = Util.byteArrayToHex(digest.digest(pinCertificateString.getBytes(StandardCharsets.UTF_8)));
                b_2 adjustData = Util.hexToByteArray(pinCertificateString);

                ByteArrayInputStream bais = new ByteArrayInputStream((byte[]) adjustData.b());

                // A malformed certificate throws here, ending the loop, so no trust objects are
                // created.
                X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(bais);

                if (certificate instanceof X509Certificate) {
                    // The same hex string twice gives the same alias, so the later entry replaces
                    // the earlier one.
                    keyStore.setCertificateEntry(fingerprint, certificate);
                } else {
                    LOGGER.e("Certificate error, not a x509 certificate");
                }
            }

            sotiX509TrustChecker = new SotiX509TrustChecker(keyStore);
            sotiX509TrustManager = new SotiX509TrustManager(sotiX509TrustChecker, "ignoredForNow");

        } catch (Exception e) {
            // On failure the trust fields stay null and the error text is reported.
            postSocketThreadMessage(new CannotConnect(e.getMessage()));
        }
    }

    private SSLContext getSSLContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered; server trust is
            // decided by sotiX509TrustManager alone.
            sslContext.init(null, new TrustManager[]{sotiX509TrustManager}, new SecureRandom());
        } catch (Exception e) {
            postSocketThreadMessage(new CannotConnect(e.getMessage()));
        }

        return sslContext;
    }

    @Override
    protected Socket getSocket() {
        try {
            // createSocket() with no address returns an unconnected socket, so protocols can be
            // set before any handshake.
            SSLSocket secureSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket();
            if (secureSocket != null) {
                secureSocket.setEnabledProtocols(selectProtocols(secureSocket));
            }

            return secureSocket;
        } catch (Exception e) {
            postSocketThreadMessage(new CannotConnect(e.getMessage()));
        }

        return null;
    }

    /**
     * Keeps enabled protocols except SSLv3, then adds supported TLSv1.x versions other than
     * TLSv1.1. For example, enabled [TLSv1.2] and supported [TLSv1, TLSv1.1, TLSv1.2, TLSv1.3]
     * give [TLSv1.2, TLSv1.3].
     */
    private static String[] selectProtocols(SSLSocket socket) {
        List<String> protocols = new ArrayList<>();
        for (String protocol : socket.getEnabledProtocols()) {
            if (!protocol.startsWith("SSLv3")) {
                protocols.add(protocol);
            }
        }
        for (String protocol : socket.getSupportedProtocols()) {
            if (!protocols.contains(protocol) && protocol.startsWith("TLSv1.")
                    && !protocol.equals("TLSv1.1")) {
                protocols.add(protocol);
            }
        }
        return protocols.toArray(new String[0]);
    }
}
