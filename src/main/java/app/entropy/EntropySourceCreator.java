/*
 * Creates an entropy source provider from a class name, packaged as a PrivilegedAction so it can
 * be run under AccessController.doPrivileged.
 */
package app.entropy;

import java.security.PrivilegedAction;

import org.spongycastle.crypto.prng.EntropySourceProvider;
import org.spongycastle.jcajce.provider.drbg.DRBG;
import org.spongycastle.jcajce.provider.symmetric.util.ClassUtil;

public final class EntropySourceCreator implements PrivilegedAction {
	public final String className;

	public EntropySourceCreator(String className) {
		this.className = className;
	}

	@Override
	public Object run() {
		try {
			// The class is resolved through ClassUtil relative to DRBG and built with its
			// no-argument constructor; any failure, including the cast, becomes an
			// IllegalStateException naming the class.
			Class esClass = ClassUtil.loadClass(DRBG.class, this.className);
			return (EntropySourceProvider) esClass.newInstance();
		} catch (Exception e) {
			String msg = "entropy source " + className + " not created: " + e.getMessage();
			throw new IllegalStateException(msg, e);
		}
	}
}
