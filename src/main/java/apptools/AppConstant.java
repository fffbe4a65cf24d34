/*
 * Holds a single server base address as a public static constant.
 */
package apptools;

public class AppConstant {
    public static final String SERVER_URL = "http://www.vendor.example/";
}
