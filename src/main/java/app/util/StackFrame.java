/*
 * Represents one stack frame that exposes its element and links to its caller's frame.
 */
package app.util;

public interface StackFrame
{
	StackFrame getCallerFrame();
	
	StackTraceElement getStackTraceElement();
}
