/*
 * Runs one startup job on its payload, chosen by type. Type 0 installs a CrashHandler for the
 * Context payload as the default uncaught exception handler. Type 1 sets analytics identifiers
 * once, guarded by a flag, then reports true to an optional Callback2. Any other type appends a
 * TraceEvent to TraceEventCache. Failures in the first two jobs are logged, not rethrown.
 */
package app.glide;

import android.content.Context;

import com.vivo.analytics.VivoDataReport;
import com.vivo.analytics.trace.TraceEvent;
import com.vivo.game.card.utils.PrivacyDataHelper;
import com.vivo.game.card.utils.crash.CrashHandler;

import app.callback.Callback2;
import app.trace.TraceEventCache;
import app.util.vlog.AppLog;

public final class InitTask implements Runnable
{
	public final int type;
	public final Object payload;
	
	public InitTask(Object payload, int type)
	{
		this.type = type;
		this.payload = payload;
	}
	
	@Override
	public void run()
	{
		switch (type)
		{
			case 0:
				Context context = (Context) payload;
				
				try
				{
					if (CrashHandler.instance == null)
					{
						CrashHandler.instance = new CrashHandler(context);
					}
					
					CrashHandler crashHandler = CrashHandler.instance;
					// The previous default handler is saved on the crash handler before it is
					// replaced, so it is not lost.
					crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
					Thread.setDefaultUncaughtExceptionHandler(crashHandler);
				} catch (Throwable throwable)
				{
					AppLog.errorWithThrowable("WidgetApplication", "init Crash Handler ERROR!", throwable);
				}
				
				return;
			case 1:
				Callback2 callback = (Callback2) payload;
				
				try
				{
					if (!PrivacyDataHelper.identifiersSet)
					{
						VivoDataReport.getInstance().setIdentifiers(62);
						PrivacyDataHelper.identifiersSet = true;
					}
					
					// The callback runs only after identifiers are set without error, and is
					// skipped for a null payload.
					if (callback != null)
					{
						callback.invoke(Boolean.TRUE);
					}
				} catch (Throwable throwable)
				{
					AppLog.error("PrivacyDataHelper", throwable);
				}
				
				return;
			default:
				TraceEventCache.events.add((TraceEvent) payload);
		}
	}
}
