/*
 * Builds a prescreening result for one reference number, posts it to the back end, and then starts
 * the next submission step. DataPollTask is an AsyncTask. It reads the screening results, personal
 * data and either credit-limit or business data for refNo from the local database. It turns each
 * result type into flags and a decision, wraps everything in JSON and posts it URL-encoded with
 * the session bearer token. The outer activity supplies tempPrakarsa, whose product code selects
 * one of two request shapes, and icon_status3, the spinner handed to the follow-up
 * InsertUsahaTask. The background work returns -1 for failure or 100 for success, and
 * responseMessage is shown in a TextView on the UI thread.
 */
package id.co.pelsavio.brispot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import butterknife.Bind;
import id.co.pelsavio.brispot.model.CreditLimit;
import id.co.pelsavio.brispot.model.PersonalData;
import id.co.pelsavio.brispot.model.Prakarsa;
import id.co.pelsavio.brispot.model.ScreeningResult;
import id.co.pelsavio.brispot.util.CodeValidator;
import id.co.pelsavio.brispot.util.DatabaseHelper;
import id.co.pelsavio.brispot.util.ServiceUrls;
import id.co.pelsavio.brispot.util.SessionManager;
import id.co.pelsavio.brispot.view.ProgressWheel;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllSendBackEndActivity extends android.support.v7.app.d {

    /**
     * Filled by ButterKnife from the view with this id, so it must stay non-private. DataPollTask
     * hands it to InsertUsahaTask as that step's spinner, so it has to be bound before a poll task
     * finishes without failure.
     */
    @Bind(R.id.icon_status3)
    ProgressWheel icon_status3;

    private String requestMessage = "";
    private DatabaseHelper dbhelper = null;
    private SessionManager session = null;
    private FirstSubmitTask mFirstSubmitTask = null;
    private AlamatSyncTask mAlamatSyncTask = null;
    private RefreshTask mRefreshTask = null;
    /**
     * Read by DataPollTask on its background thread to choose the request shape from the product
     * code. If it is still null there, the call throws and the generic catch turns that into a -1
     * result.
     */
    private Prakarsa tempPrakarsa = null;

    /**
     * Runs one prescreening send. onPreExecute starts the spinner, and doInBackground does all
     * database reads and network I/O off the UI thread. onPostExecute colours the outcome and, on
     * any result but -1, starts InsertUsahaTask for the same refNo.
     */
    private class DataPollTask extends AsyncTask<Integer,Integer,Integer> {
        private DatabaseHelper dbHelper;
        private String refNo = "";
        /**
         * Flags are kept as "1"/"0" strings because they go into the JSON payload unchanged. Both
         * branches of sendPrescreening reset them before use, so these initial values only matter
         * before the first send.
         */
        private String flag_ps_krd = "1";
        private String flag_daftar_hitam_bank = "1";
        private String flag_daftar_hitam_bri = "1";
        private String flag_tunggakan_bri = "1";
        private String flag_npl = "1";
        private String flag_pks = "1";
        private String flag_irk = "1";
        private String flag_spr = "1";


        /**
         * Decision text sent as hasil_prescreening. It starts as the rejection value and changes
         * to "Dapat diproses lebih lanjut" only when every rejection test passes.
         */
        private String hasil_ps = "Ditolak";
        /**
         * Written on the background thread and read in onPostExecute. It carries every message
         * shown to the user, including exception messages, which may be null.
         */
        private String responseMessage;
        private Context mContext;
        private ProgressWheel pw;
        private SessionManager session;
        private ServiceUrls sURL;
        private TextView tv_response_message;
        /**
         * Follow-up task started after a send that did not fail. It is kept so that an instance
         * still running can be cancelled before a new one is created.
         */
        private InsertUsahaTask retrySAByFBSTask = null;

        /**
         * The context must be an Activity because onPostExecute casts it back to start the next
         * task. Each poll task opens its own DatabaseHelper and SessionManager rather than using
         * the outer activity's fields.
         */
        public DataPollTask(Activity context, ProgressWheel pw, String refNo, TextView tv_response_message) {
            this.mContext = context;
            this.refNo = refNo;
            this.dbHelper = new DatabaseHelper(context);
            this.pw = pw;
            this.session = new SessionManager(context);
            this.tv_response_message = tv_response_message;
            this.sURL = new ServiceUrls();
        }

        /**
         * Returns 100 when the server answers responseCode "00". Returns -1 on a missing screening
         * type, any other response code or an exception, with responseMessage set to match. params
         * are not read.
         */
        protected Integer sendPrescreening(Integer... params) {

            publishProgress(1);
            int response = 0;
            URL url;
            String encodedData="";
            HttpURLConnection urlConnection = null;
            String url_spot = sURL.getBaseUrl();

            try {

                // Both branches end with url set to the same base URL and encodedData filled. They
                // differ in the request method name, the data read and the rules that turn flags
                // into a decision.
                JSONObject jsonMain = new JSONObject();
                JSONObject jsonSubMain = new JSONObject();

                // Products accepted by the code validator go through the Briguna prescreening request
                if (CodeValidator.isSpecialCode(tempPrakarsa.getProductCode())) {
                    publishProgress(5);
                    Thread.sleep(100);
                    url = new URL(url_spot);

                    jsonMain.put("requestMethod", "insertPrescreeningBriguna");
                    jsonMain.put("user", session.getSessionString("pn"));
                    jsonMain.put("branch", session.getSessionString("branch"));
                    jsonMain.put("refno", refNo);

                    // All three reads are keyed by refNo. A null personalData or creditLimit makes
                    // the calls just below throw, and the generic catch reports that as -1.
                    List<ScreeningResult> screeningResultList = dbHelper.getScreeningResults(refNo);
                    PersonalData personalData = dbHelper.getPersonalData(refNo);
                    CreditLimit creditLimit = dbHelper.getCreditLimit(refNo);

                    // Flags are reset so every run starts from "1". In the loop below dhn, sicd,
                    // sid and kemen can only lower their flag to "0".
                    flag_daftar_hitam_bank = "1";
                    flag_tunggakan_bri = "1";
                    flag_daftar_hitam_bri = "1";
                    flag_irk = "1";
                    flag_npl = "1";
                    flag_pks = "1";

                    hasil_ps = "Ditolak";

                    JSONObject jsonObject = personalData.toJson();
                    // The credit limit is stored as a JSON string and is re-parsed here only to
                    // read its optional payroll field.
                    JSONObject jsonObjectCreditLimit = new JSONObject(creditLimit.getJsonString());
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1;
                    JSONArray jsonArrayScrUnit = new JSONArray();

                    String gmp = "0";

                    // Presence markers, each set when at least one result of that type exists. The
                    // nested checks after the loop refuse to send unless all four are set.
                    boolean SLIK = false;
                    boolean DHN = false;
                    boolean SICD = false;
                    boolean SCORING = false;

                    int PAYROLL = 0;

                    // Each result is copied into data_prescreening and also folded into the flags.
                    // When one type appears several times, a "0" from any of them sticks, except
                    // flag_npl, which each scoring result overwrites. gmp ends as the last
                    // result's debitur-baru value.
                    for (ScreeningResult screeningResult : screeningResultList) {
                        gmp = screeningResult.getDebiturBaru();

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("id", screeningResult.getId());
                        jsonObject1.put("jenis", screeningResult.getJenis());
                        jsonObject1.put("nik", screeningResult.getNik());
                        jsonObject1.put("nama", screeningResult.getNama());
                        jsonObject1.put("tgl_lahir", screeningResult.getTglLahir());
                        jsonObject1.put("tmp_lahir", screeningResult.getTmpLahir());
                        jsonObject1.put("result", screeningResult.getResult());

                        // An idSid whose text is exactly "[]" is skipped. id_sid therefore holds
                        // the last non-empty list seen, or an empty array when there is none.
                        if(screeningResult.getIdSid().toString().equalsIgnoreCase("[]")) {
                        } else {
                            jsonArrayScrUnit = new JSONArray(screeningResult.getIdSid().toString());
                        }

                        jsonArray.put(jsonObject1);

                        if (screeningResult.getJenis().equalsIgnoreCase("dhn")) {
                            if (screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_daftar_hitam_bri = "0";
                            }
                            DHN = true;
                        }

                        if (screeningResult.getJenis().equalsIgnoreCase("sicd")) {
                            // sicd, sid and kemen accept both "1" and "1.0" as the passing value,
                            // while dhn accepts only "1".
                            if (screeningResult.getResult().equalsIgnoreCase("1.0") || screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_tunggakan_bri = "0";
                            }
                            SICD = true;
                        }

                        if (screeningResult.getJenis().equalsIgnoreCase("sid")) {
                            if (screeningResult.getResult().equalsIgnoreCase("1.0") || screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_daftar_hitam_bank = "0";
                            }
                            SLIK = true;
                        }

                        if (screeningResult.getJenis().equalsIgnoreCase("kemen")) {
                            if (screeningResult.getResult().equalsIgnoreCase("1.0") || screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_irk = "0";
                            }
                        }

                        if (screeningResult.getJenis().equalsIgnoreCase("scoring")) {
                            // The scoring result is parsed as a number: "3" or "4.5" keeps
                            // flag_npl at "1", and "2.5" lowers it to "0". A non-numeric result
                            // throws NumberFormatException and ends in the generic catch with -1.
                            if (Double.parseDouble(screeningResult.getResult()) >= 3) {
                                flag_npl = "1";
                            } else {
                                flag_npl = "0";
                            }
                            SCORING = true;
                        }

                    }




                    // The pks flag comes from personal data, not from the screening results. A
                    // missing key, or any value other than "1", gives "0".
                    if (jsonObject.has("perjanjian_kerjasama")) {
                        if (jsonObject.getString("perjanjian_kerjasama").equalsIgnoreCase("1")) {
                            flag_pks = "1";
                        } else {
                            flag_pks = "0";
                        }
                    } else {
                        flag_pks = "0";
                    }

                    // PAYROLL stays 0 when the key is absent. A value Integer.valueOf cannot
                    // parse, such as "1.0", throws and fails the whole send.
                    if(jsonObjectCreditLimit.has("payroll")) {
                        PAYROLL = Integer.valueOf(jsonObjectCreditLimit.getString("payroll"));
                    }

                    // In this branch ps_krd is always sent as "0".
                    flag_ps_krd = "0";
                    // The checks run in the order SLIK, DHN, SICD, SCORING, and only the first
                    // missing type is reported. For example, with neither a sid nor a dhn result,
                    // the message names SLIK.
                    if (SLIK) {
                        if (DHN) {
                            if (SICD ) {
                                if (SCORING) {

                                    // Worked example: dhn "0", sicd "0" and sid "1" give flags
                                    // "0", "0", "1". With payroll 1 the third test is skipped and
                                    // the decision is "Dapat diproses lebih lanjut", while payroll
                                    // 0 gives "Ditolak". A "1" in either of the first two flags
                                    // rejects regardless of payroll.
                                    if (flag_daftar_hitam_bri.equalsIgnoreCase("1")) {
                                        hasil_ps = "Ditolak";
                                    } else if (flag_tunggakan_bri.equalsIgnoreCase("1")) {
                                        hasil_ps = "Ditolak";
                                    } else if (flag_daftar_hitam_bank.equalsIgnoreCase("1") && PAYROLL != 1) {
                                        hasil_ps = "Ditolak";
                                    } else {
                                        hasil_ps = "Dapat diproses lebih lanjut";
                                    }

                                    // flag_daftar_hitam_bank feeds both daftar_hitam_bi and
                                    // daftar_kredit_macet_bi. flag_tunggakan_bri feeds both
                                    // tunggakan_di_bri and sicd.
                                    jsonSubMain = new JSONObject();

                                    jsonSubMain.put("ps_krd", flag_ps_krd);
                                    jsonSubMain.put("daftar_hitam_bi", flag_daftar_hitam_bank);
                                    jsonSubMain.put("daftar_kredit_macet_bi", flag_daftar_hitam_bank);
                                    jsonSubMain.put("daftar_hitam_bri", flag_daftar_hitam_bri);
                                    jsonSubMain.put("tunggakan_di_bri", flag_tunggakan_bri);
                                    jsonSubMain.put("pks", flag_pks);
                                    jsonSubMain.put("npl_instansi", flag_npl);
                                    jsonSubMain.put("sicd", flag_tunggakan_bri);
                                    jsonSubMain.put("debitur_baru", gmp);
                                    jsonSubMain.put("hasil_prescreening", hasil_ps);
                                    jsonSubMain.put("id_sid", jsonArrayScrUnit);
                                    jsonSubMain.put("data_prescreening", jsonArray);

                                    jsonMain.put("requestData", jsonSubMain);

                                    // The whole request JSON becomes a single form field named
                                    // request, URL-encoded as UTF-8, which matches the form
                                    // content type set later.
                                    encodedData = "request=" + URLEncoder.encode(jsonMain.toString(),"UTF-8");
                                } else {
                                    response = -1;
                                    publishProgress(-1);
                                    responseMessage = "Data NPL instansi tidak ditemukan.";
                                    return response;
                                }
                            } else {
                                response = -1;
                                publishProgress(-1);
                                responseMessage = "Data SICD tidak ditemukan.";
                                return response;
                            }
                        } else {
                            response = -1;
                            publishProgress(-1);
                            responseMessage = "Data DHN tidak ditemukan.";
                            return response;
                        }
                    } else {
                        response = -1;
                        publishProgress(-1);
                        responseMessage = "Data SLIK tidak ditemukan.";
                        return response;
                    }


                } else {
                    // Other product codes use insertPrescreening. No credit limit is read, and the
                    // pskrd result takes the role that scoring plays in the other branch.
                    publishProgress(5);
                    Thread.sleep(100);
                    url = new URL(url_spot);

                    jsonMain.put("requestMethod", "insertPrescreening");
                    jsonMain.put("user", session.getSessionString("pn"));
                    jsonMain.put("branch", session.getSessionString("branch"));
                    jsonMain.put("refno", refNo);

                    List<ScreeningResult> screeningResultList = dbHelper.getScreeningResults(refNo);
                    PersonalData personalData = dbHelper.getPersonalData(refNo);
                    dbHelper.getUsaha(refNo);

                    // Here ps_krd starts at "1", so without a matching pskrd result the
                    // application is rejected.
                    flag_ps_krd = "1";
                    flag_daftar_hitam_bank = "1";
                    flag_daftar_hitam_bri = "1";
                    flag_tunggakan_bri = "1";
                    flag_irk = "1";
                    flag_spr = "1";
                    flag_npl = "1";
                    flag_pks = "1";

                    hasil_ps = "Ditolak";

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject1;
                    JSONArray jsonArrayScrUnit = new JSONArray();

                    String gmp = "0";

                    boolean SLIK = false;
                    boolean DHN = false;
                    boolean SICD = false;
                    boolean PSKRD = false;

                    for (ScreeningResult screeningResult : screeningResultList) {
                        gmp = screeningResult.getDebiturBaru();

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("id", screeningResult.getId());
                        jsonObject1.put("jenis", screeningResult.getJenis());
                        jsonObject1.put("nik", screeningResult.getNik());
                        jsonObject1.put("nama", screeningResult.getNama());
                        jsonObject1.put("tgl_lahir", screeningResult.getTglLahir());
                        jsonObject1.put("tmp_lahir", screeningResult.getTmpLahir());
                        jsonObject1.put("result", screeningResult.getResult());

                        if(screeningResult.getIdSid().toString().equalsIgnoreCase("[]")) {
                        } else {
                            jsonArrayScrUnit = new JSONArray(screeningResult.getIdSid().toString());
                        }

                        jsonArray.put(jsonObject1);


                        if (screeningResult.getJenis().equalsIgnoreCase("dhn")) {
                            if (screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_daftar_hitam_bri = "0";
                            }
                            DHN = true;
                        }

                        if (screeningResult.getJenis().equalsIgnoreCase("sicd")) {
                            if (screeningResult.getResult().equalsIgnoreCase("1.0") || screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_tunggakan_bri = "0";
                            }
                            SICD = true;
                        }

                        if (screeningResult.getJenis().equalsIgnoreCase("sid")) {
                            if (screeningResult.getResult().equalsIgnoreCase("1.0") || screeningResult.getResult().equalsIgnoreCase("1")) {
                            } else {
                                flag_daftar_hitam_bank = "0";
                            }
                            SLIK = true;
                        }
                        if (screeningResult.getJenis().equalsIgnoreCase("pskrd")) {
                            // A pskrd result changes flag_ps_krd only when its name matches the
                            // applicant's name, ignoring case, and only "hijau" lowers it to "0".
                            // Results for other names still mark PSKRD as present.
                            if (screeningResult.getNama().equalsIgnoreCase(personalData.getNama())){
                                if(screeningResult.getResult().equalsIgnoreCase("hijau")) {
                                    flag_ps_krd = "0";
                                } else {
                                    flag_ps_krd = "1";
                                }
                            }
                            PSKRD = true;
                        }

                        // flag_irk takes the raw value of every result regardless of type, so
                        // after the loop it holds the last result's value. It is not put into the
                        // payload.
                        flag_irk = screeningResult.getResult();

                    }

                    if (SLIK) {
                        if (DHN) {
                            if (SICD ) {
                                if (PSKRD) {

                                    // A flag_ps_krd of "1" rejects first and forces the other
                                    // three flags to "1" in the payload, overriding the loop. For
                                    // example, dhn, sicd and sid all "0" with a non-"hijau" pskrd
                                    // is still sent as all "1" with "Ditolak". Otherwise all three
                                    // must be "0" to pass, and this branch has no payroll
                                    // exception.
                                    if (flag_ps_krd.equalsIgnoreCase("1")) {
                                        flag_daftar_hitam_bank = "1";
                                        flag_tunggakan_bri = "1";
                                        flag_daftar_hitam_bri = "1";
                                        hasil_ps = "Ditolak";
                                    } else if (flag_daftar_hitam_bri.equalsIgnoreCase("1")) {
                                        hasil_ps = "Ditolak";
                                    } else if (flag_tunggakan_bri.equalsIgnoreCase("1")) {
                                        hasil_ps = "Ditolak";
                                    } else if (flag_daftar_hitam_bank.equalsIgnoreCase("1")) {
                                        hasil_ps = "Ditolak";
                                    } else {
                                        hasil_ps = "Dapat diproses lebih lanjut";
                                    }

                                    jsonSubMain = new JSONObject();
                                    jsonSubMain.put("ps_krd", flag_ps_krd);
                                    jsonSubMain.put("daftar_hitam_bi", flag_daftar_hitam_bank);
                                    jsonSubMain.put("daftar_kredit_macet_bi", flag_daftar_hitam_bank);
                                    jsonSubMain.put("daftar_hitam_bri", flag_daftar_hitam_bri);
                                    jsonSubMain.put("tunggakan_di_bri", flag_tunggakan_bri);
                                    // usaha_dihindari and usaha_dilarang both mirror flag_ps_krd
                                    // in this branch.
                                    jsonSubMain.put("usaha_dihindari", flag_ps_krd);
                                    jsonSubMain.put("usaha_dilarang", flag_ps_krd);
                                    jsonSubMain.put("debitur_baru", gmp);
                                    jsonSubMain.put("hasil_prescreening", hasil_ps);
                                    jsonSubMain.put("id_sid", jsonArrayScrUnit);
                                    jsonSubMain.put("data_prescreening", jsonArray);

                                    jsonMain.put("requestData", jsonSubMain);

                                    encodedData = "request=" + URLEncoder.encode(jsonMain.toString(),"UTF-8");
                                } else {
                                    response = -1;
                                    publishProgress(-1);
                                    responseMessage = "Data PSKRD tidak ditemukan.";
                                    return response;
                                }
                            } else {
                                response = -1;
                                publishProgress(-1);
                                responseMessage = "Data SICD tidak ditemukan.";
                                return response;
                            }
                        } else {
                            response = -1;
                            publishProgress(-1);
                            responseMessage = "Data DHN tidak ditemukan.";
                            return response;
                        }
                    } else {
                        response = -1;
                        publishProgress(-1);
                        responseMessage = "Data SLIK tidak ditemukan.";
                        return response;
                    }


                }

                // Control reaches here only with url and encodedData filled, because every
                // missing-data path has already returned.
                publishProgress(6);
                Thread.sleep(100);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                // Fixed-length mode must be set before the output stream is opened. The
                // URL-encoded body is plain ASCII, so its byte count equals its character count.
                urlConnection.setFixedLengthStreamingMode(encodedData.getBytes().length);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The bearer token is read from the session at send time, so whatever token the
                // session holds when the task runs is the one sent.
                urlConnection.setRequestProperty("Authorization", "Bearer " + session.getSessionString("token"));

                publishProgress(7);
                Thread.sleep(100);
                // Closing the writer flushes the body, and the response stream is opened only
                // after the body is fully written.
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(encodedData);
                out.close();

                publishProgress(10);
                Thread.sleep(100);
                String JSON_RESPONSE = "";
                // HttpURLConnection throws IOException here for HTTP error statuses, and that
                // catch reports the exception's message.
                Scanner inStream = new Scanner(urlConnection.getInputStream());

                publishProgress(11);
                Thread.sleep(100);
                // Lines are joined without separators, which keeps the JSON parseable because a
                // line break in JSON text can only be whitespace between tokens.
                while (inStream.hasNextLine())
                    JSON_RESPONSE+=(inStream.nextLine());

                publishProgress(11);
                Thread.sleep(100);

                JSONObject jObj = new JSONObject(JSON_RESPONSE);
                // Only "00" counts as success, and "403" and every other code give the same
                // failure message. A body without responseCode throws JSONException.
                if (jObj.getString("responseCode").equals("00")) {
                    response = 100;
                    responseMessage = "Kirim Pre Screening sukses.";
                } else if (jObj.getString("responseCode").equals("403")) {
                    response = -1;
                    publishProgress(-1);
                    responseMessage = "Kirim Pre Screening gagal.";
                } else {
                    response = -1;
                    publishProgress(-1);
                    responseMessage = "Kirim Pre Screening gagal.";
                }

            } catch (ProtocolException e) {
                response = -1;
                publishProgress(-1);
                responseMessage = e.getMessage();
            } catch (MalformedURLException e) {
                response = -1;
                publishProgress(-1);
                responseMessage = e.getMessage();
            } catch (UnsupportedEncodingException e) {
                // This catch only logs, so the method returns the value response held at that
                // point, 0 if thrown while encoding the payload, and responseMessage is left
                // unchanged.
                e.printStackTrace();
            } catch (IOException e) {
                response = -1;
                publishProgress(-1);
                responseMessage = e.getMessage();
            } catch (JSONException e) {
                response = -1;
                publishProgress(-1);
                responseMessage = e.getMessage();
            } catch (InterruptedException e) {
                response = -1;
                publishProgress(-1);
                responseMessage = e.getMessage();
            } catch (Exception e) {
                response = -1;
                publishProgress(-1);
                responseMessage = e.getMessage();
            } finally {
                // Runs on every path, including the early returns for missing data, where
                // urlConnection is still null.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return response;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.startSpinning();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return sendPrescreening(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pw.stopSpinning();
            tv_response_message.setText(responseMessage);
            tv_response_message.requestFocus();

            if (result.equals(-1)) {
                tv_response_message.setTextColor(getResources().getColor(R.color.material_red_500));
                pw.setBackgroundColor(getResources().getColor(R.color.material_red_500));
            } else {
                tv_response_message.setTextColor(getResources().getColor(R.color.material_green_500));
                pw.setBackgroundColor(getResources().getColor(R.color.material_green_500));
                // An earlier instance is cancelled, with interruption allowed, only while it has
                // not finished, before a replacement is created.
                if(retrySAByFBSTask != null && retrySAByFBSTask.getStatus() != Status.FINISHED) {
                    retrySAByFBSTask.cancel(true);
                }
                // The next step gets the outer activity's icon_status3 spinner but reuses this
                // task's refNo and TextView.
                retrySAByFBSTask = (InsertUsahaTask) new InsertUsahaTask(
                        (Activity) mContext, AllSendBackEndActivity.this.icon_status3, refNo, tv_response_message).execute(new Integer[0]);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            values[0].intValue();
        }


    }


}
