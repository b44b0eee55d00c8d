/*
 * A named request whose context, session id and name are fixed when it is built; only the handler
 * that serves it is set later.
 */
package ro.dalvetec.db.handlers;

import ro.dalvetec.db.core.BaseHandler;
import ro.dalvetec.db.core.Context;
import ro.dalvetec.db.core.Result;

/**
 * A named request bound to a context and a session, handled by one handler.
 */
public class Request implements Result {

  private final Context context;

  private final String sessionId;

  private final String name;

  /**
   * Starts null and stays so until setHandler is called; it is the only mutable field.
   */
  private BaseHandler handler;

  public Request(Context context, String sessionId, String name) {
    this.context = context;
    this.sessionId = sessionId;
    this.name = name;
  }

  public Context getContext() {
    return context;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getName() {
    return name;
  }

  public BaseHandler getHandler() {
    return handler;
  }

  public void setHandler(BaseHandler handler) {
    this.handler = handler;
  }
}
