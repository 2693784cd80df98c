package id.co.pelsavio.brispot.util;

/**
 * Service endpoints, exposed as public mutable fields and also through getters.
 */
public class ServiceUrls {
    /** The backend's host: the system property app.url points it elsewhere (the given host stays the default). */
    static final String HOST = System.getProperty("app.url", "https://service.example");

    public String baseUrl               = HOST + "/service_mobile";
    public String baseUrlSme            = HOST + "/service_mobile_sme";
    public String documentUploadUrl     = HOST + "/restws_app/upload_dokumentasi";
    public String collateralUploadUrl   = HOST + "/restws_app/upload_agunan";
    public String imageListUrl          = HOST + "/restws_app/inquiry_list_image";
    public String imageDownloadUrl      = HOST + "/restws_app/download_image";

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDocumentUploadUrl() {
        return documentUploadUrl;
    }

    public String getCollateralUploadUrl() {
        return collateralUploadUrl;
    }

    public String getBaseUrlSme() {
        return baseUrlSme;
    }

    public String getImageListUrl() {
        return imageListUrl;
    }

    public String getImageDownloadUrl() {
        return imageDownloadUrl;
    }

    /** A fixed-address URL the code names: the system property app.ip replaces its host. */
    public static String fixedIp(String url) {
        return url.replace("http://203.0.113.10", System.getProperty("app.ip", "http://203.0.113.10"));
    }

}
