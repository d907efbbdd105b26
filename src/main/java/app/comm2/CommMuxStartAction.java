/*
 * Supplies a fixed action string for starting the comm multiplexer service, and null as its target
 * package.
 */
package app.comm2;

import app.comm.ServiceConfig;

/**
 * Service configuration for starting the comm multiplexer service.
 */
public final class CommMuxStartAction implements ServiceConfig {


    @Override
    public String getServiceAction() {
        String serviceAction = "com.example.monitor.comm.START_COMM_MUX_SERVICE";
        return serviceAction;
    }


    @Override
    public String getTargetPackage() {
        return null;
    }
}
