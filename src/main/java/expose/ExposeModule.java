package expose;

/**
 * The exposure record of a whole card module (ExposableModuleLayout); it times and reports as
 * ExposeRecord does.
 */
public class ExposeModule extends ExposeRecord {
}
