/*
 * Holds custom permission names as string constants; two carry the app's own package prefix, the
 * third a separate oem prefix.
 */
package com.tornetra.sns;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.tornetra.sns.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.tornetra.sns.permission.MIPUSH_RECEIVE";
		public static final String SENDMAIL="oem.permission.SENDMAIL";
    }
}
