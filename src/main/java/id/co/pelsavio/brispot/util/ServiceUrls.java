package id.co.pelsavio.brispot.util;

/**
 * Service endpoints, exposed as public mutable fields and also through getters.
 */
public class ServiceUrls {
    public String baseUrl               = "https://service.example/service_mobile";
    public String baseUrlSme            = "https://service.example/service_mobile_sme";
    public String documentUploadUrl     = "https://service.example/restws_app/upload_dokumentasi";
    public String collateralUploadUrl   = "https://service.example/restws_app/upload_agunan";
    public String imageListUrl          = "https://service.example/restws_app/inquiry_list_image";
    public String imageDownloadUrl      = "https://service.example/restws_app/download_image";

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

}
