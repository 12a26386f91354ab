package listener;

/**
 * Told by PackageReceiver when a package is installed or removed, with the package's name.
 */
public interface PackageChangeListener {
    void onPackageAdded(String packageName);

    void onPackageRemoved(String packageName);
}
