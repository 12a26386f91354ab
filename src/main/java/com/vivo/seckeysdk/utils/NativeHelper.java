package com.vivo.seckeysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Java side helpers of SDKCipherNative: library places, file and certificate hashes. */
public final class NativeHelper {
    /** The message of the last failed library load. */
    public static volatile String loadError;

    private NativeHelper() {
    }

    public static String[] getLibraryDirs() {
        String path = System.getProperty("java.library.path");
        return path == null ? null : path.split(File.pathSeparator);
    }

    /** The file's SHA-256 as hex; "" when it cannot be read. */
    public static String getFileSha256(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return HexCodec.encode(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** The certificates the APK's manifest entry is signed with (reading the entry checks them). */
    public static Signature[] getApkSignatures(String path) throws Exception {
        try (JarFile jar = new JarFile(path, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(entry)) {
                while (in.read(new byte[8192]) > 0) {
                }
            }
            Certificate[] certificates = entry.getCertificates();
            Signature[] signatures = new Signature[certificates == null ? 0 : certificates.length];
            for (int i = 0; i < signatures.length; i++) {
                signatures[i] = new Signature(certificates[i].getEncoded());
            }
            return signatures;
        }
    }

    /** The SHA-256 of the first signing certificate of the APK at path, as hex. */
    public static String computeSSE(Context context, String path) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        return HexCodec.encode(MessageDigest.getInstance("SHA-256").digest(info.signatures[0].toByteArray()));
    }

    public static void recordLoadError(String message) {
        loadError = message;
    }
}
