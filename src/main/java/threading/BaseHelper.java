package threading;

/**
 * The base of the app's static helper classes (AddWidgetHelper); it holds nothing they call.
 */
public abstract class BaseHelper {
}
