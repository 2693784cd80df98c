/*
 * Holds one daily activity record: a planned visit (coordinates, date, time, note) and the
 * matching done values, plus type, a pic JSON array, reminder and done flags and a free-form
 * lainnya string. Almost every field is reachable through several getters that return the same
 * value, so renaming a field means keeping every alias in step. Setters can later overwrite id,
 * idHost, nik, lainnya and isDone, so an instance the constructor built can change after it has
 * been handed out.
 */
package id.co.pelsavio.brispot.model;

import org.json.JSONArray;

public class DailyActivity2 {
    private String id;
    private String idHost;
    private String pn;
    private String branch;
    private String nik;
    private String namaDebitur;
    private String longPlan;
    private String latPlan;
    private String tglPlan;
    private String jamPlan;
    private String ketPlan;
    private String longDone;
    private String latDone;
    private String tglDone;
    private String jamDone;
    private String ketDone;
    private String tipe;
    private String idTipe;
    /**
     * pic is the only field that is not a String. The constructor keeps the caller's JSONArray
     * reference, and every pic getter returns that same object, so a change made through any
     * holder is seen by all of them.
     */
    private JSONArray pic;
    private String isReminder;
    private String isDone;
    private String lainnya;

    /**
     * Takes twenty-two positional arguments, twenty-one of them String. The plan and done groups
     * have the same shape, so swapping longPlan with longDone compiles and stores each under the
     * other's getters.
     */
    public DailyActivity2(String id, String idHost, String pn, String branch, String nik, String namaDebitur,
            String longPlan, String latPlan, String tglPlan, String jamPlan, String ketPlan, String longDone,
            String latDone, String tglDone, String jamDone, String ketDone, String tipe, String idTipe,
            JSONArray pic, String isReminder, String isDone, String lainnya) {
        this.id = id;
        this.idHost = idHost;
        this.pn = pn;
        this.branch = branch;
        this.nik = nik;
        this.namaDebitur = namaDebitur;
        this.longPlan = longPlan;
        this.latPlan = latPlan;
        this.tglPlan = tglPlan;
        this.jamPlan = jamPlan;
        this.ketPlan = ketPlan;
        this.longDone = longDone;
        this.latDone = latDone;
        this.tglDone = tglDone;
        this.jamDone = jamDone;
        this.ketDone = ketDone;
        this.tipe = tipe;
        this.idTipe = idTipe;
        this.pic = pic;
        this.isReminder = isReminder;
        this.isDone = isDone;
        this.lainnya = lainnya;
    }

    /**
     * getActivityId, getId and getIdDaily all return id, which setId can replace.
     */
    public String getActivityId() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getIdDaily() {
        return id;
    }

    public String getIdHost() {
        return idHost;
    }

    public String getPn() {
        return pn;
    }

    /**
     * Returns pn, the same value getPn returns; there is no separate user field.
     */
    public String getUser() {
        return pn;
    }

    public String getBranch() {
        return branch;
    }

    public String getNik() {
        return nik;
    }

    public String getDebtorName() {
        return namaDebitur;
    }

    public String getNama() {
        return namaDebitur;
    }

    public String getNamaDebitur() {
        return namaDebitur;
    }

    public String getName() {
        return namaDebitur;
    }

    public String getLongPlan() {
        return longPlan;
    }

    /**
     * getLongitude and getLatitude return the planned coordinates, not longDone and latDone. The
     * done position is read only through getLongDone and getLatDone.
     */
    public String getLongitude() {
        return longPlan;
    }

    public String getLatPlan() {
        return latPlan;
    }

    public String getLatitude() {
        return latPlan;
    }

    /**
     * getDate returns tglPlan, the planned date. tglDone is read only through getDoneDate.
     */
    public String getDate() {
        return tglPlan;
    }

    public String getPlanDate() {
        return tglPlan;
    }

    public String getTglPlan() {
        return tglPlan;
    }

    public String getJamPlan() {
        return jamPlan;
    }

    public String getPlanTime() {
        return jamPlan;
    }

    /**
     * getTime and getVisitTime, like getPlanTime, return jamPlan. The done time is read only
     * through getDoneTime.
     */
    public String getTime() {
        return jamPlan;
    }

    public String getVisitTime() {
        return jamPlan;
    }

    public String getDescription() {
        return ketPlan;
    }

    public String getKetPlan() {
        return ketPlan;
    }

    public String getPlanNote() {
        return ketPlan;
    }

    public String getLongDone() {
        return longDone;
    }

    public String getLatDone() {
        return latDone;
    }

    public String getDoneDate() {
        return tglDone;
    }

    public String getDoneTime() {
        return jamDone;
    }

    public String getDoneNote() {
        return ketDone;
    }

    public String getActivityType() {
        return tipe;
    }

    public String getTipe() {
        return tipe;
    }

    public String getType() {
        return tipe;
    }

    public String getActivityCode() {
        return idTipe;
    }

    public String getIdTipe() {
        return idTipe;
    }

    /**
     * Returns idTipe, the same field behind getActivityCode, getIdTipe and getTypeId; no separate
     * prakarsa id is stored.
     */
    public String getPrakarsaId() {
        return idTipe;
    }

    public String getTypeId() {
        return idTipe;
    }

    public JSONArray getExtraInfo() {
        return pic;
    }

    public JSONArray getPic() {
        return pic;
    }

    public JSONArray getPicArray() {
        return pic;
    }

    public JSONArray getPicList() {
        return pic;
    }

    public JSONArray getPics() {
        return pic;
    }

    /**
     * Returns the pic JSONArray, not tipe. The type string comes from getTipe, getType or
     * getActivityType.
     */
    public JSONArray getTipeName() {
        return pic;
    }

    public String getAlarm() {
        return isReminder;
    }

    public String getIsReminder() {
        return isReminder;
    }

    public String getReminder() {
        return isReminder;
    }

    /**
     * Returns isReminder, the field behind getAlarm, getIsReminder and getReminder; no separate
     * reschedule field exists.
     */
    public String getRescheduleFlag() {
        return isReminder;
    }

    public String getDoneFlag() {
        return isDone;
    }

    public String getIsDone() {
        return isDone;
    }

    public String getStatus() {
        return isDone;
    }

    /**
     * From here to getRemark, ten getters return lainnya, the string that setDetail replaces.
     */
    public String getAttributes() {
        return lainnya;
    }

    public String getBody() {
        return lainnya;
    }

    public String getData() {
        return lainnya;
    }

    public String getDataJson() {
        return lainnya;
    }

    public String getDetail() {
        return lainnya;
    }

    public String getInfoForm() {
        return lainnya;
    }

    public String getJsonData() {
        return lainnya;
    }

    public String getLainnya() {
        return lainnya;
    }

    public String getNote() {
        return lainnya;
    }

    public String getRemark() {
        return lainnya;
    }

    /**
     * Writes lainnya, so every getter from getAttributes to getRemark returns the new value
     * afterwards.
     */
    public void setDetail(String lainnya) {
        this.lainnya = lainnya;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdHost(String idHost) {
        this.idHost = idHost;
    }

    /**
     * setDoneFlag and setStatus both write isDone, and whichever runs last wins. getDoneFlag,
     * getIsDone and getStatus all read that result.
     */
    public void setDoneFlag(String isDone) {
        this.isDone = isDone;
    }

    /**
     * Writes nik, the value getNik returns; there is no setter named setNik.
     */
    public void setIdNumber(String nik) {
        this.nik = nik;
    }

    public void setStatus(String isDone) {
        this.isDone = isDone;
    }
}
