/*
 * Checks that SessionHandler.createRequest returns a Request tied to the handler: the same Context
 * object and handler, the handler's session id and the given request name.
 */
package ro.dalvetec.db.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ro.dalvetec.db.core.Context;
import ro.dalvetec.db.core.Options;

public class SessionHandlerTest {

  @Test
  public void createRequestIsBoundToTheHandlersContextAndSession() {
    Context ctx = new Context();
    SessionHandler handler = new SessionHandler(ctx, "s-42");

    Request rq = (Request) handler.createRequest(new Options(), "open");

    assertSame(ctx, rq.getContext());
    assertEquals("s-42", rq.getSessionId());
    assertEquals("open", rq.getName());
    assertSame(handler, rq.getHandler());
  }
}
