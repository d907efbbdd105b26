package net.quaritor.sabhalib;

import app.chat.unread.NotificationRouter;
import app.chat.unread.UnreadCounter;

/**
 * Carries ApplicationInjector plus the unread and notification interfaces, with no members of its
 * own.
 */
public abstract class BaseReceiverComponent implements y0.a_2.a_3, c1.b_2.b_3, c1.i_2.a_2, e1.a_2, ApplicationInjector, UnreadCounter, NotificationRouter {
}
