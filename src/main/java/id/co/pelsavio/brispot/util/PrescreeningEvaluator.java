/*
 * Computes an applicant's prescreening verdict from stored results and saves each stage back
 * through DatabaseHelper. It first turns the color result's flags into a score stored as
 * resPS_centang in the credit check's result JSON. It then turns the credit check's criterion,
 * warning and reject flags into resKRD_centang. Finally it takes the lowest of those, resSID, the
 * manual SID and the checked answers' scores. That minimum is saved and mapped to a status text;
 * each stage reloads the credit check so it sees what the previous stage saved.
 */
package id.co.pelsavio.brispot.util;

import android.content.Context;

import id.co.pelsavio.brispot.model.Answer;
import id.co.pelsavio.brispot.model.ColorResult;
import id.co.pelsavio.brispot.model.CreditCheck;
import id.co.pelsavio.brispot.model.CrossSellItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescreeningEvaluator {
    private Context context;
    private String applicantId;
    private DatabaseHelper db = null;
    private CreditCheck screening = null;
    private ColorResult summary = null;
    private ArrayList<CrossSellItem> records = new ArrayList<>();
    private String result = "", status = "";
    private boolean hasFlag = false;
    private boolean hasWarning = false;
    private boolean hasReject = false;
    /**
     * count is the number of set color flags; score is reused by each stage, and the value 4 from
     * the color stage is above 3, so it never lowers the final minimum.
     */
    private int score = 0, count = 0; // 1 -> bad, 2 -> best effort, 3 ->good

    public PrescreeningEvaluator(Context context, String applicantId) {
        this.context = context;
        this.applicantId = applicantId;
    }

    public String evaluate() {
        this.db = new DatabaseHelper(this.context);
        this.summary    = db.getColorResult(this.applicantId);

        // With no color result stored, the color stage is skipped and resPS_centang is neither
        // written nor changed.
        if(this.summary != null) {
            // Only the flags matching the color are counted: "kuning" reads the five yellow flags,
            // "merah" the five red ones, and any other color adds nothing.
            if(this.summary.getColor().equalsIgnoreCase("kuning")){
                if(this.summary.getYellowFlag1().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getYellowFlag2().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getYellowFlag3().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getYellowFlag4().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getYellowFlag5().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
            } else if(this.summary.getColor().equalsIgnoreCase("merah")){
                if(this.summary.getRedFlag1().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getRedFlag2().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getRedFlag3().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getRedFlag4().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
                if(this.summary.getRedFlag5().equalsIgnoreCase("1")){
                    count++;
                    hasFlag = true;
                }
            }
            // Fewer than five set flags scores 1, so three yellow flags give 1 and only all five
            // give 4.
            if (count < 5){
                score = 1;
            }else{
                score = 4;
            }

            // This is read after the color stage so the existing result JSON can be extended
            // rather than replaced.
            this.screening  = db.getCreditCheck(this.applicantId);
            JSONObject jsonres = new JSONObject();
            try{
                if(this.screening != null && this.screening.getResultJson() != null){
                    // Existing result JSON is kept and only resPS_centang is replaced; malformed
                    // JSON is logged and the empty object is saved instead.
                    jsonres = new JSONObject(this.screening.getResultJson());
                } else {
                    jsonres = new JSONObject();
                }
                if(jsonres.has("resPS_centang")) {
                    jsonres.remove("resPS_centang");
                }
                jsonres.put("resPS_centang", String.valueOf(score));
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the applicant ID and the result JSON are filled in; how the empty strings are
            // treated is decided by saveCreditCheck.
            CreditCheck checkResult = new CreditCheck(this.applicantId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", jsonres.toString());
            db.saveCreditCheck(checkResult);
        }
        // Reset so the color flags above do not carry into the credit-check verdict below.
        hasFlag = false;
        hasWarning  = false;
        hasReject   = false;
        this.screening  = db.getCreditCheck(this.applicantId);

        //===hitung Hasil akhir screening===
        if(this.screening != null) {
            // Any of these flags gives 2 unless a reject flag forces 1; a check with none of them
            // set scores 3.
            if(this.screening.getCriterion1().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getCriterion2().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getCriterion3().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getCriterion4().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getCriterion5().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getCriterion6().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getCriterion7().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getManualSid().equalsIgnoreCase("1")){}
            if(this.screening.getBaseFlag().equalsIgnoreCase("1")){hasFlag = true;}
            if(this.screening.getWarningFlag().equalsIgnoreCase("1")){hasWarning = true;}
            if(this.screening.getRejectFlag().equalsIgnoreCase("1")){hasReject  = true;}

            // definisikan score
            if(hasReject){score = 1;} else                      //==tolak otomatis
                if(hasWarning){score = 2;} else                 //==peringatan
                    if(hasFlag){score = 2;} else                //==peringatan
                        score = 3;

            JSONObject jsonres = null;
            try{
                if(this.screening.getResultJson() != null){
                    jsonres = new JSONObject(this.screening.getResultJson());
                } else {
                    jsonres = new JSONObject();
                }
                if(jsonres.has("resKRD_centang")) {
                    jsonres.remove("resKRD_centang");
                }
                // Stored as a string like "2", which the final stage parses back with
                // Double.parseDouble.
                jsonres.put("resKRD_centang", String.valueOf(score));

                CreditCheck checkResult = new CreditCheck(this.applicantId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", jsonres.toString());
                db.saveCreditCheck(checkResult);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Starts above every possible score so any present source lowers it; for example, resKRD
        // 3, resPS 4 and one checked answer scoring 2 give 2.
        Double resultScore = 10.0;

        Double vKomrisalDSRValue = 0.0;

        this.screening = this.db.getCreditCheck(applicantId);

        try{
            JSONObject jsonres = null;
            if(this.screening != null && this.screening.getResultJson() != null){
                jsonres = new JSONObject(this.screening.getResultJson());
            } else {
                jsonres = new JSONObject();
            }

            if(jsonres.has("resKRD_centang")) {
                Double data = Double.parseDouble(jsonres.getString("resKRD_centang"));
                if (data < resultScore)
                    resultScore = data;
            }
            if(jsonres.has("resPS_centang")) {
                Double data = Double.parseDouble(jsonres.getString("resPS_centang"));
                if(data < resultScore)
                    resultScore = data;
            }
            if(jsonres.has("resSID")){
                Double data = Double.parseDouble(jsonres.getString("resSID"));
                if(data < resultScore)
                    resultScore = data;
            }

            // Manual SID
            if(this.screening != null && !this.screening.getManualSid().equalsIgnoreCase("")) {
                // A non-numeric manual SID throws NumberFormatException, which the JSONException
                // catch below does not handle; an empty one is skipped.
                Double data = Double.parseDouble(this.screening.getManualSid());
                if(data < resultScore)
                    resultScore = data;
            }

            List<Answer> rsScreen = this.db.getAnswers(applicantId);
            int numOfRSScreen = 0;
            // No answers at all, or none with status "checked", force 1.0 whatever the other
            // sources say.
            if(rsScreen.size() > 0) {
                for(Answer vScreen : rsScreen){
                    if (vScreen.getStatus().equalsIgnoreCase("checked")) {
                        numOfRSScreen += 1;
                        Double data = Double.valueOf(vScreen.getScore());
                        if(data < resultScore)
                            resultScore = data;
                    }
                }
            } else{
                resultScore = 1.0;
            }
            if(numOfRSScreen == 0){
                resultScore = 1.0;
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        // The final score goes in the second-to-last constructor slot, with an empty result JSON.
        CreditCheck checkResult = new CreditCheck(this.applicantId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", resultScore.toString(), "");
        this.db.saveCreditCheck(checkResult);

        // Double.equals compares exactly; any value other than 1, 2 or 3, such as 4.0 when the
        // color stage gave the minimum, yields the no-result status.
        if(resultScore.equals(1.0))
            this.status = "Ditolak";
        else if(resultScore.equals(2.0))
            this.status = "Dapat Diproses dengan Ijin Prinsip";
        else if(resultScore.equals(3.0))
            this.status = "Dapat Diproses Lebih Lanjut";
        else
            this.status = "Tidak Ada Hasil Prescreening";

        this.result = "Hasil : \n" + this.status;

        return result;
    }
}
