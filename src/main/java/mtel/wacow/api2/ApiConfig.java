package mtel.wacow.api2;

public class ApiConfig {
    private static String TAG = ApiConfig.class.getSimpleName();

    private static String prodBaseUrl = "http://appapi.service.example/api/";
    private static String testBaseUrl = "http://testapi.service.example/api/";

    /**
     * Returns the system property "wacow.baseUrl" when set, else prodBaseUrl. Either must end in a
     * slash, so relative paths append directly.
     */
    public static String getBaseUrl() {
        return System.getProperty("wacow.baseUrl", prodBaseUrl);
    }
}
