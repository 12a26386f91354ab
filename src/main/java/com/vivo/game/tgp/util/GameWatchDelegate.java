/*
 * Reaches com.vivo.gamewatch.common.GameWatchManager only through reflection. The static
 * initializer loads the class and its getInstance result once. provideInfo then invokes that
 * object's execute method with the "info_provide" command.
 */
package com.vivo.game.tgp.util;

import app.util.vlog.AppLog;

import java.lang.reflect.Method;

public final class GameWatchDelegate {
   public static final GameWatchDelegate instance;
   /**
    * Looked up on the first provideInfo call and reused after that.
    */
   public Method executeMethod;
   public Class watchManagerClass;
   public Object watchManager;

   // Looks up the GameWatchManager singleton by reflection; fields stay null when it is unavailable
   static {
      GameWatchDelegate delegate = new GameWatchDelegate();
      try {
         delegate.watchManagerClass = Class.forName("com.vivo.gamewatch.common.GameWatchManager");
         delegate.watchManager = delegate.watchManagerClass.getMethod("getInstance").invoke((Object)null);
      } catch (Throwable e) {
         AppLog.errorWithThrowable("GameWatchDelegate", "GameWatchDelegate", e);
      }
      instance = delegate;
   }

   public final Object[] provideInfo(Object... params) {
      // Returns null when the manager could not be loaded, or when looking up or calling execute
      // throws, so callers cannot tell these cases from a null result.
      if (watchManager == null) return null;
      if (watchManagerClass == null) return null;
      try {
         if (executeMethod == null) {
            executeMethod = watchManagerClass.getMethod("execute", String.class, Object[].class);
         }
         // params is passed as the single Object[] argument of execute(String, Object[]).
         return (Object[]) executeMethod.invoke(watchManager, "info_provide", params);
      } catch (Throwable e) {
         AppLog.errorWithThrowable("GameWatchDelegate", "execute", e);
      }
      return null;
   }
}
