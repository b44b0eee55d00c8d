package ro.dalvetec.db.core;

/**
 * Base of the handlers: holds the context and the session id that the handler works for.
 */
public abstract class BaseHandler {

  private final Context context;

  private final String sessionId;

  protected BaseHandler(Context context, String sessionId) {
    this.context = context;
    this.sessionId = sessionId;
  }

  public Context getContext() {
    return context;
  }

  public String getSessionId() {
    return sessionId;
  }
}
