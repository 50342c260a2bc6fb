// Stand-in for the studio's jar verification (licence check). It accepts only classes loaded from a jar
// signed with a certificate it trusts, and it trusts none, so it refuses every class.
package com.solrevex.license.verification;

import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public final class JarVerifier {

	private static final Set<Certificate> TRUSTED_CERTIFICATES = Collections.emptySet();

	private JarVerifier() {
	}

	public static void verify(Class<?>... classes) throws GeneralSecurityException {
		for (Class<?> type : classes) {
			CodeSource source = type.getProtectionDomain().getCodeSource();
			Certificate[] certificates = source != null ? source.getCertificates() : null;
			if (certificates == null || Arrays.stream(certificates).noneMatch(TRUSTED_CERTIFICATES::contains)) {
				throw new GeneralSecurityException(type.getName() + " is not from a jar signed with a trusted certificate");
			}
		}
	}
}
