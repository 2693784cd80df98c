/*
 * Carries eleven strings that are set once by the constructor and never changed, since the class
 * has no setters. Several fields can be read under more than one getter name. Each alias returns
 * the same stored value, so the name a caller uses makes no difference to the result.
 */
package id.co.pelsavio.brispot.model;

public class Answer {
    private String id;
    private String name;
    private String nik;
    private String birthDate;
    private String address;
    private String status;
    private String type;
    private String result;
    private String fileName;
    private String filePath;
    private String note;

    /**
     * Values are kept exactly as passed, including null; nothing is trimmed or checked.
     */
    public Answer(String id, String name, String nik, String birthDate, String address, String status, String type,
            String result, String fileName, String filePath, String note) {
        this.id = id;
        this.name = name;
        this.nik = nik;
        this.birthDate = birthDate;
        this.address = address;
        this.status = status;
        this.type = type;
        this.result = result;
        this.fileName = fileName;
        this.filePath = filePath;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNik() {
        return nik;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAddress() {
        return address;
    }

    /**
     * getCheckStatus and getStatus both return status, the sixth constructor argument.
     */
    public String getCheckStatus() {
        return status;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    /**
     * getResult, getScore and getValue are three names for result, the eighth argument.
     */
    public String getResult() {
        return result;
    }

    public String getScore() {
        return result;
    }

    public String getValue() {
        return result;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * getNote and getSidId both return note, the last constructor argument.
     */
    public String getNote() {
        return note;
    }

    public String getSidId() {
        return note;
    }
}
