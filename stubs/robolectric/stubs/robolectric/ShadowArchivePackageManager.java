// Stand-in for the part of the host (Robolectric 4.18.1 on SDK 35) that reads an APK file's signatures:
// PackageManager.getPackageArchiveInfo. The host's own parser still reads the archive's manifest, but can't
// collect its certificates (its native zip reader is missing), so it answers null whenever they are asked for.
// Here the host parses the manifest without them, and the JAR signature is verified with the JDK.
// Registered for every run by src/test/resources/robolectric.properties (shadows=).
package stubs.robolectric;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        int certificates = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;
        PackageInfo info = super.getPackageArchiveInfo(archiveFilePath, flags & ~certificates);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = signers(archiveFilePath);
        }
        return info;
    }

    /**
     * The certificates that signed every entry outside META-INF/, verified by reading each entry whole; null when an
     * entry is unsigned, altered, or signed by another set of signers.
     */
    private static Signature[] signers(String path) {
        Set<Certificate> signers = null;
        try (JarFile jar = new JarFile(path, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // reading to the end checks the entry's digest
                    }
                }
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                CodeSigner[] codeSigners = entry.getCodeSigners();
                if (codeSigners == null) {
                    return null;
                }
                Set<Certificate> own = new HashSet<>();
                for (CodeSigner signer : codeSigners) {
                    own.add(signer.getSignerCertPath().getCertificates().get(0));
                }
                if (signers != null && !signers.equals(own)) {
                    return null;
                }
                signers = own;
            }
            if (signers == null) {
                return null;
            }
            Signature[] signatures = new Signature[signers.size()];
            int i = 0;
            for (Certificate certificate : signers) {
                signatures[i++] = new Signature(certificate.getEncoded());
            }
            return signatures;
        } catch (Exception e) {
            // SecurityException: an entry doesn't match its digest
            return null;
        }
    }
}
