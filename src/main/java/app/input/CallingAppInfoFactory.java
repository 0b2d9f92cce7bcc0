/*
 * Builds an Android CallingAppInfo from package name, signing info and origin through its
 * constructor.
 */
package app.input;

public final class CallingAppInfoFactory {
	public static android.service.credentials.CallingAppInfo create(
			String packageName, android.content.pm.SigningInfo signingInfo, String origin) {
		return new android.service.credentials.CallingAppInfo(packageName, signingInfo, origin);
	}
}
