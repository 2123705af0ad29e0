/*
 * Market codes 1 and 2, which callers can pass as the market argument to Web.getServerInfo.
 */
package jalvitra.newadplatform.choks.jalvitraAD;

public interface MarKet {
	public static final int TSTORE = 1;
	public static final int ANDROID = 2;

}
