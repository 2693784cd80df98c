/*
 * Holds nine strings fixed at construction, with no setters. The branch code and name sit
 * alongside mainBranch and region code-and-name pairs, a branchUnit value and coordinates. getCode
 * aliases getBranch, and getName aliases getBranchName.
 */
package id.co.pelsavio.brispot.model;

public class BranchRecord {
    private String branch;
    private String branchName;
    private String mainBranch;
    private String mainBranchName;
    private String region;
    private String regionName;
    private String branchUnit;
    /**
     * Latitude and longitude are kept as strings. They must be parsed before any numeric use, and
     * a malformed or null value only shows up at that point.
     */
    private String latitude;
    private String longitude;

    public BranchRecord(String branch, String branchName, String mainBranch, String mainBranchName, String region,
            String regionName, String branchUnit, String latitude, String longitude) {
        this.branch = branch;
        this.branchName = branchName;
        this.mainBranch = mainBranch;
        this.mainBranchName = mainBranchName;
        this.region = region;
        this.regionName = regionName;
        this.branchUnit = branchUnit;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * getBranch and getCode both return the first constructor argument.
     */
    public String getBranch() {
        return branch;
    }

    public String getCode() {
        return branch;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getName() {
        return branchName;
    }

    public String getMainBranch() {
        return mainBranch;
    }

    public String getMainBranchName() {
        return mainBranchName;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getBranchUnit() {
        return branchUnit;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
