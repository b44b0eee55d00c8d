/*
 * Binds each request it creates to the context and session id held by the base handler.
 */
package ro.dalvetec.db.handlers;

import ro.dalvetec.db.core.BaseHandler;
import ro.dalvetec.db.core.Context;
import ro.dalvetec.db.core.Options;
import ro.dalvetec.db.core.Result;

/** Session handler */
public class SessionHandler extends BaseHandler {
  
  public SessionHandler(Context ctx, String sessionId) {
    super(ctx,sessionId);
  }

  protected Result createRequest(Options opts, String name) {
    Request rq = new Request(getContext(), getSessionId(), name);
    // Links the new request back to this handler before it is returned.
    rq.setHandler(this);
    return rq;
  }
}
