package net.quaritor.sabhalib;

import app.call.ui.CallUiCallbacks;
import app.call.ui.CallUiListener;
import app.flow.FlowController;

/**
 * Only combines the listed interfaces and declares no members of its own.
 */
public abstract class BaseComponent implements x0.a_2, b1.a_2.a_3, c1.g_2.a_2, e1.a_2, FlowController, CallUiListener, CallUiCallbacks {
}
